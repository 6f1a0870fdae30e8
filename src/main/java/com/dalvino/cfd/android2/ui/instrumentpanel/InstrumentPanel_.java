/*
 * Concrete InstrumentPanel that supplies its collaborators, binds its inflated child views and
 * moves selected calls onto the right thread. Each constructor runs init_ to load the scale
 * animation and obtain collaborators from their getInstance_ factories; build then calls
 * onFinishInflate, which inflates instrument_panel_main into the panel once, binds every view and
 * click listener, runs each collaborator's afterSetContentView_ and ends with initParams.
 * UI-facing methods such as setButtonText, updateQuoteUI and processResponse are posted to a
 * Handler tied to the constructing thread, while updatePositions, updateQuotes, onOrderConfirmed,
 * doPositionReduction and doClosePosition run through BackgroundExecutor. In every wrapper the
 * superclass method runs later, and a RuntimeException from it is logged instead of reaching the
 * caller.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;

import org.springframework.http.ResponseEntity;

public final class InstrumentPanel_
    extends InstrumentPanel {

  /**
   * Set from getContext() in init_ and passed to every getInstance_ factory.
   */
  private Context context_;

  /**
   * build calls onFinishInflate itself; this flag makes any later call skip inflating and binding
   * a second time.
   */
  private boolean mAlreadyInflated_ = false;

  /**
   * A Handler made without a Looper argument binds to the constructing thread's Looper, so posted
   * UI work runs there; panels must be built on a thread that has one, such as the main thread.
   */
  private android.os.Handler handler_ = new android.os.Handler();

  /**
   * Both constructors run init_ right after the superclass constructor, so the collaborators are
   * in place before build triggers view binding.
   */
  public InstrumentPanel_(Instrument instrument, Context context) {
    super(instrument, context);
    init_();
  }

  public InstrumentPanel_(Instrument instrument, Context context, boolean positionOnlyMode) {
    super(instrument, context, positionOnlyMode);
    init_();
  }

  /**
   * Loads the scale animation and fetches each collaborator from its factory; refreshOpenPositions
   * gets a new InstrumentPanelPositionRefresh_ for each panel, since that factory creates an
   * instance on every call.
   */
  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity context_ = (Activity) this.context_;
    }
    scaleAnimation = AnimationUtils.loadAnimation(context_, R.anim.scale);
    drawableCache = com.dalvino.cfd.android2.util.DrawableCache_.getInstance_(context_);
    mgService = com.dalvino.cfd.android2.rest.MobileGateService_.getInstance_(context_);
    dynData = com.dalvino.cfd.android2.data.DataDynamic_.getInstance_(context_);
    sltpManager = com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager_.getInstance_(context_);
    data = com.dalvino.cfd.android2.data.DataStatic_.getInstance_(context_);
    refreshQuotes = com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_.getInstance_(context_);
    refreshOpenPositions = InstrumentPanelPositionRefresh_.getInstance_(context_);
  }

  /**
   * Binds every child view by id after inflation; View.findViewById searches only this panel's
   * subtree and yields null for an id the layout lacks.
   */
  private void afterSetContentView_() {
    positionPanel = ((View) findViewById(R.id.positionPanelLayout));
    pMarginValueTextView = ((TextView) findViewById(R.id.pMarginValueTextView));
    timeTextView = ((TextView) findViewById(R.id.timeTextView));
    instrumentPanel = ((View) findViewById(R.id.instrumentPanelLayout));
    symbolTextView = ((TextView) findViewById(R.id.symbolTextView));
    priceSellTextView = ((TextView) findViewById(R.id.priceSellTextView));
    positionPanelImageGreen = ((ImageView) findViewById(R.id.position_panel_image_green));
    instrumentPanelConfirmSellButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_sell_button_image1));
    instrumentPanelPostionGreenButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_green_button_image));
    instrumentPanelSellButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_up_image));
    buyTextView = ((TextView) findViewById(R.id.buyTextView));
    instrumentPanelSymbolImageGreen = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_green));
    buyInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyInfoText));
    instrumentPanelPostionRedButtonImage = ((ImageView) findViewById(R.id.instrument_panel_postion_red_button_image));
    closeInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseInfoText));
    downImageView = ((View) findViewById(R.id.downImageView));
    pTimeTextView = ((TextView) findViewById(R.id.pTimeTextView));
    instrumentPanelBuyButtonTransUpImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_up_image));
    sellTextView = ((TextView) findViewById(R.id.sellTextView));
    sellButtonLayout = ((View) findViewById(R.id.instrumentPanelSellButton));
    guvTextView = ((TextView) findViewById(R.id.guvTextView));
    tradingStatusTextView = ((TextView) findViewById(R.id.tradingStatusTextView));
    quoteBuyTextView = ((TextView) findViewById(R.id.quoteBuyTextView));
    performancePercentTextView = ((TextView) findViewById(R.id.performancePercentTextView));
    pInstrumentNameTextView = ((TextView) findViewById(R.id.pInstrumentNameTextView));
    shortImageView = ((TextView) findViewById(R.id.shortImageView));
    performanceAbsValueTextView = ((TextView) findViewById(R.id.performanceAbsValueTextView));
    positionPanelImageRed = ((ImageView) findViewById(R.id.position_panel_image_red));
    longImageView = ((TextView) findViewById(R.id.longImageView));
    quoteguvTextView = ((TextView) findViewById(R.id.quoteguvTextView));
    instrumentNameTextView = ((TextView) findViewById(R.id.instrumentNameTextView));
    upImageView = ((View) findViewById(R.id.upImageView));
    instrumentPanelBuyButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_buy_button_trans_down_image));
    instrumentPanelConfirmBuyButtonImage = ((ImageView) findViewById(R.id.instrument_panel_confirm_buy_button_image1));
    pMarginTextView = ((TextView) findViewById(R.id.pMarginTextView));
    buyButtonLayout = ((View) findViewById(R.id.instrumentPanelBuyButton));
    closeCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelCloseCounter));
    priceBuyTextView = ((TextView) findViewById(R.id.priceBuyTextView));
    glattstellenTextView = ((TextView) findViewById(R.id.glattstellenTextView));
    pSymbolTextView = ((TextView) findViewById(R.id.pSymbolTextView));
    buyCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelBuyCounter));
    sellCounterTextView = ((TextView) findViewById(R.id.InstrumentPanelSellCounter));
    sellInfoTextView = ((TextView) findViewById(R.id.InstrumentPanelSellInfoText));
    instrumentPanelSellButtonTransDownImage = ((ImageView) findViewById(R.id.instrument_panel_sell_button_trans_down_image));
    instrumentPanelSymbolImageRed = ((ImageView) findViewById(R.id.instrument_panel_symbol_image_red));
    pTradingStatusTextView = ((TextView) findViewById(R.id.pTradingStatusTextView));
    quoteSellTextView = ((TextView) findViewById(R.id.quoteSellTextView));
    leverageTextView = ((TextView) findViewById(R.id.leverageTextView));
    // Clickable views are looked up again and get a listener only when present, so a layout
    // without one of these buttons leaves that action unbound instead of throwing.
    View view_;
    view_ = ((View) findViewById(R.id.instrumentPanelSellButton));
    if (view_!= null) {
      // Each listener forwards to a superclass handler; the sell and buy listeners sit on the same
      // views bound to sellButtonLayout and buyButtonLayout.
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSellClick();
        }
      });
    }
    view_ = ((View) findViewById(R.id.instrumentPanelBuyButton));
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBuyClick();
        }
      });
    }
    view_ = ((View) findViewById(R.id.pInstrumentPanelDetailsButton));
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onPositionDetailsClick();
        }
      });
    }
    view_ = ((View) findViewById(R.id.pPositionCloseButton));
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onPositionCloseClick();
        }
      });
    }
    view_ = ((View) findViewById(R.id.instrumentPanelDetailsButton));
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onDetailsClick();
        }
      });
    }
    ((com.dalvino.cfd.android2.util.DrawableCache_) drawableCache).afterSetContentView_();
    ((com.dalvino.cfd.android2.rest.MobileGateService_) mgService).afterSetContentView_();
    ((com.dalvino.cfd.android2.data.DataDynamic_) dynData).afterSetContentView_();
    ((com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager_) sltpManager).afterSetContentView_();
    ((com.dalvino.cfd.android2.data.DataStatic_) data).afterSetContentView_();
    ((com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
    ((InstrumentPanelPositionRefresh_) refreshOpenPositions).afterSetContentView_();
    // Runs last, after all views are bound and every collaborator has finished its own setup, so
    // it can rely on each field set above.
    initParams();
  }

  @Override
  public void onFinishInflate() {
    // inflate the layout and bind the views only once
    if (!mAlreadyInflated_) {
      mAlreadyInflated_ = true;
      // View.inflate with this as root attaches the layout's children directly to this panel.
      inflate(getContext(), R.layout.instrument_panel_main, this);
      afterSetContentView_();
    }
    // The superclass hook runs on every call, even when inflation is skipped.
    super.onFinishInflate();
  }

  /**
   * Constructors do not inflate; build calls onFinishInflate so the returned panel already has its
   * child views and listeners.
   */
  public static InstrumentPanel build(Instrument instrument, Context context) {
    InstrumentPanel_ instance = new InstrumentPanel_(instrument, context);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * Same as above with the position-only flag; the adapter uses this form, passing its
   * positionModeOnly().
   */
  public static InstrumentPanel build(Instrument instrument, Context context, boolean positionOnlyMode) {
    InstrumentPanel_ instance = new InstrumentPanel_(instrument, context, positionOnlyMode);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void setButtonText(final TextView btn, final String text) {
    // Posting returns at once and the text is set later on the handler's thread, so background
    // callers never touch the view from their own thread.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        // A RuntimeException from the superclass call is logged and dropped, so it never reaches
        // the handler's Looper; the caller has already returned and cannot observe it.
        try {
          InstrumentPanel_.super.setButtonText(btn, text);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void notifyError(final String msg) {
    // The superclass handling of msg runs later on the handler's thread, not within this call.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.notifyError(msg);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void notifyInfo(final String title, final String msg) {
    // Two-argument variant, posted the same way as the one-argument notifyInfo below.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.notifyInfo(title, msg);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void stopAnimatingBtnBuy() {
    // The buy, sell and close animation stops are each posted, so they take effect in the order
    // they were posted relative to the other UI updates on this handler.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.stopAnimatingBtnBuy();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void updatePositionUI(final PosXml position) {
    // Only the reference to position is captured, so the superclass reads the object as it stands
    // when the posted task runs, not as it was at this call.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.updatePositionUI(position);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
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
          InstrumentPanel_.super.stopAnimatingBtnClose();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void showPositionLayout(final boolean positionLayout) {
    // The layout switch is deferred like the other UI calls, so code that checks visibility right
    // after this returns still sees the old state.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.showPositionLayout(positionLayout);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void processResponse(final ResponseEntity<CFDResponse> response, final String instrumentID) {
    // Response handling moves to the handler's thread together with the instrument ID it belongs
    // to; any RuntimeException while processing it is only logged.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.processResponse(response, instrumentID);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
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
          InstrumentPanel_.super.stopAnimatingBtnSell();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void positionReductionConfirm(final String newMargin, final int quantity) {
    // The confirmation for newMargin and quantity is posted to the handler's thread, whereas
    // doPositionReduction runs in the background.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.positionReductionConfirm(newMargin, quantity);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void notifyInfo(final String msg) {
    // Posted like the other UI calls, so it runs after any earlier posted updates.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.notifyInfo(msg);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void updateQuoteUI(final QuoteXml quote) {
    // Each quote update is posted separately, so a burst of updates is applied one by one in the
    // order received.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.updateQuoteUI(quote);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void onOrderConfirmed(final EnumOrderDirection orderDir, final Integer quantity) {
    // BackgroundExecutor runs the superclass logic on a worker thread and this returns
    // immediately, so callers cannot assume the order has been handled when it returns.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.onOrderConfirmed(orderDir, quantity);
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void doPositionReduction() {
    // Runs on a worker thread, so it can be called from a click handler without blocking the UI
    // thread.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.doPositionReduction();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void updatePositions() {
    // Called from InstrumentPanelPositionRefresh.onDataUpdated on each open-positions update; the
    // work runs on a worker thread, so that observer callback returns at once.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.updatePositions();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void updateQuotes() {
    // The superclass quote update runs on a worker thread, with any RuntimeException logged under
    // the class-name tag like every wrapper here.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.updateQuotes();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void doClosePosition() {
    // Closing runs on a worker thread; a failure surfaces only as a log entry, not as an exception
    // to the caller.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          InstrumentPanel_.super.doClosePosition();
        } catch (RuntimeException e) {
          Log.e("InstrumentPanel_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }
}
