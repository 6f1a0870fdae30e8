/*
 * Completes the vertical trade pad info view: it fetches the shared data, service, refresh and
 * cache singletons, inflates its layout, binds every view field and click handler, and then sends
 * work to the right thread. The build factory constructs the view, where init_ resolves the
 * singletons, and then calls onFinishInflate, which inflates once, binds the views, lets each
 * singleton finish its own setup and finally runs initParams. Overrides that touch the screen are
 * posted to handler_, while position, quote, order and close work goes through BackgroundExecutor.
 * Each wrapper calls the superclass method inside a runnable and logs any RuntimeException instead
 * of rethrowing it.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PercentPickerWheel;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelPositionRefresh_;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.DrawableCache_;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;

import org.springframework.http.ResponseEntity;

public final class TradepadDetailVerticalInfo_
    extends TradepadDetailVerticalInfo
{

    /**
     * Context read back from the view after the superclass constructor has run; init_ passes it to
     * every getInstance_ accessor.
     */
    private Context context_;
    /**
     * Created during construction, so it is bound to the Looper of the thread that builds the
     * view, and building the view on a thread without a Looper makes this initializer throw. Every
     * UI-updating override posts its work here, and the posts run in the order the calls arrive.
     */
    private Handler handler_ = new Handler();
    /**
     * Guards onFinishInflate so the layout is inflated and bound only once, even when the method
     * is called again.
     */
    private boolean mAlreadyInflated_ = false;

    /**
     * init_ runs only after the superclass constructor returns, so the injected fields are still
     * unset while that constructor runs. Views are not bound until onFinishInflate.
     */
    public TradepadDetailVerticalInfo_(Instrument instrument, TradePadDetailsActivity context) {
        super(instrument, context);
        init_();
    }

    /**
     * Entry point for code: onFinishInflate is called here directly, so the returned view already
     * has its layout, bound fields, click listeners and initParams done. The constructor alone
     * leaves all of those undone until onFinishInflate is called.
     */
    public static TradepadDetailVerticalInfo build(Instrument instrument, TradePadDetailsActivity context) {
        TradepadDetailVerticalInfo_ instance = new TradepadDetailVerticalInfo_(instrument, context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Resolves each dependency with this view's context before any view lookup happens.
     * afterSetContentView_ later calls a method on each of these fields, so they must be non-null
     * by then.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Loaded once per view and kept in a field for the superclass to use.
        scaleAnimation = AnimationUtils.loadAnimation(context_, R.anim.scale);
        sltpManager = StopLossTakeProfitManager_.getInstance_(context_);
        dynData = DataDynamic_.getInstance_(context_);
        mgService = MobileGateService_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        refreshOpenPositions = InstrumentPanelPositionRefresh_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        drawableCache = DrawableCache_.getInstance_(context_);
    }

    /**
     * Inflation is skipped after the first call, but super.onFinishInflate runs on every call,
     * including the one from build and any call made by the framework.
     */
    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Children are attached to this view itself, so the findViewById calls in
            // afterSetContentView_ search the newly inflated tree.
            inflate(getContext(), R.layout.tradepad_detail_vertical_info, this);
            // Binding must follow inflate; if it ran first, every lookup would return null.
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Binds each field to its view by id. A cast throws ClassCastException if the layout gives an
     * id a different widget type, and an id missing from the layout leaves its field null.
     */
    private void afterSetContentView_() {
        takeProfitText = ((TextView) findViewById(R.id.trade_pad_detail_take_profit_text));
        takeProfitImage = ((ImageView) findViewById(R.id.trade_pad_detail_take_profit_arrow));
        spinnerWheelPosition = ((PercentPickerWheel) findViewById(R.id.trade_pad_price_spinner1));
        stopLossImage = ((ImageView) findViewById(R.id.trade_pad_detail_stop_loss_arrow));
        stopLossText = ((TextView) findViewById(R.id.trade_pad_detail_stop_loss_text));
        spinnerWheelQuote = ((PricePickerWheel) findViewById(R.id.trade_pad_price_spinner));
        instrumentNameTextView = ((TextView) findViewById(R.id.instrumentNameTextView));
        longImageView = ((TextView) findViewById(R.id.longImageView));
        upImageView = findViewById(R.id.upImageView);
        positionPanelImageRed = ((ImageView) findViewById(R.id.position_panel_image_red));
        pSymbolTextView = ((TextView) findViewById(R.id.pSymbolTextView));
        sellInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelSellInfoText));
        symbolTextView = ((TextView) findViewById(R.id.symbolTextView));
        closeInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseInfoText));
        instrumentPanelConfirmBuyButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_buy_button_image1));
        instrumentPanelConfirmSellButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_sell_button_image1));
        glattstellenTextView = ((TextView) findViewById(R.id.glattstellenTextView));
        quoteSellTextView = ((TextView) findViewById(R.id.quoteSellTextView));
        instrumentPanel = findViewById(R.id.instrumentPanelLayout);
        quoteBuyTextView = ((TextView) findViewById(R.id.quoteBuyTextView));
        timeTextView = ((TextView) findViewById(R.id.timeTextView));
        pMarginValueTextView = ((TextView) findViewById(R.id.pMarginValueTextView));
        buyInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyInfoText));
        positionPanelImageGreen = ((ImageView) findViewById(R.id.position_panel_image_green));
        guvTextView = ((TextView) findViewById(R.id.guvTextView));
        pInstrumentNameTextView = ((TextView) findViewById(R.id.pInstrumentNameTextView));
        instrumentPanelSymbolImageRed = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_red));
        buyCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyCounter));
        positionPanel = findViewById(R.id.positionPanelLayout);
        priceBuyTextView = ((TextView) findViewById(R.id.priceBuyTextView));
        instrumentPanelBuyButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_down_image));
        instrumentPanelSellButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_up_image));
        buyTextView = ((TextView) findViewById(R.id.buyTextView));
        pTradingStatusTextView = ((TextView) findViewById(R.id.pTradingStatusTextView));
        downImageView = findViewById(R.id.downImageView);
        leverageTextView = ((TextView) findViewById(R.id.leverageTextView));
        sellTextView = ((TextView) findViewById(R.id.sellTextView));
        instrumentPanelSymbolImageGreen = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_green));
        performancePercentTextView = ((TextView) findViewById(R.id.performancePercentTextView));
        instrumentPanelPostionGreenButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_green_button_image));
        pMarginTextView = ((TextView) findViewById(R.id.pMarginTextView));
        instrumentPanelPostionRedButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_red_button_image));
        shortImageView = ((TextView) findViewById(R.id.shortImageView));
        closeCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseCounter));
        quoteguvTextView = ((TextView) findViewById(R.id.quoteguvTextView));
        instrumentPanelBuyButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_up_image));
        buyButtonLayout = findViewById(R.id.instrumentPanelBuyButton);
        priceSellTextView = ((TextView) findViewById(R.id.priceSellTextView));
        tradingStatusTextView = ((TextView) findViewById(R.id.tradingStatusTextView));
        instrumentPanelSellButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_down_image));
        sellCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelSellCounter));
        pTimeTextView = ((TextView) findViewById(R.id.pTimeTextView));
        sellButtonLayout = findViewById(R.id.instrumentPanelSellButton);
        performanceAbsValueTextView = ((TextView) findViewById(R.id.performanceAbsValueTextView));
        // Each click target is looked up again and wired only when it is present, so a layout
        // without that id gets no listener instead of failing.
        View positionDetailsButton = findViewById(R.id.pInstrumentPanelDetailsButton);
        if (positionDetailsButton != null) {
            // The click is forwarded straight to the superclass handler on the thread that
            // delivers it, with no thread switch.
            positionDetailsButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPositionDetailsClick();
                }

            }
            );
        }
        // Same id as buyButtonLayout above, so the listener goes on that same view object.
        View buyButton = findViewById(R.id.instrumentPanelBuyButton);
        if (buyButton != null) {
            buyButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBuyClick();
                }

            }
            );
        }
        // Shares its id with sellButtonLayout in the same way.
        View sellButton = findViewById(R.id.instrumentPanelSellButton);
        if (sellButton != null) {
            sellButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSellClick();
                }

            }
            );
        }
        View positionCloseButton = findViewById(R.id.pPositionCloseButton);
        if (positionCloseButton != null) {
            positionCloseButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPositionCloseClick();
                }

            }
            );
        }
        // The position panel and the instrument panel each have their own details button, and each
        // button calls a separate handler.
        View detailsButton = findViewById(R.id.instrumentPanelDetailsButton);
        if (detailsButton != null) {
            detailsButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDetailsClick();
                }

            }
            );
        }
        ((StopLossTakeProfitManager_) sltpManager).afterSetContentView_();
        ((DataDynamic_) dynData).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((DataStatic_) data).afterSetContentView_();
        ((InstrumentPanelPositionRefresh_) refreshOpenPositions).afterSetContentView_();
        ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
        ((DrawableCache_) drawableCache).afterSetContentView_();
        // Because it sits inside the inflation guard, this runs once per view, after every view,
        // listener and dependency setup above.
        initParams();
    }

    /**
     * Returns at once, and the superclass method runs later on handler_'s thread, so any thread
     * may call it. A RuntimeException from that method is logged under this class's simple name
     * and never reaches the caller.
     */
    @Override
    public void stopAnimatingBtnClose() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.stopAnimatingBtnClose();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The PosXml reference is captured as it is, so the superclass sees any changes made to that
     * object after this call but before the runnable runs.
     */
    @Override
    public void updatePositionUI(final PosXml position) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.updatePositionUI(position);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * btn and text are passed through unchanged, and the text is applied on the handler thread
     * after any update posted earlier.
     */
    @Override
    public void setButtonText(final TextView btn, final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.setButtonText(btn, text);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Quote updates queue in the order they arrive; a burst of quotes posts one runnable each, and
     * they are applied in turn.
     */
    @Override
    public void updateQuoteUI(final QuoteXml quote) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.updateQuoteUI(quote);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs on the handler thread only, like the other stop-animating overrides.
     */
    @Override
    public void stopAnimatingBtnSell() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.stopAnimatingBtnSell();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Both values are fixed when the call is made; quantity is a primitive, so it cannot change
     * before the runnable runs.
     */
    @Override
    public void positionReductionConfirm(final String newMargin, final int quantity) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.positionReductionConfirm(newMargin, quantity);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * This one-argument notifyInfo is posted separately from the two-argument overload below, and
     * each reaches its own superclass version.
     */
    @Override
    public void notifyInfo(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.notifyInfo(msg);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * A failure while showing the error is only logged, so nothing reports back to the code that
     * called notifyError.
     */
    @Override
    public void notifyError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.notifyError(msg);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posted to the same queue as stopAnimatingBtnSell and stopAnimatingBtnClose, so the three run
     * in the order they were requested.
     */
    @Override
    public void stopAnimatingBtnBuy() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.stopAnimatingBtnBuy();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The boolean is copied into the runnable, so a later call with the opposite value is queued
     * after this one and runs after it.
     */
    @Override
    public void showPositionLayout(final boolean positionLayout) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.showPositionLayout(positionLayout);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Shares handler_ with the one-argument overload, so calls to both overloads run in the order
     * they were made.
     */
    @Override
    public void notifyInfo(final String title, final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.notifyInfo(title, msg);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The ResponseEntity is handed over on the handler thread together with the unchanged
     * instrumentID. A RuntimeException while processing it is only logged, so the caller gets no
     * signal of failure.
     */
    @Override
    public void processResponse(final ResponseEntity<CFDResponse> response, final String instrumentID) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.processResponse(response, instrumentID);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Unlike the UI overrides, this hands the superclass call to BackgroundExecutor and returns
     * before it runs. Because the two run on different threads, there is no ordering against the
     * handler queue.
     */
    @Override
    public void updatePositions() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.updatePositions();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Quote refresh also runs in the background, and repeated calls each submit their own task.
     */
    @Override
    public void updateQuotes() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.updateQuotes();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * quantity is a boxed Integer passed through unchanged, null included, and the superclass
     * confirms the order off the calling thread.
     */
    @Override
    public void onOrderConfirmed(final EnumOrderDirection orderDir, final Integer quantity) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.onOrderConfirmed(orderDir, quantity);
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The caller learns of a failure only through the log, because any RuntimeException from the
     * close stops here.
     */
    @Override
    public void doClosePosition() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.doClosePosition();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs like doClosePosition: on the background executor, with its runtime exceptions logged.
     */
    @Override
    public void doPositionReduction() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradepadDetailVerticalInfo_.super.doPositionReduction();
                } catch (RuntimeException e) {
                    Log.e(TradepadDetailVerticalInfo_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
