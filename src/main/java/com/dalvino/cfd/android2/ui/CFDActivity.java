package com.dalvino.cfd.android2.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.MenuChangeListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshService;
import com.dalvino.cfd.android2.rest.MobileGateRequestObserver;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.dialogs.CustomAlertDialog;
import com.dalvino.cfd.android2.util.Keys;
import com.dalvino.cfd.android2.util.NotificationDialogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the Base-Class for all other activities
 */
@EActivity
public abstract class CFDActivity extends SlidingFragmentActivity implements DialogInterface.OnDismissListener,
        MobileGateRequestObserver, MenuChangeListener {

    private static final Logger LOG = LoggerFactory.getLogger(CFDActivity.class.getSimpleName());
    /** The handler the process had before the first activity replaced it. */
    private static final Thread.UncaughtExceptionHandler PREVIOUS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @ViewById(R.id.actionBarProgressBar)
    protected View actionBarProgressBar;

    @ViewById(R.id.slidingMenuToggleButton)
    protected View slidingMenuToggleButton;

    @Bean
    protected MobileGateService mgService;

    @Bean
    protected RefreshService refreshService;

    private LogoutReceiver logoutReceiver;
    protected boolean useRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the process-wide default handler on every activity creation. Uncaught
        // exceptions on any thread are logged, then handed to the process's previous handler,
        // which ends the process as usual.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                LOG.error("Thread Id: " + thread.getId(), throwable);
                if (PREVIOUS_HANDLER != null) {
                    PREVIOUS_HANDLER.uncaughtException(thread, throwable);
                }
            }
        });
        // Must precede super.onCreate so the theme applies to views inflated during creation.
        setTheme(R.style.Theme_Cfd);
        super.onCreate(savedInstanceState);
        logoutReceiver = new LogoutReceiver();
        // Paired with the unregister in onDestroy. A LOGOUT_ACTION broadcast finishes every live
        // activity deriving from this class.
        registerReceiver(logoutReceiver, new IntentFilter(Keys.LOGOUT_ACTION));
        setupActionBar();
        // A subclass must set useRefresh to false before onCreate runs, for example in a field
        // initializer, or the refresh service starts anyway.
        if (useRefresh) {
            refreshService.start();
        }
        // Keeps the toggle button's selected state in step with the sliding menu.
        this.getSlidingMenu().setMenuChangeListener(this);
    }

    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(getActionBarViewId());
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
    }

    public int getActionBarViewId() {
        return R.layout.actionbar_main;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are skipped when refresh is disabled or the service was never injected.
        if (useRefresh && refreshService != null) {
            refreshService.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this the current activity for notification dialogs and for the gateway
        // service.
        NotificationDialogManager.updateCurrentActivity(this);
        NotificationDialogManager.doAssureDialogIsShowing();
        mgService.setCurrentActivity(this);
        if (useRefresh && refreshService != null) {
            refreshService.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations so neither the receiver nor the request observable calls into a
        // destroyed activity.
        unregisterReceiver(logoutReceiver);
        mgService.getRequestObservable().removeObserver(this);
        NotificationDialogManager.doAssureDialogIsClosed(this);
        super.onDestroy();
    }

    /**
     * Closes the activity when the dismiss action of the dialog is set to
     * CLOSE_ACTIVITY, shows the login when it is set to SHOW_LOGIN.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast assumes this listener is only attached to CustomAlertDialog instances; any
        // other dialog throws ClassCastException.
        switch (((CustomAlertDialog) dialog).getDismissAction()) {
            case CLOSE_ACTIVITY:
                finish();
                break;
            case SHOW_LOGIN:
                mgService.showLoginActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides progress-bar depending on the passed parameter. Checks if
     * progress-bar currently visible to avoid unnecessary view operations.
     * 
     * @param visible
     */
    @UiThread
    protected void setProgressBarVisible(boolean visible) {
        // Posted to the UI thread, so request callbacks may call it from any thread.
        if (visible) {
            if (actionBarProgressBar.getVisibility() != View.VISIBLE) {
                actionBarProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the bar keeps its space and the action bar layout
            // does not shift.
            if (View.INVISIBLE != actionBarProgressBar.getVisibility()) {
                actionBarProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Click(R.id.slidingMenuToggleButton)
    protected void onSlidingMenuToggleButtonClick() {
        toggle();
    }

    /**
     * Shows progress while request is running. All result handling have to be
     * done in subclasses.
     */
    @Override
    public void onRequestStarted() {
        setProgressBarVisible(true);
    }

    /**
     * Hides progress if no request pending. All result handling have to be done
     * in subclasses.
     */
    @Override
    public void onRequestFinished(int pendingRequestCount) {
        // Stays visible while other requests are still pending. For example, a count of 2 keeps it
        // shown, and 0 hides it.
        setProgressBarVisible(pendingRequestCount > 0);
    }

    @Override
    public void menuChanged(boolean isMenuShowing) {
        slidingMenuToggleButton.setSelected(isMenuShowing);
    }

    /**
     * Handles the logout broadcast registered in onCreate.
     */
    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the refresh service rather than pausing it, because the activity is finishing.
            if (useRefresh && refreshService != null) {
                refreshService.stop();
            }
            finish();
        }
    }

}
