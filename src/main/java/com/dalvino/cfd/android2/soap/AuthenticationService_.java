/*
 * Builds one process-wide AuthenticationService from the application context and fills its
 * context, sender and configuration fields in init_. The first getInstance_ call fixes that
 * context; later calls return the same instance whatever context they pass.
 */
package com.dalvino.cfd.android2.soap;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.util.ConfigurationImpl_;

public final class AuthenticationService_ extends AuthenticationService {
	private Context context_;
	
	private static AuthenticationService_ instance_;
	
	private AuthenticationService_(Context context) {
		context_ = context;
		init_();
	}
	
	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((SoapRequestSender_) soapRequestSender).afterSetContentView_();
			((ConfigurationImpl_) configuration).afterSetContentView_();
		}
	}
	
	public View findViewById(int viewId) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(viewId);
	}
	
	private void init_() {
		if (context_ instanceof Activity) {
			Activity context_ = ((Activity) this.context_);
		}
		context = context_;
		// getInstance_ on the sender makes a new object on each call, so this singleton owns a
		// cookie store of its own.
		soapRequestSender = SoapRequestSender_.getInstance_(context_);
		configuration = ConfigurationImpl_.getInstance_(context_);
	}
	
	public static AuthenticationService_ getInstance_(Context context) {
		if (instance_ == null) {
			instance_ = new AuthenticationService_(context.getApplicationContext());
		}
		return instance_;
	}
	
	public void rebind(Context context) {	
	}
	
}
