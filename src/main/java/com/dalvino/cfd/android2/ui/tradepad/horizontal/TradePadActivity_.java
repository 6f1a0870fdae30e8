/*
 * A subclass of TradePadActivity that fills its collaborator fields, binds its views and click
 * handlers, and then calls initTradePad. onCreate fills the collaborators before the base onCreate
 * runs, and setting the content view triggers view binding, the collaborators' own
 * afterSetContentView_ calls and finally initTradePad. UI update methods are posted to a Handler
 * on the activity's creating thread, while order confirmation and position closing run through
 * BackgroundExecutor. RuntimeExceptions thrown inside these runnables are logged, not passed to
 * the caller. IntentBuilder_ builds and starts intents for this activity.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager_;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.ui.components.pickerwheel.QuantityPickerWheel;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;

import org.springframework.http.ResponseEntity;

public final class TradePadActivity_
        extends TradePadActivity {

    /**
     * A Handler made with no Looper argument is bound to the thread that constructs the activity,
     * which for an Android activity is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The collaborator fields must be set before super.onCreate, because the base class may
        // use them during its own creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call goes through the overrides below, so views are bound and initTradePad runs
        // here, inside onCreate.
        setContentView(R.layout.activity_trade_pad);
    }

    /**
     * Each collaborator comes from its own getInstance_ with this activity as context. Their
     * afterSetContentView_ methods run later, once the layout is set.
     */
    private void init_(Bundle savedInstanceState) {
        dataDynamic = DataDynamic_.getInstance_(this);
        tradePadPositionAdapter = TradePadPositionAdapter_.getInstance_(this);
        sltpManager = StopLossTakeProfitManager_.getInstance_(this);
        refreshData = AccountInfoRefreshObservableImpl_.getInstance_(this);
        dataStatic = DataStatic_.getInstance_(this);
        tradePadQuotesAdapter = TradePadQuotesAdapter_.getInstance_(this);
        tradePadInstrumentButtonsManager = TradePadInstrumentButtonsManager_.getInstance_(this);
        mgService = MobileGateService_.getInstance_(this);
        refreshService = RefreshService_.getInstance_(this);
    }

    /**
     * The fields are filled with findViewById, so any id missing from the layout leaves its field
     * null.
     */
    private void afterSetContentView_() {
        btnSellCounter = ((TextView) findViewById(R.id.trade_pad_button_sell_counter));
        btnBuyCounter = ((TextView) findViewById(R.id.trade_pad_button_buy_counter));
        progressBar = ((ProgressBar) findViewById(R.id.trade_pad_vertical_progressbar));
        tradePadLeveragePanelLeverageMid = ((TextView) findViewById(R.id.tradePadLeveragePanelLeverageMiddleTextView));
        spinnerWheel = ((QuantityPickerWheel) findViewById(R.id.trade_pad_spiner_quantity));
        btnBuyAnimationImageView = ((ImageView) findViewById(R.id.trade_pad_button_buy_animation));
        tradePadLeverageSeekBar = ((SeekBar) findViewById(R.id.tradePadLeverageSeekBar));
        positionGuvCounter = ((TextView) findViewById(R.id.trade_pad_position_guv_counter));
        btnBuyPrice = ((TextView) findViewById(R.id.trade_pad_button_buy_price));
        tradePadLeveragePanelLeverageValue = ((TextView) findViewById(R.id.tradePadLeveragePanelLeverageValueTextView));
        tradePadLeverageNumber = ((TextView) findViewById(R.id.trade_pad_leverage_number));
        tradePadLeveragePanelQuantityValue = ((TextView) findViewById(R.id.tradePadLeveragePanelQuantityValueTextView));
        positionGuvCounterLayout = ((LinearLayout) findViewById(R.id.trade_pad_position_guv_counting_layout));
        totalMargin = ((TextView) findViewById(R.id.trade_pad_total_margin));
        zeit = ((TextView) findViewById(R.id.trade_pad_zeit));
        tradePadLeveragePanelMarginValue = ((TextView) findViewById(R.id.tradePadLeveragePanelMarginValueTextView));
        progresBarPercentil = ((TextView) findViewById(R.id.trade_pad_progres_bar_percentil));
        btnSellAnimationImageView = ((ImageView) findViewById(R.id.trade_pad_button_sell_animation));
        btnSellInfoText = ((TextView) findViewById(R.id.trade_pad_button_sell_info_text));
        tradePadLeverageLayout = findViewById(R.id.trade_pad_leverage_layout);
        cashTextView = ((TextView) findViewById(R.id.trade_pad_cash));
        btnBuyInfoText = ((TextView) findViewById(R.id.trade_pad_button_buy_info_text));
        positionGuvNumber = ((TextView) findViewById(R.id.trade_pad_position_guv_number));
        totalGUV = ((TextView) findViewById(R.id.trade_pad_total_guv));
        btnSellPrice = ((TextView) findViewById(R.id.trade_pad_button_sell_price));
        tradePadLeveragePanelLeverageLast = ((TextView) findViewById(R.id.tradePadLeveragePanelLeverageLastTextView));
        slidingMenuToggleButton = findViewById(R.id.slidingMenuToggleButton);
        actionBarProgressBar = findViewById(R.id.actionBarProgressBar);
        // Listeners are attached only when the view exists, so a layout without one of these ids
        // still binds without failing.
        View view = findViewById(R.id.trade_pad_button_sell_layout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonSellClick();
                }
            });
        }
        view = findViewById(R.id.trade_pad_position_guv);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonMiddleClick();
                }
            });
        }
        view = findViewById(R.id.trade_pad_button_layout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonBuyClick();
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
        ((DataDynamic_) dataDynamic).afterSetContentView_();
        ((TradePadPositionAdapter_) tradePadPositionAdapter).afterSetContentView_();
        ((StopLossTakeProfitManager_) sltpManager).afterSetContentView_();
        ((AccountInfoRefreshObservableImpl_) refreshData).afterSetContentView_();
        ((DataStatic_) dataStatic).afterSetContentView_();
        ((TradePadQuotesAdapter_) tradePadQuotesAdapter).afterSetContentView_();
        ((TradePadInstrumentButtonsManager_) tradePadInstrumentButtonsManager).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((RefreshService_) refreshService).afterSetContentView_();
        // initTradePad runs last, after every view field and collaborator is ready.
        initTradePad();
    }

    /**
     * All three overloads bind views and call initTradePad again, so each later setContentView
     * call repeats the full setup.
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

    /**
     * On SDK versions below 5 the back key is turned into onBackPressed, and only for the first
     * press, since auto-repeats have a repeat count above 0. The event is always passed on to
     * super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() <5)
            &&(keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Usage: TradePadActivity_.intent(context).flags(f).start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Can be called from any thread. The base method runs later on the handler's thread, so this
     * returns right away and the caller sees neither its result nor its exceptions.
     */
    @Override
    public void setButtonText(final TextView btn, final String text) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.setButtonText(btn, text);
                } catch (final RuntimeException e) {
                    // The exception is logged and dropped so a failed update does not crash the
                    // main thread's message loop.
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The following UI methods are posted the same way. Posted runnables run in the order they
     * were posted, after the code that posted them returns.
     */
    @Override
    public void updateTime() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.updateTime();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void stopAnimatingBtnSell() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.stopAnimatingBtnSell();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void stopAnimatingBtnBuy() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.stopAnimatingBtnBuy();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void stopAnimatingBtnClose() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.stopAnimatingBtnClose();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void onDataUpdated() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.onDataUpdated();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The response and flags are final so the runnable can capture them; the base method reads
     * them when the post runs, not when this is called.
     */
    @Override
    public void processResponse(final ResponseEntity<CFDResponse> response, final boolean positionWasJustClosed, final String instrumentID) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.processResponse(response, positionWasJustClosed, instrumentID);
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    TradePadActivity_.super.setProgressBarVisible(visible);
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Runs the base method on a BackgroundExecutor thread, off the main thread, and returns right
     * away. Any UI work it does must go through the posted methods above.
     */
    @Override
    public void onOrderConfirmed(final EnumOrderDirection orderDir, final String rejectOverride) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.onOrderConfirmed(orderDir, rejectOverride);
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Also runs on BackgroundExecutor, so it may overlap with other background work such as
     * onOrderConfirmed.
     */
    @Override
    public void doClosePosition() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TradePadActivity_.super.doClosePosition();
                } catch (final RuntimeException e) {
                    Log.e("TradePadActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Builds an explicit intent for TradePadActivity_ with the given context, which is also used
     * to start it.
     */
    public static class IntentBuilder_ {
        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, TradePadActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set before rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * When the context is not an Activity there is nothing to return a result to, so it falls
         * back to a plain startActivity and requestCode is ignored.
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
