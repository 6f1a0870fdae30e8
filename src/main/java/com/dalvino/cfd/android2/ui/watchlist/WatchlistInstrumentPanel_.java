/*
 * Completes the watchlist panel: the constructors fetch the shared collaborator instances, build()
 * inflates the layout once, binds every view field by ID, attaches click listeners and calls
 * initParams. Methods meant for the UI thread are overridden to post the base call to a Handler,
 * and background ones to pass it to BackgroundExecutor, so each override returns before its work
 * runs. A RuntimeException from the base call is logged and dropped. Panels should come from
 * build(), because the constructors alone leave the view fields null.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelPositionRefresh_;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.DrawableCache_;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;

import org.springframework.http.ResponseEntity;

public final class WatchlistInstrumentPanel_
    extends WatchlistInstrumentPanel
{


    /**
     * Set before inflating, so a repeated onFinishInflate call cannot inflate the layout a second
     * time or attach the listeners twice.
     */
    private boolean mAlreadyInflated_ = false;

    /**
     * Context of this view, cached by init_ and passed to each getInstance_ lookup.
     */
    private Context context_;

    /**
     * A Handler created this way is bound to the looper of the thread that constructs the panel,
     * so posted work runs on that thread; view updates are only legal there if that thread is the
     * main thread.
     */
    private Handler handler_ = new Handler();

    public WatchlistInstrumentPanel_(Instrument instrument, Context context) {
        // The base constructor runs before init_, so data, mgService and the other collaborators
        // are still null while it executes.
        super(instrument, context);
        init_();
    }

    public WatchlistInstrumentPanel_(Instrument instrument, Context context, boolean positionOnlyMode) {
        super(instrument, context, positionOnlyMode);
        init_();
    }

    /**
     * Fills the base class's collaborator fields with the shared instances for this context and
     * loads the scale animation; it touches no views, since none are inflated yet.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        scaleAnimation = AnimationUtils.loadAnimation(context_, R.anim.scale);
        data = DataStatic_.getInstance_(context_);
        sltpManager = StopLossTakeProfitManager_.getInstance_(context_);
        drawableCache = DrawableCache_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        dynData = DataDynamic_.getInstance_(context_);
        mgService = MobileGateService_.getInstance_(context_);
        refreshOpenPositions = InstrumentPanelPositionRefresh_.getInstance_(context_);
    }

    /**
     * Binds view fields and listeners, so it must run after the layout is inflated; findViewById
     * returns null for any ID absent from the layout, and such fields stay null.
     */
    private void afterSetContentView_() {
        qwatchlistSettingsLayout = findViewById(R.id.quotesWatchListSettingsLayout);
        premoveFromWatchlistBtn = ((Button) findViewById(R.id.premoveFromWatchlistBtn));
        pwatchlistSettingsLayout = findViewById(R.id.positionWatchListSettingsLayout);
        paddToWatchlistBtn = ((Button) findViewById(R.id.paddToWatchlistBtn));
        qremoveFromWatchlistBtn = ((Button) findViewById(R.id.qremoveFromWatchlistBtn));
        qaddToWatchlistBtn = ((Button) findViewById(R.id.qaddToWatchlistBtn));
        buyInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyInfoText));
        buyTextView = ((TextView) findViewById(R.id.buyTextView));
        instrumentNameTextView = ((TextView) findViewById(R.id.instrumentNameTextView));
        pTimeTextView = ((TextView) findViewById(R.id.pTimeTextView));
        pInstrumentNameTextView = ((TextView) findViewById(R.id.pInstrumentNameTextView));
        quoteguvTextView = ((TextView) findViewById(R.id.quoteguvTextView));
        performancePercentTextView = ((TextView) findViewById(R.id.performancePercentTextView));
        downImageView = findViewById(R.id.downImageView);
        instrumentPanelSellButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_up_image));
        pSymbolTextView = ((TextView) findViewById(R.id.pSymbolTextView));
        upImageView = findViewById(R.id.upImageView);
        quoteBuyTextView = ((TextView) findViewById(R.id.quoteBuyTextView));
        tradingStatusTextView = ((TextView) findViewById(R.id.tradingStatusTextView));
        positionPanel = findViewById(R.id.positionPanelLayout);
        longImageView = ((TextView) findViewById(R.id.longImageView));
        leverageTextView = ((TextView) findViewById(R.id.leverageTextView));
        instrumentPanel = findViewById(R.id.instrumentPanelLayout);
        pMarginTextView = ((TextView) findViewById(R.id.pMarginTextView));
        glattstellenTextView = ((TextView) findViewById(R.id.glattstellenTextView));
        instrumentPanelSymbolImageGreen = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_green));
        pMarginValueTextView = ((TextView) findViewById(R.id.pMarginValueTextView));
        pTradingStatusTextView = ((TextView) findViewById(R.id.pTradingStatusTextView));
        sellCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelSellCounter));
        performanceAbsValueTextView = ((TextView) findViewById(R.id.performanceAbsValueTextView));
        shortImageView = ((TextView) findViewById(R.id.shortImageView));
        closeInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseInfoText));
        instrumentPanelConfirmSellButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_sell_button_image1));
        timeTextView = ((TextView) findViewById(R.id.timeTextView));
        quoteSellTextView = ((TextView) findViewById(R.id.quoteSellTextView));
        instrumentPanelBuyButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_down_image));
        positionPanelImageGreen = ((ImageView) findViewById(R.id.position_panel_image_green));
        priceBuyTextView = ((TextView) findViewById(R.id.priceBuyTextView));
        instrumentPanelBuyButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_up_image));
        closeCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseCounter));
        sellButtonLayout = findViewById(R.id.instrumentPanelSellButton);
        guvTextView = ((TextView) findViewById(R.id.guvTextView));
        priceSellTextView = ((TextView) findViewById(R.id.priceSellTextView));
        positionPanelImageRed = ((ImageView) findViewById(R.id.position_panel_image_red));
        instrumentPanelSymbolImageRed = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_red));
        instrumentPanelSellButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_down_image));
        symbolTextView = ((TextView) findViewById(R.id.symbolTextView));
        sellTextView = ((TextView) findViewById(R.id.sellTextView));
        sellInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelSellInfoText));
        instrumentPanelPostionGreenButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_green_button_image));
        instrumentPanelPostionRedButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_red_button_image));
        buyButtonLayout = findViewById(R.id.instrumentPanelBuyButton);
        instrumentPanelConfirmBuyButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_buy_button_image1));
        buyCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyCounter));
        {
            // Each listener is attached only when its view exists, so an ID missing from the
            // layout silently leaves that action unwired instead of failing.
            View view = findViewById(R.id.qremoveFromWatchlistBtn);
            if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.removeFromWatchlistClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.premoveFromWatchlistBtn);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.removeFromWatchlistClick();
        }

        }
        );
        }
        }
        {
        // Both add buttons share one handler, as do both remove buttons, so the quotes and
        // position areas behave the same.
        View view = findViewById(R.id.qaddToWatchlistBtn);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.addToWatchlistClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.paddToWatchlistBtn);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.addToWatchlistClick();
        }

        }
        );
        }
        }
        {
        // The remaining listeners route close, details, sell, buy and position-details clicks to
        // handlers defined in the base panel.
        View view = findViewById(R.id.pPositionCloseButton);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.onPositionCloseClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.instrumentPanelDetailsButton);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.onDetailsClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.instrumentPanelSellButton);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.onSellClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.instrumentPanelBuyButton);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.onBuyClick();
        }

        }
        );
        }
        }
        {
        View view = findViewById(R.id.pInstrumentPanelDetailsButton);
        if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
        WatchlistInstrumentPanel_.this.onPositionDetailsClick();
        }

        }
        );
        }
        }
        ((DataStatic_) data).afterSetContentView_();
        ((StopLossTakeProfitManager_) sltpManager).afterSetContentView_();
        ((DrawableCache_) drawableCache).afterSetContentView_();
        ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
        ((DataDynamic_) dynData).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        ((InstrumentPanelPositionRefresh_) refreshOpenPositions).afterSetContentView_();
        // Called last so it sees every view field bound and every collaborator hook already run.
        initParams();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflating with this panel as root attaches the layout's children to it, which is why
            // findViewById on the panel finds them.
            inflate(getContext(), R.layout.instrument_panel_main, this);
            afterSetContentView_();
        }
        // The parent's onFinishInflate is called on every invocation, including repeated ones that
        // skip the inflation.
        super.onFinishInflate();
    }

    /**
     * Factory that constructs the panel and immediately runs onFinishInflate, so the returned
     * panel has its layout, views and listeners in place.
     */
    public static WatchlistInstrumentPanel build(Instrument instrument, Context context) {
        WatchlistInstrumentPanel_ instance = new WatchlistInstrumentPanel_(instrument, context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the two-argument build, with positionOnlyMode forwarded to the base constructor.
     */
    public static WatchlistInstrumentPanel build(Instrument instrument, Context context, boolean positionOnlyMode) {
        WatchlistInstrumentPanel_ instance = new WatchlistInstrumentPanel_(instrument, context, positionOnlyMode);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void setSettingsLayout(final Boolean isInWatchlist, final Boolean showSettings, final WatchListAdapter adapter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Only RuntimeException is caught: it is logged under this class's tag and
                // discarded, so the caller never learns the update failed; errors still propagate.
                try {
                    WatchlistInstrumentPanel_.super.setSettingsLayout(isInWatchlist, showSettings, adapter);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void stopAnimatingBtnBuy() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.stopAnimatingBtnBuy();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void stopAnimatingBtnClose() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.stopAnimatingBtnClose();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setButtonText(final TextView btn, final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.setButtonText(btn, text);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void updateQuoteUI(final QuoteXml quote) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.updateQuoteUI(quote);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void processResponse(final ResponseEntity<CFDResponse> response, final String instrumentID) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.processResponse(response, instrumentID);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void stopAnimatingBtnSell() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.stopAnimatingBtnSell();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void positionReductionConfirm(final String newMargin, final int quantity) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.positionReductionConfirm(newMargin, quantity);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void notifyError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.notifyError(msg);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void notifyInfo(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.notifyInfo(msg);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void notifyInfo(final String title, final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.notifyInfo(title, msg);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void updatePositionUI(final PosXml position) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.updatePositionUI(position);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showPositionLayout(final boolean positionLayout) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.showPositionLayout(positionLayout);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void replaceWatchlistInMG() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.replaceWatchlistInMG();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void doPositionReduction() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.doPositionReduction();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void updatePositions() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.updatePositions();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void updateQuotes() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.updateQuotes();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void onOrderConfirmed(final EnumOrderDirection orderDir, final Integer quantity) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.onOrderConfirmed(orderDir, quantity);
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void doClosePosition() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    WatchlistInstrumentPanel_.super.doClosePosition();
                } catch (RuntimeException e) {
                    Log.e("WatchlistInstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
