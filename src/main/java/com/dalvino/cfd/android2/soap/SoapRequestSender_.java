/*
 * Supplies the configuration from a context. getInstance_ returns a new object on each call, so
 * instances obtained this way never share cookies.
 */
package com.dalvino.cfd.android2.soap;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.util.ConfigurationImpl_;

public final class SoapRequestSender_ extends SoapRequestSender {
	private Context context_;
	
	private SoapRequestSender_(Context context) {
		context_ = context;
		init_();
	}
	
	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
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
		configuration = ConfigurationImpl_.getInstance_(context_);
	}
	
	public static SoapRequestSender_ getInstance_(Context context) {
		return new SoapRequestSender_(context);
	}
	
	/**
	 * Swaps the context and fetches the configuration again; the cookie list is kept.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}
	
}
