/*
 * Subclass that supplies the collaborators of AccountInfoRefreshObservableImpl and keeps one
 * instance for the process. getInstance_ builds it once from the caller's application context. The
 * private constructor stores that context, and init_ then fills mgService and dynData from their
 * own getInstance_ singletons, so both are set before refresh can run.
 */
package com.dalvino.cfd.android2.refresh.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class AccountInfoRefreshObservableImpl_
        extends AccountInfoRefreshObservableImpl {
    private Context context_;

    private AccountInfoRefreshObservableImpl_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((MobileGateService_)mgService).afterSetContentView_();
            ((DataDynamic_)dynData).afterSetContentView_();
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
        dynData = DataDynamic_.getInstance_(context_);
    }

    private static AccountInfoRefreshObservableImpl_ instance_;

    public static AccountInfoRefreshObservableImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first call creates the instance; later calls return it and ignore their
            // context. Storing the application context keeps the singleton from holding on to an
            // Activity.
            instance_ = new AccountInfoRefreshObservableImpl_(context.getApplicationContext());
        }
        return instance_;
    }
}
