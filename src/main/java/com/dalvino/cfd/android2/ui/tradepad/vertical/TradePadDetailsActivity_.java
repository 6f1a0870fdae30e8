/*
 * Wraps the trade pad details screen. onCreate reads the instrument id extra and assigns five
 * shared beans, then runs the base onCreate and inflates the layout. Any setContentView call then
 * binds the edit button and detail layout, wires the menu toggle, add-to-watchlist and back
 * clicks, completes each bean's view binding and calls initInfoPanel and then initTradePad.
 * setProgressBarVisible is re-posted to the UI thread and replaceWatchlistInMG runs on
 * BackgroundExecutor, each logging any RuntimeException. Other screens start it through the nested
 * IntentBuilder_, which carries the instrument id.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl_;

/**
 * Binds TradePadDetailsActivity's extra, collaborators and views and moves its annotated methods
 * to the UI thread or a background thread. Start this class, not the base.
 */
public final class TradePadDetailsActivity_
        extends TradePadDetailsActivity {

    /**
     * IntentBuilder_.instrumentID writes under this key and injectExtras_ reads it, so both sides
     * must use this same constant.
     */
    public final static String INSTRUMENT_ID_EXTRA = "com.dalvino.cfd.android2.instrument.id";
    /**
     * Created with the activity on the UI thread, so posted runnables run there in posting order.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra and the beans are assigned before super.onCreate, whose body reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pad_details);
    }

    /**
     * The extra is injected before the beans are fetched, and all of it happens before any view
     * exists.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        dynData = DataDynamic_.getInstance_(this);
        limitsObservable = LimitsObservableImpl_.getInstance_(this);
        dStatic = DataStatic_.getInstance_(this);
        mgService = MobileGateService_.getInstance_(this);
        refreshService = RefreshService_.getInstance_(this);
    }

    /**
     * Leaves instrumentID untouched when the intent has no extras or lacks the key, so the field
     * keeps its prior value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // The containsKey test means an extra explicitly put as null still overwrites the field,
        // while an absent one does not.
        if (extras_ != null && extras_.containsKey(INSTRUMENT_ID_EXTRA)) {
            instrumentID = extras_.getString(INSTRUMENT_ID_EXTRA);
        }
    }

    /**
     * The bean hooks run before initInfoPanel and initTradePad, so both see fully bound beans; a
     * view missing from the layout only leaves its field null and its listener unset.
     */
    private void afterSetContentView_() {
        btnEditInstrument = ((ImageView) findViewById(R.id.actionBarAddToWatchlistButton));
        tradepadDetail = ((LinearLayout) findViewById(R.id.tradepadDetailLayout));
        slidingMenuToggleButton = findViewById(R.id.slidingMenuToggleButton);
        actionBarProgressBar = findViewById(R.id.actionBarProgressBar);
        View view;
        view = findViewById(R.id.slidingMenuToggleButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSlidingMenuToggleButtonClick();
                }
            });
        }
        view = findViewById(R.id.actionBarAddToWatchlistButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the clicked view on, unlike the other two handlers, which take no
                    // argument.
                    onClickAddToWatchlist(view);
                }
            });
        }
        view = findViewById(R.id.actionBarBackButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBack();
                }
            });
        }
        ((DataDynamic_) dynData).afterSetContentView_();
        ((LimitsObservableImpl_) limitsObservable).afterSetContentView_();
        ((DataStatic_) dStatic).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((RefreshService_) refreshService).afterSetContentView_();
        // Info panel first, then trade pad; TradePadFragment_ calls its same-named pair in the
        // opposite order.
        initInfoPanel();
        initTradePad();
    }

    /**
     * Every setContentView variant ends in afterSetContentView_, so binding and both init calls
     * follow inflation; a second call repeats them.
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
        // BACK press calls it here before super still handles the event.
        if ((SdkVersionHelper.getSdkInt() <5)
            &&(keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for starting this screen: chain instrumentID and flags, then call start or
     * startForResult.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void setProgressBarVisible(final boolean visible) {
        // Posted so background code may call it; the change shows only once the UI thread runs the
        // runnable.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadDetailsActivity_.super.setProgressBarVisible(visible);
                } catch (final RuntimeException e) {
                    Log.e("TradePadDetailsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void replaceWatchlistInMG() {
        // Returns at once; the base body runs on BackgroundExecutor's thread, so any view change
        // it makes must go through posted helpers such as setProgressBarVisible.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadDetailsActivity_.super.replaceWatchlistInMG();
                } catch (final RuntimeException e) {
                    Log.e("TradePadDetailsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class IntentBuilder_ {
        private Context context_;
        /**
         * Final and reused by every call, so get() returns the live intent, and changes made after
         * get() still reach a later start().
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, TradePadDetailsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces earlier flags rather than adding to them; for example flags(A)
         * followed by flags(B) leaves only B.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public IntentBuilder_ instrumentID(String instrumentID) {
            // A null id still stores the key, so the started screen's injectExtras_ sets
            // instrumentID to null.
            intent_.putExtra(INSTRUMENT_ID_EXTRA, instrumentID);
            return this;
        }

        public void start() {
            // Starting from a non-Activity context normally needs FLAG_ACTIVITY_NEW_TASK, which
            // only flags() can add here.
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // The request code is honoured only when the context is an Activity; from any other
            // context the screen starts with no result callback and the code is dropped.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }
    }

}
