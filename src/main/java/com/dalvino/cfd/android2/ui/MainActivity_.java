/*
 * init_ runs before the base onCreate so the fragment and services exist when the base sets its
 * layout and the override below calls init with them. The menu toggle gets a click listener only
 * when the layout has that button. setProgressBarVisible is deferred to handler_'s thread, so it
 * may be called from any thread and returns before the bar changes.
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

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.ui.slidingmenu.MainSlidingMenuListFragment_;

/**
 * Binds MainActivity's collaborators and views. The base sets its own content view; the override
 * of setContentView below binds the views and runs init. Start this class, not the base.
 */
public final class MainActivity_
        extends MainActivity {

    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mainSlidingMenuListFragment = MainSlidingMenuListFragment_.getInstance_(this);
        mgService = MobileGateService_.getInstance_(this);
        refreshService = RefreshService_.getInstance_(this);
    }

    private void afterSetContentView_() {
        slidingMenuToggleButton = findViewById(R.id.slidingMenuToggleButton);
        actionBarProgressBar = findViewById(R.id.actionBarProgressBar);
        // Looked up again here only to attach the listener; a missing view leaves the button
        // without one.
        View view = findViewById(R.id.slidingMenuToggleButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSlidingMenuToggleButtonClick();
                }
            });
        }
        ((MainSlidingMenuListFragment_) mainSlidingMenuListFragment).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((RefreshService_) refreshService).afterSetContentView_();
        // Called after the beans' own afterSetContentView_, so init finds them ready; a second
        // setContentView runs it again.
        init();
    }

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
        // Sends the first back press to onBackPressed on platforms before API level 5, which do
        // not do so themselves; repeats of a held key are ignored.
        if ((SdkVersionHelper.getSdkInt() <5)
            &&(keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void setProgressBarVisible(final boolean visible) {
        // Posted rather than run, so a background caller never touches the view directly;
        // successive calls keep their order.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity_.super.setProgressBarVisible(visible);
                } catch (final RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class IntentBuilder_ {
        private Context context_;
        /**
         * The one intent that get, flags and start share.
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MainActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // Replaces all flags set earlier rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Without an Activity context the intent is started with no request code, so no result
            // is delivered.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }
    }

}
