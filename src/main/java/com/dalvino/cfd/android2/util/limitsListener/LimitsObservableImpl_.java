/*
 * Builds LimitsObservableImpl by hand as a singleton. getInstance_ creates one instance, sets its
 * context field and then runs init. Later calls return that same instance, whatever context they
 * pass.
 */
package com.dalvino.cfd.android2.util.limitsListener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class LimitsObservableImpl_ extends LimitsObservableImpl {
    private Context context_;
    private static LimitsObservableImpl_ instance_;

    private LimitsObservableImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static LimitsObservableImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is stored, so the singleton does not hold on to the caller's
            // Activity.
            instance_ = new LimitsObservableImpl_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        context = context_;
        init();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }
}
