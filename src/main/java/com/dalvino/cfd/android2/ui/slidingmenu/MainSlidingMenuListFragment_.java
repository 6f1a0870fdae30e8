/*
 * Subclass of MainSlidingMenuListFragment that holds a Context and fills the mgService field from
 * MobileGateService_.getInstance_ for that context, both on construction and on rebind. Instances
 * come only from getInstance_, because the constructor is private. afterSetContentView_ forwards
 * to the service only when the context is an Activity, while findViewById casts the context to
 * Activity without a check.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class MainSlidingMenuListFragment_
    extends MainSlidingMenuListFragment
{

    private Context context_;

    private MainSlidingMenuListFragment_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((MobileGateService_) mgService).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_;
            context_ = ((Activity) this.context_);
            
        }
        mgService = MobileGateService_.getInstance_(context_);
    }

    public static MainSlidingMenuListFragment_ getInstance_(Context context) {
        return new MainSlidingMenuListFragment_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
