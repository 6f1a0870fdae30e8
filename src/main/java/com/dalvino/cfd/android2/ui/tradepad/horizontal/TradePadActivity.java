/*
 * Runs a landscape trading screen for one instrument at a time: it shows account figures, quotes,
 * the open position, a clock and a leverage panel, and it places market orders or closes the
 * position. Buy, sell and close each need two taps. The first tap starts a three-second countdown
 * on a Timer, and a second tap within that window cancels the timer and acts. Network calls run in
 * @Background methods, and their results come back through @UiThread methods. Refresh observers,
 * adapters, the chart and the sensor start and stop with the activity lifecycle, setup is delayed
 * 500 ms after views are bound, and leaving landscape finishes the activity with RESULT_OK.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.lockpattern.PatternController;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.CFDActivity;
import com.dalvino.cfd.android2.ui.chart.ChartPanel;
import com.dalvino.cfd.android2.ui.components.pickerwheel.IPickerWheelListener;
import com.dalvino.cfd.android2.ui.components.pickerwheel.QuantityPickerWheel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.ui.tradepad.EnumTradePadInstruments;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.util.sensor.SensorController;
import com.dalvino.cfd.android2.util.sensor.SensorListener;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdStatPref;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;
import com.dalvino.cfd.android2.xml.request.dataownmodify.FEQuoteXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCreateXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownmodified.EnumExecTyp;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

// use it only in landscape
@EActivity(R.layout.activity_trade_pad)
public class TradePadActivity extends CFDActivity implements RefreshObserver, SensorListener {

  private static final Logger LOG = LoggerFactory.getLogger(TradePadActivity.class.getSimpleName());

  @Bean
  protected StopLossTakeProfitManager sltpManager;

  @ViewById(R.id.trade_pad_total_margin)
  protected TextView totalMargin;

  @ViewById(R.id.trade_pad_total_guv)
  protected TextView totalGUV;

  @ViewById(R.id.trade_pad_zeit)
  protected TextView zeit;

  @ViewById(R.id.trade_pad_cash)
  protected TextView cashTextView;

  @Bean
  protected TradePadQuotesAdapter tradePadQuotesAdapter;

  @Bean
  protected TradePadInstrumentButtonsManager tradePadInstrumentButtonsManager;

  @Bean
  protected TradePadPositionAdapter tradePadPositionAdapter;

  @Bean
  protected AccountInfoRefreshObservableImpl refreshData;

  @ViewById(R.id.trade_pad_spiner_quantity)
  protected QuantityPickerWheel spinnerWheel;

  @ViewById(R.id.trade_pad_button_buy_price)
  protected TextView btnBuyPrice;

  @ViewById(R.id.trade_pad_button_buy_counter)
  protected TextView btnBuyCounter;

  @ViewById(R.id.trade_pad_button_buy_info_text)
  protected TextView btnBuyInfoText;

  @ViewById(R.id.trade_pad_button_buy_animation)
  protected ImageView btnBuyAnimationImageView;

  /**
   * True between the first buy tap and either the second tap, the end of the countdown or an
   * instrument switch; while it is true, a buy tap confirms instead of starting a countdown.
   * buyTimer drives that countdown and is replaced each time one starts.
   */
  private boolean btnBuyCounting = false;
  private Timer buyTimer;

  @ViewById(R.id.trade_pad_button_sell_price)
  protected TextView btnSellPrice;

  @ViewById(R.id.trade_pad_button_sell_counter)
  protected TextView btnSellCounter;

  @ViewById(R.id.trade_pad_button_sell_info_text)
  protected TextView btnSellInfoText;

  @ViewById(R.id.trade_pad_button_sell_animation)
  protected ImageView btnSellAnimationImageView;

  private boolean btnSellCounting = false;
  private Timer sellTimer;

  @ViewById(R.id.trade_pad_position_guv_number)
  protected TextView positionGuvNumber;

  @ViewById(R.id.trade_pad_position_guv_counter)
  protected TextView positionGuvCounter;

  @ViewById(R.id.trade_pad_position_guv_counting_layout)
  protected LinearLayout positionGuvCounterLayout;

  /**
   * Same pair for the close-position button in the middle, whose countdown runs on cancelTimer.
   */
  private boolean btnMiddleCounting = false;
  private Timer cancelTimer;

  @ViewById(R.id.trade_pad_vertical_progressbar)
  protected ProgressBar progressBar;

  @ViewById(R.id.trade_pad_progres_bar_percentil)
  protected TextView progresBarPercentil;

  @ViewById(R.id.trade_pad_leverage_number)
  protected TextView tradePadLeverageNumber;

  @ViewById(R.id.trade_pad_leverage_layout)
  protected View tradePadLeverageLayout;

  // leverage panel -- START --
  protected TradePadLeveragePanel_ tradePadLeveragePanel;

  @ViewById(R.id.tradePadLeveragePanelQuantityValueTextView)
  protected TextView tradePadLeveragePanelQuantityValue;

  @ViewById(R.id.tradePadLeveragePanelMarginValueTextView)
  protected TextView tradePadLeveragePanelMarginValue;

  @ViewById(R.id.tradePadLeveragePanelLeverageValueTextView)
  protected TextView tradePadLeveragePanelLeverageValue;

  @ViewById(R.id.tradePadLeveragePanelLeverageLastTextView)
  protected TextView tradePadLeveragePanelLeverageLast;

  @ViewById(R.id.tradePadLeveragePanelLeverageMiddleTextView)
  protected TextView tradePadLeveragePanelLeverageMid;

  @ViewById(R.id.tradePadLeverageSeekBar)
  protected SeekBar tradePadLeverageSeekBar;
  // leverage panel -- END --

  private ChartPanel chartPanel;

  /**
   * Set once by initClock, so running init again never schedules a second clock.
   */
  private Thread updateTimeAndPulse;

  /**
   * Pool of eight core threads created in onCreate and shut down in onDestroy; here it drives the
   * three-second clock.
   */
  private ScheduledThreadPoolExecutor threadExecutor;

  /**
   * Starts true, so every confirmed buy or sell shows the market-closed error until
   * setMarketClosed(false) is called.
   */
  private boolean isMarketClosed = true;

  /**
   * Stays null until the delayed init runs, which is why onPause, onResume and onDestroy check it.
   */
  private SensorController sensorController = null;

  /**
   * Lets orientationChanged finish the activity only once even if the sensor reports repeatedly;
   * onResume clears it.
   */
  private boolean orientationAlreadyChanged = false;

  @Bean
  protected DataDynamic dataDynamic;

  @Bean
  protected DataStatic dataStatic;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature only takes effect before the content view is installed, so it comes
    // before super.onCreate.
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    threadExecutor = new ScheduledThreadPoolExecutor(8);
  }

  @AfterViews
  protected void initTradePad() {
    // The wheel callback sends every quantity change to onQuantityChanged, which refreshes the
    // leverage panel and the margin.
    spinnerWheel.init(new IPickerWheelListener() {

      @Override
      public void updateValue(int value) {
        onQuantityChanged(value);
      }
    });
    // The rest of setup runs 500 ms later on the UI thread, posted through the wheel view.
    spinnerWheel.postDelayed(new Runnable() {

      @Override
      public void run() {
        init();
      }
    }, 500);
  }

  private void init() {
    // initLeveragePanel assigns tradePadLeveragePanel, which showLeveragePanel,
    // leverageElementClicked and onLeveragePanelClick dereference, and initSensor creates
    // sensorController; both fields are null until this runs.
    initObservable();
    initClock();
    initLeveragePanel();
    tradePadInstrumentButtonsManager.initAdapter();
    initSensor();
  }

  private void initLeveragePanel() {
    tradePadLeveragePanel = (TradePadLeveragePanel_) findViewById(R.id.tradePadLeveragePanel);

    OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // nothing to do
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        tradePadLeveragePanel.stopVisibilityTimer();
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // An instrument without a default leverage has no leverage to choose.
        if (currentInstrument != null && currentInstrument.getLeverage() != null) {
          // Progress runs from 0 to max, so adding 1 maps it to leverages 1 through the default.
          // Example: a default of 20 gives max 19; progress 9 shows 10 and stores custom leverage
          // 10, while progress 19 shows 20 and clears the custom value.
          int sliderValue = tradePadLeverageSeekBar.getProgress() + 1;
          String value = String.valueOf(sliderValue);
          tradePadLeveragePanelLeverageValue.setText(value);
          tradePadLeverageNumber.setText(value);
          if (sliderValue != currentInstrument.getLeverage()) {
            currentInstrument.setCustomLeverage((long) sliderValue);
          } else {
            // the default leverage is selected again
            currentInstrument.setCustomLeverage(null);
          }
          setLeverageLayoutBackground();
          // The margin is recomputed after the leverage is stored because getCustomMarginCoef
          // reads the seek bar.
          recalculateMargin();
        }
      }
    };
    tradePadLeverageSeekBar.setOnSeekBarChangeListener(seekBarListener);
    // Runs once with the instrument known at setup time; setCurrentInstrument repeats it on each
    // switch.
    setLeverageLayoutBackground();
  }

  /**
   * Does nothing while no instrument is chosen. The slider listener clears the custom leverage
   * whenever it matches the default, so a non-null custom value normally selects the changed
   * background.
   */
  private void setLeverageLayoutBackground() {
    if (currentInstrument != null) {
      if (currentInstrument.getCustomLeverage() != null && currentInstrument.getCustomLeverage() != currentInstrument.getLeverage()) {
        tradePadLeverageLayout.setBackgroundResource(R.drawable.tradepad_leverage_changed);
      } else {
        tradePadLeverageLayout.setBackgroundResource(R.drawable.tradepad_quantity);
      }
    }
  }

  private void initObservable() {
    // Registers for account-info updates, which arrive in onDataUpdated, and starts the refresh;
    // onPause undoes these two calls and onResume repeats them.
    refreshData.addObserver(this);
    refreshData.goOn(true);
  }

  private void initClock() {
    if (updateTimeAndPulse == null) {
      updateTimeAndPulse = new TimeUpdater();
      // The first run is immediate, then it repeats every three seconds.
      threadExecutor.scheduleAtFixedRate(updateTimeAndPulse, 0, 3, TimeUnit.SECONDS);
    }
  }

  /**
   * Overridden with no body, so no action bar setup happens for this screen.
   */
  @Override
  protected void setupActionBar() {

  }

  @UiThread
  protected void setButtonText(TextView btn, String text) {
    btn.setText(text);
  }

  /**
   * Clears the counting flag and shows the price again in place of the countdown and info text. It
   * is called when the countdown ends, on the confirming tap and from setCurrentInstrument.
   */
  @UiThread
  protected void stopAnimatingBtnBuy() {
    btnBuyCounting = false;
    btnBuyCounter.setVisibility(View.INVISIBLE);
    btnBuyInfoText.setVisibility(View.INVISIBLE);
    btnBuyPrice.setVisibility(View.VISIBLE);
  }

  @UiThread
  protected void stopAnimatingBtnSell() {
    btnSellCounting = false;
    btnSellCounter.setVisibility(View.INVISIBLE);
    btnSellInfoText.setVisibility(View.INVISIBLE);
    btnSellPrice.setVisibility(View.VISIBLE);
  }

  @UiThread
  protected void stopAnimatingBtnClose() {
    btnMiddleCounting = false;
    positionGuvCounterLayout.setVisibility(View.INVISIBLE);
    positionGuvNumber.setVisibility(View.VISIBLE);
  }

  @Click(R.id.trade_pad_button_layout)
  protected void onButtonBuyClick() {
    // With no instrument chosen there is nothing to order, so the tap is ignored.
    if (currentInstrument != null) {

      if (btnBuyCounting) {
        // stop couting
        buyTimer.cancel();
        stopAnimatingBtnBuy();
        // A second tap during the countdown confirms. If the market is flagged closed, no order is
        // sent and an error is shown instead.
        if (isMarketClosed) {
          Utils.notifyError(getString(R.string.orders_error_title), getString(R.string.orders_market_closed_body));
        } else {
          // Passing null means no reject override is sent with the order.
          onOrderConfirmed(EnumOrderDirection.BUY, null);
        }
      } else {
        // start counting
        btnBuyCounting = true;
        // The adapter stops its own ASK-side animation on this button before the countdown takes
        // over the view.
        tradePadQuotesAdapter.stopAnimatingButton(EnumQuotesDir.ASK);
        btnBuyPrice.setVisibility(View.INVISIBLE);
        btnBuyCounter.setVisibility(View.VISIBLE);
        btnBuyInfoText.setVisibility(View.VISIBLE);
        buyTimer = new Timer();
        TimerTask updateBuyCounter = new ButtonBuyTimer(btnBuyCounter);
        // With delay 0 and a period of 1000 ms, the task shows 3, 2 and 1 and ends the countdown
        // on its fourth run, about three seconds after the tap.
        buyTimer.scheduleAtFixedRate(updateBuyCounter, 0, 1000);
      }

    }
  }

  @Click(R.id.trade_pad_button_sell_layout)
  protected void onButtonSellClick() {
    // Mirror of onButtonBuyClick for the BID side; the second tap sends a SELL order.
    if (currentInstrument != null) {
      if (btnSellCounting) {
        // stop couting
        sellTimer.cancel();
        stopAnimatingBtnSell();
        if (isMarketClosed) {
          Utils.notifyError(getString(R.string.orders_error_title), getString(R.string.orders_market_closed_body));
        } else {
          onOrderConfirmed(EnumOrderDirection.SELL, null);
        }
      } else {
        // start couting
        btnSellCounting = true;
        tradePadQuotesAdapter.stopAnimatingButton(EnumQuotesDir.BID);
        btnSellPrice.setVisibility(View.INVISIBLE);
        btnSellCounter.setVisibility(View.VISIBLE);
        btnSellInfoText.setVisibility(View.VISIBLE);
        sellTimer = new Timer();
        TimerTask updateSellCounter = new ButtonSellTimer(btnSellCounter);
        sellTimer.scheduleAtFixedRate(updateSellCounter, 0, 1000);
      }
    }
  }

  @Click(R.id.trade_pad_position_guv)
  protected void onButtonMiddleClick() {
    // Taps do nothing while the adapter reports no open position. Unlike buy and sell, closing has
    // no market-closed check.
    if (tradePadPositionAdapter.isPositionOpen()) {
      if (btnMiddleCounting) {
        // stop couting
        cancelTimer.cancel();
        // doClosePosition is @Background, so the request runs off the UI thread while the
        // animation resets at once.
        doClosePosition();
        stopAnimatingBtnClose();
      } else {
        // start couting
        btnMiddleCounting = true;
        tradePadPositionAdapter.stopAnimatingMiddleButton();
        positionGuvCounterLayout.setVisibility(View.VISIBLE);
        positionGuvNumber.setVisibility(View.INVISIBLE);
        cancelTimer = new Timer();
        TimerTask updateCancelCounter = new ButtonCloseTimer(positionGuvCounter);
        cancelTimer.scheduleAtFixedRate(updateCancelCounter, 0, 1000);
      }
    }
  }

  /**
   * Clamps the value to the bar's 0 to 100 range before showing it; for example 130 shows 100% and
   * -5 shows 0%.
   */
  public void setRiskLevel(int level) {
    if (level < 0) {
      level = 0;
    } else if (level > 100) {
      level = 100;
    }
    this.progressBar.setProgress(level);
    this.progresBarPercentil.setText(level + "%");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops every refresh source so no callbacks arrive while paused; the chart is stopped only in
    // onDestroy.
    refreshData.removeObserver(this);
    refreshData.goOn(false);
    tradePadQuotesAdapter.continueRefreshing(false);
    tradePadPositionAdapter.continueRefreshing(false);
    if (sensorController != null) {
      sensorController.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts what onPause stopped, plus the chart. Clearing orientationAlreadyChanged lets the
    // sensor finish the activity again.
    refreshData.addObserver(this);
    refreshData.goOn(true);
    tradePadQuotesAdapter.continueRefreshing(true);
    tradePadPositionAdapter.continueRefreshing(true);
    getChartPanel().continueRefreshing(true);
    if (sensorController != null) {
      sensorController.onResume();
    }
    orientationAlreadyChanged = false;

    // The lock pattern is shown on every resume, and its result comes back through
    // onActivityResult.
    PatternController.setActivity(this);
    PatternController.showLockPattern();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    /* Process the used key pattern */
    PatternController.processActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Any orientation other than landscape ends the trade pad.
    if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
      returnToMainActivity();
    }
  }

  @Override
  public void onDestroy() {
    // Shutting down the executor stops further clock runs once the activity is gone.
    this.refreshData.removeObserver(this);
    threadExecutor.shutdown();
    getChartPanel().continueRefreshing(false);
    if (sensorController != null) {
      sensorController.onPause();
    }
    super.onDestroy();
  }

  @Override
  @UiThread
  public void onDataUpdated() {
    // @UiThread lets the refresh callback update views whatever thread it arrives on; free cash,
    // total margin and total P&L are shown with two decimals.
    RespAccountInfoXml accInfo = dataDynamic.getRespAccountInfo();
    Double cash = accInfo.getFreeCash();
    cashTextView.setText(formatPrice(cash));
    totalMargin.setText(formatPrice(accInfo.getTotMargin()));
    totalGUV.setText(formatPrice(accInfo.getTotPnL()));
  }

  private String formatPrice(Double price) {
    return Utils.formatPrice(price, 2, getResources());
  }

  /**
   * Null until setCurrentInstrument finds the chosen instrument in DataStatic; the buy, sell,
   * leverage and margin code all check it or depend on it.
   */
  private Instrument currentInstrument;

  public boolean setCurrentInstrument(EnumTradePadInstruments instrument) {
    // An unknown instrument still sets the field to null, which leaves the adapters and chart on
    // the old instrument while buy and sell taps are ignored.
    currentInstrument = getInstrumentFor(instrument);
    if (currentInstrument != null) {
      tradePadQuotesAdapter.setCurrentInstrument(instrument);
      tradePadPositionAdapter.setCurrentInstrument(instrument);

      // Any running countdown is cancelled so that a confirming tap cannot send an order for the
      // newly selected instrument.
      if (btnBuyCounting) {
        buyTimer.cancel();
        stopAnimatingBtnBuy();
      }
      if (btnSellCounting) {
        sellTimer.cancel();
        stopAnimatingBtnSell();
      }
      if (btnMiddleCounting) {
        cancelTimer.cancel();
        stopAnimatingBtnClose();
      }
      getChartPanel().setInstrument(instrument.getInstrumentID());
    }
    if (currentInstrument != null) {
      // The leverage shown is the custom value, else the default, else 0.
      Long leverage = 0L;
      Boolean isCustomLeverage = currentInstrument.getCustomLeverage() != null;
      if (isCustomLeverage) {
        leverage = currentInstrument.getCustomLeverage();
      } else if (currentInstrument.getLeverage() != null) {
        leverage = currentInstrument.getLeverage();
      }
      tradePadLeverageNumber.setText(leverage.toString());
      setLeverageLayoutBackground();

      // configureLeveragePanel calls intValue on the default leverage, so a missing one is 0 here.
      configureLeveragePanel(currentInstrument.getLeverage() != null ? currentInstrument.getLeverage() : 0L, currentInstrument.getCustomLeverage());
    }
    return currentInstrument != null;
  }

  private void configureLeveragePanel(Long leverage, Long customLeverage) {
    // Example: a default of 20 with a custom 5 shows 5, sets max 19 and progress 4, and labels 20
    // at the end and 10 in the middle. An odd default such as 25 gives a middle label of 12
    // through integer division.
    Long shownLeverage = customLeverage != null ? customLeverage : leverage;
    tradePadLeveragePanelLeverageValue.setText(shownLeverage.toString());
    tradePadLeverageSeekBar.setMax(leverage.intValue() - 1); // progress already gives minimum 1
    // SeekBar.setProgress notifies the listener when the value changes, and the listener then
    // derives the same custom leverage again from the slider.
    tradePadLeverageSeekBar.setProgress(shownLeverage.intValue() - 1); // progress already gives minimum 1
    tradePadLeveragePanelLeverageLast.setText(String.valueOf(leverage.intValue()));
    tradePadLeveragePanelLeverageMid.setText(String.valueOf(leverage.intValue() / 2));
  }

  private Instrument getInstrumentFor(EnumTradePadInstruments instrument) {
    // May return null for an id DataStatic does not know, which setCurrentInstrument reports as
    // false.
    return dataStatic.getInstrumentById(instrument.getInstrumentID());
  }

  private ChartPanel getChartPanel() {
    // Looked up on first use and then cached.
    if (chartPanel == null) {
      chartPanel = (ChartPanel) findViewById(R.id.trade_pad_center_graph);
    }
    return chartPanel;
  }

  /**
   * Passed to the executor as a Runnable and never started as its own thread; updateTime then
   * moves the work to the UI thread.
   */
  private class TimeUpdater extends Thread {

    @Override
    public void run() {
      updateTime();
    }
  }

  /* The back button is disabled on the trade pad. */
  @Override
  public void onBackPressed() {

  }

  /**
   * Countdown for the buy button. The runs with runCnt at 3, 2 and 1 show that number, and the run
   * at 0 cancels buyTimer and shows the price again.
   */
  @SuppressWarnings("unused")
  protected class ButtonBuyTimer extends TimerTask {

    int runCnt = 3;
    TextView btn;

    ButtonBuyTimer(TextView btnBuy) {
      btn = btnBuy;
    }

    @Override
    public void run() {
      if (runCnt == 0) {
        buyTimer.cancel();
        stopAnimatingBtnBuy();
      } else {
        setButtonText(btn, "" + runCnt);
      }
      runCnt--;
    }
  }

  /**
   * Same countdown for the sell button, ending through sellTimer and stopAnimatingBtnSell.
   */
  @SuppressWarnings("unused")
  protected class ButtonSellTimer extends TimerTask {

    int runCnt = 3;
    TextView btn;

    ButtonSellTimer(TextView btnSel) {
      btn = btnSel;
    }

    @Override
    public void run() {
      if (runCnt == 0) {
        sellTimer.cancel();
        stopAnimatingBtnSell();
      } else {
        setButtonText(btn, "" + runCnt);
      }
      runCnt--;
    }
  }

  /**
   * Same countdown for the close button, ending through cancelTimer and stopAnimatingBtnClose.
   */
  @SuppressWarnings("unused")
  protected class ButtonCloseTimer extends TimerTask {

    int runCnt = 3;
    TextView btn;

    ButtonCloseTimer(TextView btnClose) {
      btn = btnClose;
    }

    @Override
    public void run() {
      if (runCnt == 0) {
        cancelTimer.cancel();
        stopAnimatingBtnClose();
      } else {
        setButtonText(btn, "" + runCnt);
      }
      runCnt--;
    }
  }

  /**
   * The value argument from the wheel is not used; the panel shows
   * spinnerWheel.getSelectedQuantity() instead.
   */
  private void onQuantityChanged(int quantity) {
    showLeveragePanel();
    tradePadLeveragePanelQuantityValue.setText(String.valueOf(spinnerWheel.getSelectedQuantity()));
    recalculateMargin();
  }

  public void recalculateMargin() {
    // Both fields are checked because getCustomMarginCoef dereferences currentInstrument. A null
    // margin from the adapter leaves the previous text in place.
    if (currentInstrument != null && spinnerWheel != null) {
      Double margin = tradePadQuotesAdapter.calculateMargin(spinnerWheel.getSelectedQuantity(), getCustomMarginCoef());
      if (margin != null) {
        tradePadLeveragePanelMarginValue.setText(Utils.formatPrice(margin));
      }
    }
  }

  /* Margin coefficient for the leverage selected on the seek bar. */
  private Double getCustomMarginCoef() {
    // Same progress + 1 mapping as the slider listener.
    int leverage = tradePadLeverageSeekBar.getProgress() + 1;
    // With a default leverage L, the coefficient Utils gives for the slider leverage is multiplied
    // by L and divided by the leverage Utils derives from the instrument's own coefficient.
    Double marginCoef = currentInstrument.getMarginCoef();
    // Without a default leverage no custom margin is sent, so the instrument's own coefficient holds.
    return currentInstrument.getLeverage() == null ? marginCoef : Utils.getCustomMarginCoefByLeverage(leverage, marginCoef) * currentInstrument.getLeverage() / Utils.getLeverageByMarginCoef(currentInstrument.getMarginCoef());
  }

  public boolean isBtnBuyCounting() {
    return btnBuyCounting;
  }

  public boolean isBtnSellCounting() {
    return btnSellCounting;
  }

  public boolean isBtnMiddleCounting() {
    return btnMiddleCounting;
  }

  @Background
  protected void doClosePosition() {
    try {
      // Builds the close request from the current instrument id and the adapter's current quote.
      InstXml instrumentToClose = new InstXml();
      instrumentToClose.setInstID(currentInstrument.getInstrumentID());
      instrumentToClose.setFeQuote(tradePadPositionAdapter.getCurrentFEQuote());
      ResponseEntity<CFDResponse> response = mgService.requestClosePosition(instrumentToClose);
      List<ExecutionReportXml> listOfReports = response.getBody().getDataOwnModified().getRespOrder();
      // Only the first execution report is read. A REJ shows the broker's reason, any other type
      // marks the position closed and resets the adapter, and a null or empty list shows a generic
      // failure.
      if (listOfReports != null && !listOfReports.isEmpty()) {
        ExecutionReportXml report = listOfReports.get(0);
        if (EnumExecTyp.REJ.equalsString(report.getExecTyp())) {
          Utils.notifyError(report.getRjctReasonText() + "");
        } else {
          tradePadPositionAdapter.setPositionWasClosed(true);
          tradePadPositionAdapter.setDefaultValues();
        }
      } else {
        Utils.notifyError(getString(R.string.position_close_failure));
      }
    } catch (CFDResponseEntityException e) {
      LOG.error(e.getMessage(), e);
      Utils.notifyError(e.getMessage());
    }
  }

  @Background
  protected void onOrderConfirmed(EnumOrderDirection orderDir, String rejectOverride) {
    // Runs off the UI thread, reading the instrument and the wheel quantity before the request is
    // made.
    String instrumentID = currentInstrument.getInstrumentID();
    Integer quantity = spinnerWheel.getSelectedQuantity();
    // A missing quantity or one below 1 is only logged: the user sees no message and no request is
    // made.
    if (quantity == null || quantity < 1) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Invalid order amount");
      }
      return;
    }

    if (LOG.isInfoEnabled()) {
      LOG.info("Sending order request {} {}", orderDir, instrumentID);
    }

    OrderCreateXml orderXml = new OrderCreateXml();
    orderXml.setInstID(instrumentID);
    orderXml.setOrdDir(orderDir);
    // A market order with a pending status preference, whose valid date is the current date in the
    // format from Utils.getCurrentDateInMGFormat.
    orderXml.setOrdType(EnumOrdType.M);
    orderXml.setQuantity(quantity);
    orderXml.setValidDate(Utils.getCurrentDateInMGFormat());
    orderXml.setOrdIDUsr(dataStatic.getOrdIdUsr());
    orderXml.setOrdStatPref(EnumOrdStatPref.PND);
    // A custom leverage is sent as its reciprocal margin; for example leverage 10 becomes "0.1".
    // Without one, no custom margin is set.
    if (currentInstrument.getCustomLeverage() != null) {
      orderXml.setCustomMargin(Double.toString(1.0 / currentInstrument.getCustomLeverage()));
    }
    orderXml.setRjctOverride(rejectOverride);

    FEQuoteXml feQuote = new FEQuoteXml();
    QuoteXml quoteXml = dataDynamic.getQuote(instrumentID);
    feQuote.setQuoteData(quoteXml.getQuoteData());
    // The last price is the midpoint of ask and bid; for example ask 101 and bid 99 give 100.
    feQuote.setLastPx((quoteXml.findFirstQuotePrice(EnumQuotesDir.ASK) + quoteXml.findFirstQuotePrice(EnumQuotesDir.BID)) * 0.5);
    // A quote timestamp that fails to parse becomes null here.
    feQuote.setTimestamp(getLongFromXmlDate(quoteXml.getTimestamp()));
    orderXml.setFeQuote(feQuote);

    // The sign is flipped for buys only for the closing check below; the order already holds the
    // positive quantity.
    if (orderDir == EnumOrderDirection.BUY) {
      quantity = -1 * quantity;
    }

    // Example: buying 5 turns quantity into -5, so the order counts as closing when the adapter's
    // quantity is -5; selling 5 closes a quantity of 5.
    boolean positionWasJustClosed = tradePadPositionAdapter.getQuantity() - quantity == 0;

    try {
      ResponseEntity<CFDResponse> response = mgService.createOrder(orderXml);
      // processResponse is @UiThread, so the result is handled back on the UI thread.
      processResponse(response, positionWasJustClosed, orderXml.getInstID());
    } catch (CFDResponseEntityException e) {
      LOG.error(e.getMessage(), e);
      Utils.notifyError(e.getMessage());
    }
  }

  @UiThread
  protected void processResponse(ResponseEntity<CFDResponse> response, boolean positionWasJustClosed, String instrumentID) {
    // A null report means no usable answer, so request_failed is shown and the position is left as
    // it was.
    ExecutionReportXml executionReport = Utils.extractExecutionReport(response);
    if (executionReport == null) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Order failed");
      }
      Utils.notifyError(getResources().getString(R.string.request_failed));
    } else {
      if (!EnumExecTyp.REJ.equalsString(executionReport.getExecTyp())) {
        if (LOG.isInfoEnabled()) {
          LOG.info("Order accepted");
        }
        // A closing order resets the adapter; any other accepted order registers the instrument's
        // quote with sltpManager.
        if (positionWasJustClosed) {
          tradePadPositionAdapter.setDefaultValues();
          tradePadPositionAdapter.setPositionWasClosed(true);
        } else {
          tradePadPositionAdapter.setPositionWasClosed(false);
          sltpManager.addInstrumentIfNecessary(dataDynamic.getQuote(instrumentID), this);
        }
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.order_accepted), Toast.LENGTH_SHORT);
        toast.show();
      } else { // REJ by the broker
        if (LOG.isInfoEnabled()) {
          LOG.info("Order rejected.");
        }
        String title = getResources().getString(R.string.create_order_rejected_hard_title);
        // The broker's reject reason passes through toSafeFrontendView before it is shown.
        String message = Utils.toSafeFrontendView(executionReport.getRjctReasonText());

        Utils.notifyInfo(title, message);

      }
      // Runs after both accepted and rejected orders, resetting the adapter whenever its quantity
      // is 0.
      checkPosition();
    }
  }

  private void checkPosition() {
    if (tradePadPositionAdapter.getQuantity() == 0) {
      tradePadPositionAdapter.setDefaultValues();
    }
  }

  private SimpleDateFormat df = null;

  /**
   * Parses a quote time without fractional seconds or zone suffix as Berlin local time. The format
   * is built once and reused, one parse at a time. Text after the seconds is ignored by parse, and
   * any parse failure returns null.
   */
  private synchronized Long getLongFromXmlDate(String xmlDate) {
    Long res = null;
    if (df == null) {
      df = new SimpleDateFormat(Utils.XSD_DATETIME_FORMAT, Locale.GERMAN);
      df.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
    }
    try {
      res = df.parse(xmlDate).getTime();
    } catch (Exception e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Received unparseable xmlDate '" + xmlDate + "'!", e);
      }
    }
    return res;
  }

  @UiThread
  protected void updateTime() {
    Date date = new Date();
    // Uses the device's default time zone, unlike the Berlin format used for quote times.
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    // Keeps the label's prefix and replaces its last five characters, the previous HH:mm; for
    // example a label ending in 14:05 becomes one ending in 14:08. The label must hold at least
    // five characters, or substring throws.
    String timestamp = (String) zeit.getText();
    timestamp = timestamp.substring(0, timestamp.length() - 5);
    zeit.setText(timestamp + sdf.format(date));

  }

  public void setMarketClosed(boolean isClosed) {
    this.isMarketClosed = isClosed;
  }

  /**
   * Toggles the panel between GONE and VISIBLE, refreshing quantity and margin before showing it.
   * The View parameter matches the signature Android requires for android:onClick handlers.
   */
  public void leverageElementClicked(View v) {
    if (currentInstrument != null) {
      if (tradePadLeveragePanel.getVisibility() == View.GONE) {
        tradePadLeveragePanelQuantityValue.setText(String.valueOf(spinnerWheel.getSelectedQuantity()));
        recalculateMargin();
        tradePadLeveragePanel.setVisibility(View.VISIBLE);
      } else {
        tradePadLeveragePanel.setVisibility(View.GONE);
      }
    }
  }

  private void showLeveragePanel() {
    if (currentInstrument != null) {
      // Quantity changes call setTemporaryVisibility, while touches on the seek bar and
      // onLeveragePanelClick call stopVisibilityTimer.
      tradePadLeveragePanel.setTemporaryVisibility();
    }
  }

  public void onLeveragePanelClick(View v) {
    tradePadLeveragePanel.stopVisibilityTimer();
  }

  private void initSensor() {
    // Registers this activity as the sensor listener, with landscape passed as the orientation.
    sensorController = new SensorController(this, this, Configuration.ORIENTATION_LANDSCAPE);
  }

  @Override
  public void orientationChanged() {
    if (!this.orientationAlreadyChanged) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Orientation chagend");
      }
      orientationAlreadyChanged = true;
      returnToMainActivity();
    }

  }

  private void returnToMainActivity() {
    // Finishes with RESULT_OK and an empty intent; both configuration changes and sensor-detected
    // orientation changes come through here.
    Intent returnIntent = new Intent();
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }
}
