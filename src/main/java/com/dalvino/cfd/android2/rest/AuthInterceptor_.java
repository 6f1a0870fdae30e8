/*
 * Keeps one process-wide AuthInterceptor built from the application context and hands it out
 * through getInstance_. The view hooks and rebind do no work for this instance, and rebind leaves
 * the stored context as it is.
 */
package com.dalvino.cfd.android2.rest;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AuthInterceptor_
extends AuthInterceptor
{

    private Context context_;
    /**
     * Shared by every caller of getInstance_; it stays null until the first call.
     */
    private static AuthInterceptor_ instance_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    private AuthInterceptor_(Context context) {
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

    public static AuthInterceptor_ getInstance_(Context context_) {
        if (instance_ == null) {
            // Only the first call builds the instance, and the contexts passed in later calls are
            // ignored. The application context is stored rather than the caller's, so the
            // singleton holds no single Activity.
            instance_ = new AuthInterceptor_(context_.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context_) {
    }

}
