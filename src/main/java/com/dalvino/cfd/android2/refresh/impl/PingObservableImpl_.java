/*
 * Subclass that supplies MobileGateService to PingObservableImpl and keeps one instance.
 * getInstance_ creates it from the application context of its first caller. The constructor stores
 * the context and runs init_, which takes mgService from MobileGateService_.getInstance_, so
 * refresh finds it set.
 */
package com.dalvino.cfd.android2.refresh.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class PingObservableImpl_
        extends PingObservableImpl {
    private Context context_;

    private PingObservableImpl_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((MobileGateService_)mgService).afterSetContentView_();
        }
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mgService = MobileGateService_.getInstance_(context_);
    }

    private static PingObservableImpl_ instance_;

    public static PingObservableImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // Created only on the first call; later calls return the same instance whatever
            // context they pass.
            instance_ = new PingObservableImpl_(context.getApplicationContext());
        }
        return instance_;
    }
}
