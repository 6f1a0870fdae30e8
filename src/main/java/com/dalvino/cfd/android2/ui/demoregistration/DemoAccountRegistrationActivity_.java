/*
 * Wraps the registration screen. onCreate assigns the gate and refresh services, runs the base
 * onCreate and inflates the layout. Every setContentView variant then looks up the form fields,
 * wires the back, register, btnLiveAcc and menu toggle clicks, completes both services' view
 * binding and finally calls init. resetFields, setEditableEditText and setProgressBarVisible are
 * re-posted to the UI thread, so any thread may call them, while registrate hands the base
 * registration to BackgroundExecutor. Each posted or background body logs a RuntimeException
 * instead of letting it end the thread.
 */
package com.dalvino.cfd.android2.ui.demoregistration;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.rest.MobileGateService_;

/**
 * Binds DemoAccountRegistrationActivity's views and moves its annotated methods to the UI thread
 * or a background thread. Start this class, not the base.
 */
public final class DemoAccountRegistrationActivity_
        extends DemoAccountRegistrationActivity {

    /**
     * Built while the activity is constructed on the UI thread, so it uses that thread's looper
     * and runs posted runnables there in posting order.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The services are assigned before super.onCreate runs, so they are already set during the
        // base class's onCreate body.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This goes through the setContentView override below, so views are bound and init runs
        // before onCreate returns.
        setContentView(R.layout.activity_demo_account_registration);
    }

    private void init_(Bundle savedInstanceState) {
        mgService = MobileGateService_.getInstance_(this);
        refreshService = RefreshService_.getInstance_(this);
    }

    /**
     * Only valid after a layout is set, since findViewById returns null before then; a view
     * missing from the layout leaves its field null and skips its listener instead of failing.
     */
    private void afterSetContentView_() {
        btnRegister = ((Button) findViewById(R.id.btnRegister));
        email = ((TextView) findViewById(R.id.txtEmail_registration));
        firstname = ((TextView) findViewById(R.id.txtFirstname_registration));
        password = ((TextView) findViewById(R.id.txtPassword_registration));
        passwordAgain = ((TextView) findViewById(R.id.txtPasswordAgain_registration));
        phone = ((TextView) findViewById(R.id.txtPhone_registration));
        surname = ((TextView) findViewById(R.id.txtSurname_registration));
        spinnerTitle = ((Spinner) findViewById(R.id.txtTitle_registration));
        slidingMenuToggleButton = findViewById(R.id.slidingMenuToggleButton);
        actionBarProgressBar = findViewById(R.id.actionBarProgressBar);
        View view;
        view = findViewById(R.id.actionBarBackButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBack();
                }
            });
        }
        view = findViewById(R.id.btnRegister);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registrationClick();
                }
            });
        }
        view = findViewById(R.id.btnLiveAcc);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    liveContoClick();
                }
            });
        }
        view = findViewById(R.id.slidingMenuToggleButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSlidingMenuToggleButtonClick();
                }
            });
        }
        ((MobileGateService_) mgService).afterSetContentView_();
        ((RefreshService_) refreshService).afterSetContentView_();
        // Called last, so init can rely on every field, click listener and both services' view
        // binding being in place.
        init();
    }

    /**
     * All three setContentView variants end in afterSetContentView_, so binding and init follow
     * inflation whichever one is used; each extra call binds and runs init again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the framework does not call onBackPressed, so a first, non-repeated
        // BACK press calls it here; the event still goes on to super afterwards.
        if ((SdkVersionHelper.getSdkInt() <5)
            &&(keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void resetFields() {
        // Posted instead of run directly, so it may be called from a background thread; it returns
        // before the fields change.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The qualified super call reaches the base body; a plain resetFields() would
                    // call this override and post again without end.
                    DemoAccountRegistrationActivity_.super.resetFields();
                } catch (final RuntimeException e) {
                    Log.e("DemoAccountRegistrationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setEditableEditText(final boolean isEditable) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DemoAccountRegistrationActivity_.super.setEditableEditText(isEditable);
                } catch (final RuntimeException e) {
                    Log.e("DemoAccountRegistrationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setProgressBarVisible(final boolean visible) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DemoAccountRegistrationActivity_.super.setProgressBarVisible(visible);
                } catch (final RuntimeException e) {
                    Log.e("DemoAccountRegistrationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void registrate(final DemoRegistrationItem item) {
        // Returns at once; the base body runs on BackgroundExecutor's thread, so it must reach
        // views only through the posted helpers above.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DemoAccountRegistrationActivity_.super.registrate(item);
                } catch (final RuntimeException e) {
                    // Only RuntimeException is caught; an Error still escapes to the executor's
                    // thread.
                    Log.e("DemoAccountRegistrationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
