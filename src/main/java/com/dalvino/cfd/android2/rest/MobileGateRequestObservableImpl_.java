/*
 * Creates a new observable bound to the given context on every getInstance_ call. rebind swaps in
 * another context and reruns the init hook, which does no further work.
 */
package com.dalvino.cfd.android2.rest;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class MobileGateRequestObservableImpl_
    extends MobileGateRequestObservableImpl
{

    private Context context_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    private MobileGateRequestObservableImpl_(Context context) {
        context_ = context;
        init_();
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static MobileGateRequestObservableImpl_ getInstance_(Context context_) {
        // Nothing is cached: each call returns a fresh object with its own count and observers, so
        // components share request state only if they share one instance.
        return new MobileGateRequestObservableImpl_(context_);
    }

    public void rebind(Context context_) {
        this.context_ = context_;
        init_();
    }

}
