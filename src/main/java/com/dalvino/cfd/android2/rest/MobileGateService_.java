/*
 * Provides one process-wide MobileGateService built from the application context on the first
 * getInstance_ call. init_ creates the Flatex and gate REST clients and fetches the collaborators,
 * then calls the superclass init(). elaxyLogout and keepSessionAlive are moved onto a background
 * executor, and runtime exceptions there are logged rather than passed to the caller. The request
 * observable is created fresh here, so its count and observers belong to this service alone.
 */
package com.dalvino.cfd.android2.rest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.data.ElaxyData_;
import com.dalvino.cfd.android2.soap.AuthenticationService_;
import com.dalvino.cfd.android2.ui.LoginActivity;
import com.dalvino.cfd.android2.util.ConfigurationImpl_;

public final class MobileGateService_
    extends MobileGateService
{

    private Context context_;
    private static MobileGateService_ instance_;

    /**
     * Forwards to the collaborators only when the stored context is an Activity. getInstance_
     * stores the application context, so the singleton does not take this branch.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ElaxyData_) elaxyData).afterSetContentView_();
            ((ConfigurationImpl_) configuration).afterSetContentView_();
            ((AuthInterceptor_) authInterceptor).afterSetContentView_();
            ((AuthenticationService_) authenticationService).afterSetContentView_();
            ((MobileGateRequestObservableImpl_) requestObservable).afterSetContentView_();
        }
    }

    private MobileGateService_(Context context) {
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
        // Every field is assigned before init() runs, so init() sees all clients and collaborators
        // already set.
        flatexService = new FlatexServiceAPI_();
        mgService = new MobileGateServiceAPI_();
        // This is the application context handed over by getInstance_, not a caller's Activity.
        context = context_;
        this.elaxyData = ElaxyData_.getInstance_(context_);
        this.configuration = ConfigurationImpl_.getInstance_(context_);
        this.authInterceptor = AuthInterceptor_.getInstance_(context_);
        this.authenticationService = AuthenticationService_.getInstance_(context_);
        // Unlike the other collaborators, this call returns a new observable, not a shared one.
        this.requestObservable = MobileGateRequestObservableImpl_.getInstance_(context_);
        init();
    }

    public static MobileGateService_ getInstance_(Context context_) {
        if (instance_ == null) {
            // Only the first call builds the service; the contexts passed in later calls are
            // ignored.
            instance_ = new MobileGateService_(context_.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Does nothing, so the singleton keeps its application context.
     */
    public void rebind(Context context_) {
    }

    /**
     * @see com.dalvino.cfd.android2.rest.MobileGateService#elaxyLogout()
     */
    @Override
    public void elaxyLogout() {
        // Returns at once, and the logout runs on a BackgroundExecutor thread. A RuntimeException
        // there is logged and never reaches the caller.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileGateService_.super.elaxyLogout();
                } catch (java.lang.RuntimeException e) {
                    Log.e("MobileGateService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * @see com.dalvino.cfd.android2.rest.MobileGateService#keepSessionAlive(com.dalvino.cfd.android2.ui.LoginActivity)
     */
    @Override
    public void keepSessionAlive(final LoginActivity activity) {
        // The activity is captured for the background run. The call returns before the keep-alive
        // happens, and runtime failures there are only logged.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileGateService_.super.keepSessionAlive(activity);
                } catch (java.lang.RuntimeException e) {
                    Log.e("MobileGateService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
