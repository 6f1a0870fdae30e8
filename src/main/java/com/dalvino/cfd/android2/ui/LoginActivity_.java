/*
 * Wraps LoginActivity so its fields and handlers are filled in around the Android lifecycle.
 * onCreate gets the shared beans, lets the base run, then sets the login layout. Every
 * setContentView overload ends in afterSetContentView_, which finds the views, wires the click
 * listeners, finishes the beans and calls initUI. The other overrides send the base's work either
 * to handler_ or to BackgroundExecutor; in both cases the call returns before the work runs, and
 * runtime exceptions are only logged.
 */
package com.dalvino.cfd.android2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.util.ConfigurationImpl_;

/**
 * Binds LoginActivity's collaborators and views and moves its annotated methods to the UI thread
 * or a background thread. Start this class, not the base.
 */
public final class LoginActivity_
        extends LoginActivity {

    /**
     * Created with the activity, so it posts to the looper of the thread that builds the activity,
     * which for a launched activity is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Collaborators are assigned before super.onCreate, which reads the configuration.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout here, after the base onCreate, is what triggers view binding and
        // initUI through the override below.
        setContentView(R.layout.activity_login);
    }

    /**
     * The view-dependent step of each bean, afterSetContentView_, runs later, once a layout has
     * been set.
     */
    private void init_(Bundle savedInstanceState) {
        dataDyn = DataDynamic_.getInstance_(this);
        dataStatic = DataStatic_.getInstance_(this);
        configuration = ConfigurationImpl_.getInstance_(this);
        mgService = MobileGateService_.getInstance_(this);
        refreshService = RefreshService_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // A layout that gives one of these ids to a view of another type makes the cast throw
        // ClassCastException; an id absent from the layout leaves the field null.
        editLoginUser = ((EditText) findViewById(R.id.loginUsernameEdit));
        editLoginPwd = ((EditText) findViewById(R.id.loginPwdEdit));
        itanEdit = ((EditText) findViewById(R.id.itanEdit));
        loginBackBtn = ((Button) findViewById(R.id.loginBackBtn));
        loginProceedBtn = ((Button) findViewById(R.id.loginProceedBtn));
        radioLive = ((RadioButton) findViewById(R.id.loginLiveRadio));
        radioDemo = ((RadioButton) findViewById(R.id.loginDemoRadio));
        itanButton = ((Button) findViewById(R.id.itanButton));
        // The same view as editLoginUser, bound to a second field.
        loginUsernameEdit = ((EditText) findViewById(R.id.loginUsernameEdit));
        loginItanPanel = findViewById(R.id.loginItanPanel);
        loginCredentialsPanel = findViewById(R.id.loginCredentialsPanel);
        loginNewKontoBtn = ((Button) findViewById(R.id.loginNewKontoBtn));
        slidingMenuToggleButton = findViewById(R.id.slidingMenuToggleButton);
        actionBarProgressBar = findViewById(R.id.actionBarProgressBar);
        // Each listener is attached only if its view exists, so a layout without one of these
        // buttons simply gets no handler for it.
        View view = findViewById(R.id.loginProceedBtn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickLogin();
                }
            });
        }
        view = findViewById(R.id.loginNewKontoBtn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickNewKonto();
                }
            });
        }
        view = findViewById(R.id.loginLiveRadio);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginLiveRadioClick();
                }
            });
        }
        view = findViewById(R.id.loginDemoRadio);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDemoRadioClick();
                }
            });
        }
        view = findViewById(R.id.loginBackBtn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginBackBtnClick();
                }
            });
        }
        // This button gets a listener but no field; it is looked up only here.
        view = findViewById(R.id.itanConfirmButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmITanClick();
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
        ((DataDynamic_) dataDyn).afterSetContentView_();
        ((DataStatic_) dataStatic).afterSetContentView_();
        ((ConfigurationImpl_) configuration).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((RefreshService_) refreshService).afterSetContentView_();
        // Runs last, once views, listeners and beans are all in place; because every
        // setContentView call passes through here, a second call rebinds everything and runs
        // initUI again.
        initUI();
    }

    /**
     * All three overloads end the same way, so binding happens whichever one is used.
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
        // Before API level 5 the platform does not route the back key to onBackPressed, so this
        // does it; a repeat count of 0 skips the repeats of a held key. The event still goes on to
        // super afterwards.
        if ((SdkVersionHelper.getSdkInt() <5)
            &&(keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a builder for an Intent aimed at this generated class.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void openSendLogFileConfirmDialog() {
        // Posts rather than runs, so a background method can call it; the dialog opens only when
        // the handler's thread next handles the message.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.openSendLogFileConfirmDialog();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setItanLayout(final String challenge) {
        // challenge reaches the base unchanged when the posted runnable runs; calls made one after
        // another run in the order they were posted.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.setItanLayout(challenge);
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void startLoginProgressBar() {
        // startLoginProgressBar and stopLoginProgressBar use the same handler, so a start posted
        // before a stop also runs before it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.startLoginProgressBar();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void stopLoginProgressBar() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.stopLoginProgressBar();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    LoginActivity_.super.setProgressBarVisible(visible);
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Runs the base confirmITan off the calling thread; the caller returns at once and gets no
     * result or exception back.
     */
    @Override
    public void confirmITan() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.confirmITan();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void getItan() {
        // Same pattern as confirmITan: the base getItan runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.getItan();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loginToMG(final String appVersion, final String username, final String password, final boolean isDemo) {
        // The four arguments are final so the runnable can pass them to the base when it runs
        // later.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.loginToMG(appVersion, username, password, isDemo);
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Logout also runs in the background, and nothing here waits for it to finish.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginActivity_.super.logout();
                } catch (final RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * get, flags and start all act on the same intent_, so configure it before starting.
     */
    public static class IntentBuilder_ {
        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LoginActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set before, so two flags calls keep only the second
            // value; combine flags with | in one call.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result; with any other context the intent is started
         * plainly and no result comes back.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }
    }

}
