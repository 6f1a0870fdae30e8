/*
 * Shows one instrument's live quote as a tradeable panel and switches to a position view while a
 * position exists for it. Quote refreshes call onDataUpdated, which reads the latest quote from
 * dynData on a background thread and repaints prices, arrows, performance and trading status on
 * the UI thread. The position path does the same for margin, volume and P&L. Buy, sell and close
 * use a two-tap confirmation: the first tap starts a three-second countdown on a Timer, and a
 * second tap inside that window sends the order, close or reduction through mgService. Data
 * requests start only after both init (run 500 ms after construction) and subscribeInstrument have
 * happened, in either order.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.AnimationRes;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.lockpattern.PatternController;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.StopLossTakeProfitManager;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.dialogs.CustomConfirmationDialog;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.DrawableCache;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.NotificationDialogManager;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdStatPref;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;
import com.dalvino.cfd.android2.xml.request.dataownmodify.FEQuoteXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCreateXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.EnumTradingStatus;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownmodified.EnumExecTyp;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * The generated subclass injects views, beans and the scale animation. Most fields below hold the
 * last values painted, so each update only touches views whose value changed.
 */
@EViewGroup(R.layout.instrument_panel_main)
public class InstrumentPanel extends LinearLayout implements RefreshObserver {
	/**
	 * Appended after the formatted amount in updatePrice, for example "1.000 €" on both trade
	 * buttons.
	 */
	private static final String EURO_SYMBOL = "€";

	private static final Logger LOG = LoggerFactory.getLogger(InstrumentPanel.class.getSimpleName());

	// animations
	@AnimationRes(R.anim.scale)
	protected static Animation scaleAnimation;
	/**
	 * instrumentPanel and positionPanel are the two alternative layouts; showPositionLayout keeps
	 * exactly one of them visible and records which one in isPositionLayout.
	 */
	@ViewById(R.id.instrumentPanelLayout)
	protected View instrumentPanel;
	@ViewById(R.id.positionPanelLayout)
	protected View positionPanel;

	// TradePad visible elements
	@ViewById(R.id.priceSellTextView)
	protected TextView priceSellTextView;
	@ViewById(R.id.priceBuyTextView)
	protected TextView priceBuyTextView;
	@ViewById(R.id.pInstrumentNameTextView)
	protected TextView pInstrumentNameTextView;
	@ViewById(R.id.pSymbolTextView)
	protected TextView pSymbolTextView;
	@ViewById(R.id.pMarginValueTextView)
	protected TextView pMarginValueTextView;
	@ViewById(R.id.pMarginTextView)
	protected TextView pMarginTextView;
	@ViewById(R.id.pTimeTextView)
	protected TextView pTimeTextView;
	@ViewById(R.id.pTradingStatusTextView)
	protected TextView pTradingStatusTextView;
	/**
	 * Arrows for the latest tick. updateQuoteUI hides both on every quote and shows at most one,
	 * and only while trading is open and a price moved.
	 */
	@ViewById(R.id.upImageView)
	protected View upImageView;
	@ViewById(R.id.downImageView)
	protected View downImageView;
	@ViewById(R.id.longImageView)
	protected TextView longImageView;
	@ViewById(R.id.shortImageView)
	protected TextView shortImageView;
	@ViewById(R.id.symbolTextView)
	protected TextView symbolTextView;
	@ViewById(R.id.instrumentNameTextView)
	protected TextView instrumentNameTextView;
	@ViewById(R.id.tradingStatusTextView)
	protected TextView tradingStatusTextView;
	@ViewById(R.id.performanceAbsValueTextView)
	protected TextView performanceAbsValueTextView;
	@ViewById(R.id.performancePercentTextView)
	protected TextView performancePercentTextView;
	@ViewById(R.id.timeTextView)
	protected TextView timeTextView;
	@ViewById(R.id.sellTextView)
	protected TextView sellTextView;
	@ViewById(R.id.buyTextView)
	protected TextView buyTextView;
	@ViewById(R.id.leverageTextView)
	protected TextView leverageTextView;
	@ViewById(R.id.glattstellenTextView)
	protected TextView glattstellenTextView;
	@ViewById(R.id.guvTextView)
	protected TextView guvTextView;
	@ViewById(R.id.quoteguvTextView)
	protected TextView quoteguvTextView;

	/**
	 * The four TransitionDrawables below flash a trade button when its price rises or falls
	 * (startQuoteTransition). They are reset on the first tap of a countdown.
	 */
	@ViewById(R.id.instrument_panel_buy_button_trans_up_image)
	protected ImageView instrumentPanelBuyButtonTransUpImage;

	@ViewById(R.id.instrument_panel_buy_button_trans_down_image)
	protected ImageView instrumentPanelBuyButtonTransDownImage;

	@ViewById(R.id.instrument_panel_sell_button_trans_up_image)
	protected ImageView instrumentPanelSellButtonTransUpImage;

	@ViewById(R.id.instrument_panel_sell_button_trans_down_image)
	protected ImageView instrumentPanelSellButtonTransDownImage;

	/**
	 * Overlay images shown only while the matching button's confirmation countdown runs.
	 */
	@ViewById(R.id.instrument_panel_confirm_buy_button_image1)
	protected ImageView instrumentPanelConfirmBuyButtonImage;

	@ViewById(R.id.instrument_panel_confirm_sell_button_image1)
	protected ImageView instrumentPanelConfirmSellButtonImage;

	@ViewById(R.id.quoteBuyTextView)
	protected TextView quoteBuyTextView;
	@ViewById(R.id.quoteSellTextView)
	protected TextView quoteSellTextView;

	@ViewById(R.id.position_panel_image_green)
	protected ImageView positionPanelImageGreen;
	@ViewById(R.id.position_panel_image_red)
	protected ImageView positionPanelImageRed;
	@ViewById(R.id.instrument_panel_symbol_image_green)
	protected ImageView instrumentPanelSymbolImageGreen;
	@ViewById(R.id.instrument_panel_symbol_image_red)
	protected ImageView instrumentPanelSymbolImageRed;
	/**
	 * Green and red variants of the close button; the visible one follows the P&L sign, except
	 * during the close countdown.
	 */
	@ViewById(R.id.instrument_panel_postion_red_button_image)
	protected ImageView instrumentPanelPostionRedButtonImage;
	@ViewById(R.id.instrument_panel_postion_green_button_image)
	protected ImageView instrumentPanelPostionGreenButtonImage;
	@ViewById(R.id.instrumentPanelBuyButton)
	protected View buyButtonLayout;
	@ViewById(R.id.instrumentPanelSellButton)
	protected View sellButtonLayout;

	@ViewById(R.id.InstrumentPanelSellInfoText)
	protected TextView sellInfoTextView;
	@ViewById(R.id.InstrumentPanelCloseInfoText)
	protected TextView closeInfoTextView;

	/**
	 * Counters show the countdown digits written by the timer tasks through setButtonText.
	 */
	@ViewById(R.id.InstrumentPanelBuyCounter)
	protected TextView buyCounterTextView;
	@ViewById(R.id.InstrumentPanelCloseCounter)
	protected TextView closeCounterTextView;
	@ViewById(R.id.InstrumentPanelSellCounter)
	protected TextView sellCounterTextView;

	@ViewById(R.id.InstrumentPanelBuyInfoText)
	protected TextView buyInfoTextView;

	/**
	 * The panel's instrument. Its ID keys every lookup in dynData and every request to the server.
	 */
	protected Instrument instrument;
	/**
	 * Start at 0.0, so the first quote always counts as a change. With trading open, a first bid
	 * of 99.5 is greater than 0.0, which shows the up arrow and flashes both buttons up.
	 */
	private Double bidPrice = 0.0, askPrice = 0.0;
	/**
	 * Timestamp of the last applied quote. updateQuotes skips any quote whose timestamp equals it.
	 */
	private String updateTime = "";
	/**
	 * When true, the position layout is shown from init on and is never swapped back to the quote
	 * layout.
	 */
	private boolean positionOnlyMode = false;

	/**
	 * 100 means the close button closes the whole position; any other value reduces it by that
	 * percentage through doPositionReduction. Set by updateReductionPercent.
	 */
	private int posReductionPercent = 100;
	/**
	 * onOrderConfirmed divides this by the margin for one unit to size buy and sell orders.
	 * Example: 1000 / 30.0 = 33.3, which truncates to 33 units.
	 */
	private int maxPrice = 0; // Price with margin which we accept to pay
								// (available cash)

	protected boolean btnBuyCounting = false;
	protected boolean btnSellCounting = false;
	protected boolean btnCloseCounting = false;

	/**
	 * Each arming creates a new Timer. It is cancelled either by the second tap or by its own task
	 * once the count reaches zero.
	 */
	private Timer buyTimer, sellTimer, cancelTimer;

	private Map<View, ObjectAnimator> buttonObjectAnimators = new HashMap<View, ObjectAnimator>(2);

	/**
	 * Created on first use in getLongFromXmlDate and reused afterwards.
	 */
	private SimpleDateFormat df = null;

	/**
	 * Starts true, so buy and sell taps show the market-closed error until a TRADING_OPEN quote
	 * arrives.
	 */
	private boolean isMarketClosed = true;

	/**
	 * Last position values painted. updatePositionUI compares against these and repaints only the
	 * parts that differ.
	 */
	private Double positionMargin = -1.0;
	private Double positionPnl = -1.0;
	private int positionVolume = -1;
	/**
	 * Set on the background thread by updatePositions and read and cleared on the UI thread by
	 * updatePositionUI, hence volatile.
	 */
	private volatile boolean showPositionLayout = false;
	private boolean isPositionLayout = false;
	/**
	 * Null until the first quote. equals(null) is false, so the first quote always runs the status
	 * block in updateQuoteUI.
	 */
	private EnumTradingStatus tradingStatus = null;
	private Double changePercent = 0.0;
	private Double changeNominal = 0.0;
	/**
	 * -2 is a value compareTo does not return here, so the first nominal change always sets a
	 * colour.
	 */
	private int changeCompare = -2;

	/**
	 * initialized and subscribe form a handshake: init and subscribeInstrument each check the
	 * other's flag, so requests start once, whichever of them runs last.
	 */
	private boolean initialized = false;
	private boolean subscribe = false;

	/**
	 * Decimal places for prices and nominal change, taken from the trading params. Defaults to 2
	 * when the instrument has none.
	 */
	private int decimalPlaces;
	private TradingParamXml tradingParams;
	@Bean
	protected DataStatic data;
	@Bean
	protected DataDynamic dynData;
	@Bean
	protected DrawableCache drawableCache;
	@Bean
	protected QuotesRefreshObservableImpl refreshQuotes;
	@Bean
	protected InstrumentPanelPositionRefresh refreshOpenPositions;
	@Bean
	protected StopLossTakeProfitManager sltpManager;
	@Bean
	protected MobileGateService mgService;

	/**
	 * Normal mode: the quote layout is shown until a position for the instrument appears.
	 */
	public InstrumentPanel(final Instrument instrument, final Context context) {
		super(context);

		this.instrument = instrument;

		initInstrumentPanel();
	}

	// Instrument panel that shows the position layout only
	public InstrumentPanel(final Instrument instrument, final Context context, final boolean positionOnlyMode) {
		super(context);

		this.instrument = instrument;
		this.positionOnlyMode = positionOnlyMode;

		initInstrumentPanel();
	}

	/**
	 * Posts init onto the view's message queue to run 500 ms later on the UI thread, instead of
	 * calling it from the constructor; init writes to the injected views.
	 */
	private void initInstrumentPanel() {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
			}
		}, 500);
	}

	// Load data initially
	@AfterViews
	protected void initParams() {
		subscribe = false;
		tradingParams = data.getTradingParamByInstrument(instrument.getInstrumentID());
		decimalPlaces = tradingParams != null ? tradingParams.getPxDecPls() : 2;

		performanceAbsValueTextView.setVisibility(View.GONE);
		performancePercentTextView.setVisibility(View.GONE);
		timeTextView.setVisibility(View.GONE);
	}

	/**
	 * Fills the static texts, marks the panel initialized, and starts the data requests if
	 * subscribeInstrument was already called before this point.
	 */
	protected void init() {
		showPositionLabels(false);
		if (positionOnlyMode) {
			showPositionLayout(true);
		}
		setInstrumentPanelValues(instrument);
		setPositionPanelValues(instrument);
		initialized = true;
		if (subscribe) {
			subscribeInstrument();
		}
	}

	/**
	 * Before init has run this only records the request; init then completes it.
	 */
	public void subscribeInstrument() {
		subscribe = true;
		if (initialized) {
			requestQuotes();
			requestPositions();
		}
	}

	public String getInstrumentId() {
		return instrument.getInstrumentID();
	}

	public Instrument getInstrument() {
		return instrument;
	}

	// margin and time labels on the position panel
	protected void showPositionLabels(final boolean visible) {
		if (visible) {
			if (!isMarketClosed) {
				pMarginValueTextView.setVisibility(View.VISIBLE);
				pMarginTextView.setVisibility(View.VISIBLE);
				pTimeTextView.setVisibility(View.VISIBLE);
			}
		} else {
			pMarginValueTextView.setVisibility(View.GONE);
			pMarginTextView.setVisibility(View.GONE);
			pTimeTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Two-tap sell. The first tap arms a three-second countdown. A second tap inside it cancels
	 * the timer, restores the button, and sends a sell order sized from maxPrice, unless the
	 * market is closed.
	 */
	@Click(R.id.instrumentPanelSellButton)
	protected void onSellClick() {
		if (btnSellCounting) {
			sellTimer.cancel();
			stopAnimatingBtnSell();
			if (isMarketClosed) {
				// Show error if market is closed
				Utils.notifyError(getContext().getString(R.string.orders_error_title),
						getContext().getString(R.string.orders_market_closed_body));
			} else {
				// A null quantity makes onOrderConfirmed derive the quantity from maxPrice.
				onOrderConfirmed(EnumOrderDirection.SELL, null);
			}
		} else {
			btnSellCounting = true;
			// Resets both flashes so the countdown overlay is not drawn over a running transition.
			stopQuoteTransition((TransitionDrawable) instrumentPanelSellButtonTransUpImage.getDrawable());
			stopQuoteTransition((TransitionDrawable) instrumentPanelSellButtonTransDownImage.getDrawable());
			instrumentPanelConfirmSellButtonImage.setVisibility(View.VISIBLE);
			sellCounterTextView.setVisibility(View.VISIBLE);
			sellInfoTextView.setVisibility(View.VISIBLE);
			quoteSellTextView.setVisibility(View.INVISIBLE);

			priceSellTextView.setVisibility(View.INVISIBLE);
			sellTextView.setVisibility(View.INVISIBLE);
			sellTimer = new Timer();
			TimerTask updateSellCounter = new ButtonSellTimer(sellCounterTextView);
			// Fixed-rate period of 1 s with no delay: the task shows 3, 2 and 1 at 0, 1 and 2 s,
			// and reverts the button at 3 s.
			sellTimer.scheduleAtFixedRate(updateSellCounter, 0, 1000L);

		}
	}

	/**
	 * Buy mirrors onSellClick on the ask side: the first tap arms a three-second countdown, and
	 * the second tap sends a buy order sized from maxPrice.
	 */
	@Click(R.id.instrumentPanelBuyButton)
	protected void onBuyClick() {

		if (btnBuyCounting) {
			buyTimer.cancel();
			stopAnimatingBtnBuy();

			if (isMarketClosed) {
				// Show error if market is closed
				Utils.notifyError(getContext().getString(R.string.orders_error_title),
						getContext().getString(R.string.orders_market_closed_body));
			} else {
				onOrderConfirmed(EnumOrderDirection.BUY, null);
			}
		} else {
			btnBuyCounting = true;
			stopQuoteTransition((TransitionDrawable) instrumentPanelBuyButtonTransUpImage.getDrawable());
			stopQuoteTransition((TransitionDrawable) instrumentPanelBuyButtonTransDownImage.getDrawable());
			instrumentPanelConfirmBuyButtonImage.setVisibility(View.VISIBLE);
			buyCounterTextView.setVisibility(View.VISIBLE);
			buyInfoTextView.setVisibility(View.VISIBLE);
			quoteBuyTextView.setVisibility(View.INVISIBLE);
			priceBuyTextView.setVisibility(View.INVISIBLE);
			buyTextView.setVisibility(View.INVISIBLE);
			buyTimer = new Timer();
			TimerTask updateBuyCounter = new ButtonBuyTimer(buyCounterTextView);
			buyTimer.scheduleAtFixedRate(updateBuyCounter, 0, 1000L);
		}
	}

	@Click(R.id.instrumentPanelDetailsButton)
	protected void onDetailsClick() {
		startDetailsActivity();
	}

	@Click(R.id.pInstrumentPanelDetailsButton)
	protected void onPositionDetailsClick() {
		startDetailsActivity();
	}

	/**
	 * Two-tap close. The second tap chooses a partial reduction or a full close from
	 * posReductionPercent, then restores the button.
	 */
	@Click(R.id.pPositionCloseButton)
	protected void onPositionCloseClick() {
		if (btnCloseCounting) {
			cancelTimer.cancel();
			if (posReductionPercent != 100) {
				doPositionReduction();
			} else {
				doClosePosition();
			}
			stopAnimatingBtnClose();
		} else {
			// The countdown, and with it the second tap's close, is armed only when a position
			// with a P&L exists for this instrument.
			if (dynData != null && instrument != null && instrument.getInstrumentID() != null
					&& dynData.getPositionFor(instrument.getInstrumentID()) != null
					&& dynData.getPositionFor(instrument.getInstrumentID()).getPositionPnL() != null) {
				btnCloseCounting = true;
				closeCounterTextView.setVisibility(View.VISIBLE);
				closeInfoTextView.setVisibility(View.VISIBLE);
				guvTextView.setVisibility(View.INVISIBLE);
				glattstellenTextView.setVisibility(View.INVISIBLE);
				quoteguvTextView.clearAnimation();
				quoteguvTextView.setVisibility(View.INVISIBLE);
				cancelTimer = new Timer();
				TimerTask updateCancelCounter = new ButtonCloseTimer(closeCounterTextView);
				cancelTimer.scheduleAtFixedRate(updateCancelCounter, 0, 1000L);
				if (posReductionPercent != 100) {
					// The confirmation text names the action the second tap will take, chosen from
					// the same percentage test used there.
					closeInfoTextView.setText(getContext().getString(R.string.tradepad_position_reduction_confirmation));
				} else {
					closeInfoTextView
							.setText((getContext().getString(R.string.tradepad_position_close_confirmation)));
				}
			}
		}
	}

	/**
	 * Clears the pattern-login flag before opening the details screen for this instrument, started
	 * for result with request code 1.
	 */
	private void startDetailsActivity() {
		PatternController.setShowPatternLoginFlag(false);
		TradePadDetailsActivity_.intent(getContext()).instrumentID(instrument.getInstrumentID())
				.startForResult(1);
	}

	private void setInstrumentPanelValues(final Instrument instrument) {
		instrumentNameTextView.setText(instrument.getName());
		symbolTextView.setText(instrument.getSymbol());
		// A null leverage is shown as "0".
		leverageTextView.setText(Long.toString(instrument.getLeverage() != null ? instrument.getLeverage().longValue() : 0L));
	}

	private void setPositionPanelValues(final Instrument instrument) {
		pInstrumentNameTextView.setText(instrument.getName());
		pSymbolTextView.setText(instrument.getSymbol());
	}

	/**
	 * Runs on the UI thread, so the background updatePositions can call it.
	 */
	@UiThread
	protected void showPositionLayout(final boolean positionLayout) {

		if (positionLayout) {

			instrumentPanel.setVisibility(View.GONE);
			positionPanel.setVisibility(View.VISIBLE);
			isPositionLayout = true;
		} else {
			instrumentPanel.setVisibility(View.VISIBLE);
			positionPanel.setVisibility(View.GONE);
			isPositionLayout = false;
		}

	}

	/**
	 * Recolours the position layout: red for a short layout, green otherwise. The caller passes
	 * true when P&L is negative. The close button images are left alone while the close countdown
	 * runs, so the countdown display stays intact.
	 */
	protected void showPositionShortLayout(final boolean shortLayout) {

		int positionColor, quoteColor, timeColor;
		if (shortLayout) {
			positionColor = getContext().getResources().getColor(R.color.instrument_panel_position_red_bg);
			quoteColor = getContext().getResources().getColor(R.color.instrument_panel_position_red_quote_bg);
			timeColor = getContext().getResources().getColor(R.color.instrument_panel_position_red_bg_time);

			positionPanelImageGreen.setVisibility(View.INVISIBLE);
			positionPanelImageRed.setVisibility(View.VISIBLE);

			instrumentPanelSymbolImageGreen.setVisibility(View.INVISIBLE);
			instrumentPanelSymbolImageRed.setVisibility(View.VISIBLE);

			if (!btnCloseCounting) {
				instrumentPanelPostionGreenButtonImage.setVisibility(View.INVISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.VISIBLE);
			}

		} else {
			positionColor = getContext().getResources().getColor(R.color.instrument_panel_position_green_bg);
			quoteColor = getContext().getResources().getColor(R.color.instrument_panel_position_green_quote_bg);
			timeColor = getContext().getResources().getColor(R.color.instrument_panel_position_green_bg_time);

			positionPanelImageGreen.setVisibility(View.VISIBLE);
			positionPanelImageRed.setVisibility(View.INVISIBLE);

			instrumentPanelSymbolImageGreen.setVisibility(View.VISIBLE);
			instrumentPanelSymbolImageRed.setVisibility(View.INVISIBLE);
			if (!btnCloseCounting) {
				instrumentPanelPostionGreenButtonImage.setVisibility(View.VISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.INVISIBLE);
			}

		}

		pInstrumentNameTextView.setTextColor(positionColor);
		pMarginTextView.setTextColor(positionColor);
		pMarginValueTextView.setTextColor(positionColor);
		pTimeTextView.setTextColor(timeColor);

		pTradingStatusTextView.setTextColor(positionColor);

		guvTextView.setTextColor(quoteColor);
		glattstellenTextView.setTextColor(quoteColor);

	}

	@Override
	public void onDataUpdated() {
		updateQuotes();
	}

	/**
	 * Reads the cached position off the UI thread. The position layout is requested through the
	 * volatile flag and is switched on in updatePositionUI.
	 */
	@Background
	protected void updatePositions() {
		final PosXml position = dynData.getPositionFor(instrument.getInstrumentID());

		if (position != null) {
			showPositionLayout = true;
			updatePositionUI(position);
		} else if (!positionOnlyMode && isPositionLayout) {
			showPositionLayout(false);
		}
	}

	@UiThread
	protected void updatePositionUI(PosXml position) {

		pTimeTextView.setText(Utils.getCurrentTime());

		// The layout switch happens only for the first position after the quote layout was shown.
		// The flag is then cleared, so later updates don't repeat it.
		if (showPositionLayout && !isPositionLayout) {
			showPositionLabels(true);
			showPositionLayout(true);
		}
		showPositionLayout = false;

		if (!positionMargin.equals(position.getMargin())) {
			pMarginValueTextView.setText(Utils.formatPrice(position.getMargin(), 2, getResources()));
			positionMargin = position.getMargin();
		}

		// Example: volume 5 shows "L 5", volume -5 shows "S 5", and volume 0 hides both labels.
		if (positionVolume != position.getVolume()) {
			// Positive quantity equals to long, negative - to short
			if (position.getVolume() > 0) {
				longImageView.setText("L " + position.getVolume());
				longImageView.setVisibility(View.VISIBLE);
				shortImageView.setVisibility(View.GONE);
			} else if (position.getVolume() < 0) {
				shortImageView.setText("S " + Math.abs(position.getVolume()));
				longImageView.setVisibility(View.GONE);
				shortImageView.setVisibility(View.VISIBLE);
			} else {
				longImageView.setVisibility(View.GONE);
				shortImageView.setVisibility(View.GONE);
			}
			positionVolume = position.getVolume();
		}

		// Negative P&L picks the red layout. Non-negative P&L gets a "+" prefix, so 0 shows as "+"
		// followed by the formatted zero.
		if (!positionPnl.equals(position.getPositionPnL())) {
			showPositionShortLayout(position.getPositionPnL() < 0);
			quoteguvTextView.setText(Utils.formatPrice(position.getPositionPnL(), 2, getResources()));
			if (position.getPositionPnL() >= 0) {
				quoteguvTextView.setText("+" + quoteguvTextView.getText());
			}
			// The text is hidden during the close countdown, so the pop animation is skipped then.
			if (!isBtnCloseCounting())
				quoteguvTextView.startAnimation(scaleAnimation);
			positionPnl = position.getPositionPnL();
		}

	}

	@Background
	protected void updateQuotes() {
		final QuoteXml quote = dynData.getQuote(instrument.getInstrumentID());

		if (quote != null && (updateTime == null || !updateTime.equals(quote.getTimestamp()))) {
			updateTime = quote.getTimestamp();
			updateQuoteUI(quote);
		}
	}

	@UiThread
	protected void updateQuoteUI(QuoteXml quote) {
		// Only a status change toggles the open/closed views and isMarketClosed. TRADING_OPEN
		// clears the status text; every other status shows its own text on both layouts.
		if (!quote.getTradingStatus().equals(tradingStatus)) {
			if (EnumTradingStatus.TRADING_OPEN.equals(quote.getTradingStatus())) {
				isMarketClosed = false;
				tradingStatusTextView.setVisibility(View.GONE);
				performanceAbsValueTextView.setVisibility(View.VISIBLE);
				performancePercentTextView.setVisibility(View.VISIBLE);
				timeTextView.setVisibility(View.VISIBLE);
				pTradingStatusTextView.setVisibility(View.GONE);
				pMarginValueTextView.setVisibility(View.VISIBLE);
				pMarginTextView.setVisibility(View.VISIBLE);
				pTimeTextView.setVisibility(View.VISIBLE);
			} else {
				isMarketClosed = true;
				tradingStatusTextView.setVisibility(View.VISIBLE);
				performanceAbsValueTextView.setVisibility(View.GONE);
				performancePercentTextView.setVisibility(View.GONE);
				timeTextView.setVisibility(View.GONE);
				pTradingStatusTextView.setVisibility(View.VISIBLE);
				pMarginValueTextView.setVisibility(View.GONE);
				pMarginTextView.setVisibility(View.GONE);
				pTimeTextView.setVisibility(View.GONE);
			}
			switch (quote.getTradingStatus()) {
			case AUCTION:
				tradingStatusTextView.setText(getContext().getString(R.string.instrument_market_auction));
				pTradingStatusTextView.setText(getContext().getString(R.string.instrument_market_auction));
				break;
			case DISABLED:
				tradingStatusTextView.setText(getContext().getString(R.string.instrument_market_disabled));
				pTradingStatusTextView.setText(getContext().getString(R.string.instrument_market_disabled));
				break;
			case SUSPENDED:
				tradingStatusTextView.setText(getContext().getString(R.string.instrument_market_suspended));
				pTradingStatusTextView.setText(getContext().getString(R.string.instrument_market_suspended));
				break;
			case TRADING_CLOSED:
				tradingStatusTextView.setText(getContext().getString(R.string.instrument_market_closed));
				pTradingStatusTextView.setText(getContext().getString(R.string.instrument_market_closed));
				break;
			case TRADING_OPEN:
				// Nothing
				break;
			default:
				break;
			}

			tradingStatus = quote.getTradingStatus();
		}

		Double newBidPrice = quote.findFirstQuotePrice(EnumQuotesDir.BID);
		Double newAskPrice = quote.findFirstQuotePrice(EnumQuotesDir.ASK);

		if (!newBidPrice.equals(bidPrice)) {
			quoteSellTextView.setText(Utils.formatPrice(newBidPrice, decimalPlaces, getResources()));
		}
		if (!newAskPrice.equals(askPrice)) {
			quoteBuyTextView.setText(Utils.formatPrice(newAskPrice, decimalPlaces, getResources()));
		}
		// Both arrows are cleared on every quote, so an arrow lasts only until the next quote
		// arrives.
		upImageView.setVisibility(View.GONE);
		downImageView.setVisibility(View.GONE);

		if (EnumTradingStatus.TRADING_OPEN.equals(quote.getTradingStatus())
				&& (!newBidPrice.equals(bidPrice) || !newAskPrice.equals(askPrice))) {
			// The up arrow wins if either side rose. Example: bid up and ask down shows the up
			// arrow, and down shows only when neither side rose.
			if (newBidPrice > bidPrice || newAskPrice > askPrice) {
				downImageView.setVisibility(View.GONE);
				upImageView.setVisibility(View.VISIBLE);
			} else {
				if (newBidPrice < bidPrice || newAskPrice < askPrice) {
					downImageView.setVisibility(View.VISIBLE);
					upImageView.setVisibility(View.GONE);
				}
			}

			// Flashes are skipped for a button in countdown, because its first tap reset them and
			// the countdown overlay is showing.
			if (!btnBuyCounting) {
				if (newAskPrice > askPrice) {
					startQuoteTransition((TransitionDrawable) instrumentPanelBuyButtonTransUpImage.getDrawable());
				} else {
					if (newAskPrice < askPrice) {
						startQuoteTransition((TransitionDrawable) instrumentPanelBuyButtonTransDownImage.getDrawable());
					}
				}
			}
			if (!btnSellCounting) {
				if (newBidPrice > bidPrice) {
					startQuoteTransition((TransitionDrawable) instrumentPanelSellButtonTransUpImage.getDrawable());
				} else {
					if (newBidPrice < bidPrice) {
						startQuoteTransition((TransitionDrawable) instrumentPanelSellButtonTransDownImage.getDrawable());
					}
				}
			}

		}

		if (!quote.getChangePercent().equals(changePercent)) {

			Double value = quote.getChangePercent();
			// The percent sign is appended after formatting. A "+" is added only for strictly
			// positive values, so 0 gets no sign.
			performancePercentTextView.setText(Utils.formatPrice(value, 2, getResources()).concat("%"));

			if (value > 0) {
				performancePercentTextView.setText("+" + performancePercentTextView.getText());
			}

			changePercent = quote.getChangePercent();
		}

		if (!quote.getChangeNominal().equals(changeNominal)) {

			// The colour changes only when the sign of the nominal change flips, tracked through
			// changeCompare. The text itself is repainted on every change.
			int newChangeCompare = quote.getChangeNominal().compareTo(0.0);

			if (changeCompare != newChangeCompare) {

				if (newChangeCompare > 0) {
					performancePercentTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_position_up_text));
					performanceAbsValueTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_position_up_text));
				} else if (newChangeCompare < 0) {
					performancePercentTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_position_down_text));
					performanceAbsValueTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_position_down_text));
				} else {
					performancePercentTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_grey_text));
					performanceAbsValueTextView.setTextColor(
							getResources().getColor(R.color.instrument_panel_grey_text));
				}
				changeCompare = newChangeCompare;
			}

			performanceAbsValueTextView.setText(Utils.formatPrice(quote.getChangeNominal(), decimalPlaces,
					getResources()));

			changeNominal = quote.getChangeNominal();
		}

		timeTextView.setText(Utils.getCurrentTime());

		// Stored last, so the arrow and flash comparisons above use the previous prices.
		bidPrice = newBidPrice;
		askPrice = newAskPrice;
	}

	/**
	 * Jumps to the transition's second layer at once. After 350 ms it fades back over 500 ms, but
	 * only if the drawable is still visible. The Handler is bound to the calling thread's looper,
	 * here the UI thread.
	 */
	private void startQuoteTransition(final TransitionDrawable transitionDrawable) {
		transitionDrawable.startTransition(0);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (transitionDrawable.isVisible()) {
					transitionDrawable.reverseTransition(500);
				}
			}
		}, 350);

	}

	private void stopQuoteTransition(final TransitionDrawable transitionDrawable) {
		// Returns the drawable to its first layer immediately.
		transitionDrawable.resetTransition();
	}

	/**
	 * Resumes the quote refresher and registers this panel for its own instrument's quote only.
	 */
	private void requestQuotes() {
		refreshQuotes.goOn(true);
		Set<ReqQuotesInstXml> quotesToRequest = new HashSet<ReqQuotesInstXml>();
		quotesToRequest.add(new ReqQuotesInstXml(instrument.getInstrumentID()));

		refreshQuotes.updateListOfQuotesToRequest(this, quotesToRequest);
	}

	private void requestPositions() {
		// Position refresh for this panel is delegated to the refresher, which receives this
		// panel.
		refreshOpenPositions.startRefreshing(this);
	}

	/**
	 * Unregisters from quote updates and stops position refresh; the same steps as
	 * continueRefreshing(false).
	 */
	public void destroy() {
		refreshQuotes.removeObserver(this);
		refreshOpenPositions.stopRefreshing();
	}

	/**
	 * true restarts both requests, false stops them. Unlike subscribeInstrument, this skips the
	 * initialized check.
	 */
	public void continueRefreshing(final boolean isRefreshing) {
		if (isRefreshing) {
			requestQuotes();
			requestPositions();
		} else {
			refreshQuotes.removeObserver(this);
			refreshOpenPositions.stopRefreshing();
		}
	}

	/**
	 * Stores the amount used to size buy and sell orders and shows it on both trade buttons.
	 */
	public void updatePrice(int price) {
		maxPrice = price;
		final String fPrice = Utils.formatNumber(price) + " " + EURO_SYMBOL;
		priceSellTextView.setText(fPrice);
		priceBuyTextView.setText(fPrice);
	}

	/**
	 * Sets the percentage read by the close button. 100 labels the button for a full close, and
	 * any other value labels it for a reduction.
	 */
	public void updateReductionPercent(int value) {
		posReductionPercent = value;
		if (value == 100) {
			glattstellenTextView.setText(getContext().getString(R.string.instrument_panel_glattstellen));
		} else {
			glattstellenTextView.setText(getContext().getString(R.string.instrument_panel_reduction));
		}
	}

	@Background
	protected void doClosePosition() {
		try {
			InstXml instrumentToClose = new InstXml();
			instrumentToClose.setInstID(instrument.getInstrumentID());
			instrumentToClose.setFeQuote(dynData.getPositionFor(instrument.getInstrumentID()).getFeQuote());
			final ResponseEntity<CFDResponse> response = mgService.requestClosePosition(instrumentToClose);

			List<ExecutionReportXml> listOfReports = response.getBody().getDataOwnModified().getRespOrder();

			if (listOfReports != null && !listOfReports.isEmpty()) {

				ExecutionReportXml report = listOfReports.get(0);

				if (EnumExecTyp.REJ.equalsString(report.getExecTyp())) {
					notifyError("" + report.getRjctReasonText());
				}
			} else {
				notifyError(getResources().getString(R.string.position_close_failure));
			}
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			notifyError(e.getMessage());
		}
	}

	@Background
	protected void doPositionReduction() {
		int totalQuantity = positionVolume;
		if (positionVolume < 0) {
			totalQuantity *= -1;
		}
		final int quantity = totalQuantity * posReductionPercent / 100;
		if (quantity == 0) {
			Utils.notifyError(getContext().getString(R.string.orders_error_title),
					getContext().getString(R.string.position_reduction_error));
		} else {
			// The dialog shows the margin left after the reduction: the current margin minus the
			// margin for the reduced quantity, to two decimal places.
			String newMargin = Utils.formatNumber(positionMargin
					- calculateMargin(quantity), 2);
			positionReductionConfirm(newMargin, quantity);
		}
	}

	/**
	 * Margin for the given amount, computed by Utils.calculateMargin from the quote's FX-to-EUR
	 * rate, the instrument's margin coefficient (null without trading params), and the current
	 * price.
	 */
	private Double calculateMargin(int amount) {
		final QuoteXml quote = dynData.getQuote(getInstrumentId());

		final Double fxToEUR = quote.getFxToEUR();
		final Double mrgCoef = (tradingParams != null ? Double.valueOf(tradingParams.getMrgCoef()) : null);
		final Double price = dynData.getCurrentPriceFor(getInstrumentId());

		return Utils.calculateMargin(fxToEUR, amount, mrgCoef, price);
	}

	@UiThread
	protected void positionReductionConfirm(String newMargin, final int quantity) {

		final CustomConfirmationDialog customDialog = new CustomConfirmationDialog(getContext(),
				getResources().getString(R.string.order_create_title),

				getResources().getString(R.string.order_create_reduction_msg, newMargin), R.string.button_OK,
				R.string.button_cancel);

		customDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (v == customDialog.yesButton) {
					onOrderConfirmed(positionVolume > 0 ? EnumOrderDirection.SELL : EnumOrderDirection.BUY, quantity);
					customDialog.dismiss();
				}
				if (v == customDialog.noButton) {
					customDialog.dismiss();
				}
			}

		});

		customDialog.show();
	}

	@Background
	protected void onOrderConfirmed(final EnumOrderDirection orderDir, Integer quantity) {
		final String instrumentID = instrument.getInstrumentID();
		final Double cash = dynData.getRespAccountInfo().getFreeCash();

		Double margin;
		if (quantity == null) {
			margin = this.calculateMargin(1);

			// Example: maxPrice 500 and a margin per unit of 120.0 give 4.16, so the quantity is
			// 4. A margin above maxPrice gives 0, which the check below rejects.
			final Double doubleQuantity = maxPrice / margin;
			quantity = doubleQuantity.intValue();
		} else {
			margin = this.calculateMargin(quantity);
		}

		// Check available cash for margin requirement
		if (cash < margin) {
			Utils.notifyError(getContext().getString(R.string.orders_error_title),
					getContext().getString(R.string.create_order_not_enough_cash));
		} else if (quantity == null || quantity < 1) {
			// Quantity is 0 if not even a single share can be bought
			final String errorMsg = "Invalid order amount";
			if (LOG.isErrorEnabled()) {
				LOG.error(errorMsg);
			}

			Utils.notifyError(getContext().getString(R.string.orders_error_title),
					getContext().getString(R.string.orders_wrong_quantity_body));
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("Sending order request {} {}", orderDir, instrumentID);
			}

			final OrderCreateXml orderXml = new OrderCreateXml();
			orderXml.setInstID(instrumentID);
			orderXml.setOrdDir(orderDir);
			// Builds a market order with pending status preference. The FE quote copies the
			// current quote data and timestamp.
			orderXml.setOrdType(EnumOrdType.M);
			orderXml.setQuantity(quantity);
			orderXml.setValidDate(Utils.getCurrentDateInMGFormat());
			orderXml.setOrdIDUsr(data.getOrdIdUsr());
			orderXml.setOrdStatPref(EnumOrdStatPref.PND);
			orderXml.setRjctOverride(null);
			final FEQuoteXml feQuote = new FEQuoteXml();
			QuoteXml quote = dynData.getQuote(instrumentID);
			feQuote.setQuoteData(quote.getQuoteData());
			// Last price sent is the mid of ask and bid. Example: ask 101 and bid 99 give 100.
			feQuote.setLastPx((quote.findFirstQuotePrice(EnumQuotesDir.ASK) + quote.findFirstQuotePrice(EnumQuotesDir.BID)) * 0.5);
			feQuote.setTimestamp(getLongFromXmlDate(quote.getTimestamp()));
			orderXml.setFeQuote(feQuote);
			ResponseEntity<CFDResponse> response;
			try {
				response = mgService.createOrder(orderXml);
				processResponse(response, instrumentID);
			} catch (CFDResponseEntityException e) {
				LOG.error(e.getMessage(), e);
				notifyError(e.getMessage());
			}
		}
	}

	@UiThread
	protected void processResponse(final ResponseEntity<CFDResponse> response, final String instrumentID) {
		final ExecutionReportXml executionReport = Utils.extractExecutionReport(response);

		if (executionReport == null) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Order failed");
			}
			notifyError(getResources().getString(R.string.request_failed));
		} else {
			// Check whether it was successful
			if (!EnumExecTyp.REJ.equalsString(executionReport.getExecTyp())) {
				// Accepted
				if (LOG.isInfoEnabled()) {
					LOG.info("Order accepted");
				}
				sltpManager.addInstrumentIfNecessary(dynData.getQuote(instrumentID), getContext());
			} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("Order rejected.");
				}
				String title = getResources().getString(R.string.create_order_rejected_hard_title);
				String message = Utils.toSafeFrontendView(executionReport.getRjctReasonText());
				notifyInfo(title, message);
			}

		}
	}

	@UiThread
	protected void notifyError(String msg) {
		NotificationDialogManager.showError(msg);
	}

	@UiThread
	protected void notifyInfo(String title, String msg) {
		NotificationDialogManager.showMsg(title, msg);
	}

	@UiThread
	protected void notifyInfo(String msg) {
		NotificationDialogManager.showMsg(msg);
	}

	/**
	 * Parses a quote timestamp in 24-hour form in the Europe/Berlin time zone, using a formatter
	 * created once and reused. A parse failure is logged and returns null.
	 */
	private Long getLongFromXmlDate(final String xmlDate) {
		Long res = null;

		// Use 24 hours format in any case
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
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
	protected void stopAnimatingBtnBuy() {
		btnBuyCounting = false;
		instrumentPanelConfirmBuyButtonImage.setVisibility(View.INVISIBLE);
		buyCounterTextView.setVisibility(View.INVISIBLE);
		buyInfoTextView.setVisibility(View.INVISIBLE);
		buyCounterTextView.setText("1");
		quoteBuyTextView.setVisibility(View.VISIBLE);
		priceBuyTextView.setVisibility(View.VISIBLE);
		buyTextView.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void stopAnimatingBtnSell() {
		btnSellCounting = false;
		instrumentPanelConfirmSellButtonImage.setVisibility(View.INVISIBLE);
		sellCounterTextView.setVisibility(View.INVISIBLE);
		sellInfoTextView.setVisibility(View.INVISIBLE);
		sellCounterTextView.setText("1");
		quoteSellTextView.setVisibility(View.VISIBLE);
		priceSellTextView.setVisibility(View.VISIBLE);
		sellTextView.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void stopAnimatingBtnClose() {
		btnCloseCounting = false;

		if (dynData != null && instrument != null && instrument.getInstrumentID() != null
				&& dynData.getPositionFor(instrument.getInstrumentID()) != null
				&& dynData.getPositionFor(instrument.getInstrumentID()).getPositionPnL() != null) {

			if (dynData.getPositionFor(instrument.getInstrumentID()).getPositionPnL() < 0) {
				instrumentPanelPostionGreenButtonImage.setVisibility(View.INVISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.VISIBLE);
			} else {
				instrumentPanelPostionGreenButtonImage.setVisibility(View.VISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.INVISIBLE);
			}

			closeCounterTextView.setVisibility(View.INVISIBLE);
			closeInfoTextView.setVisibility(View.INVISIBLE);
			closeCounterTextView.setText("1");
			guvTextView.setVisibility(View.VISIBLE);
			glattstellenTextView.setVisibility(View.VISIBLE);
			quoteguvTextView.setVisibility(View.VISIBLE);
		}
	}

	@UiThread
	protected void setButtonText(TextView btn, String text) {
		btn.setText(text);
	}

	/**
	 * Runs on the Timer's thread. It shows 3, 2 and 1 on the first three runs. On the fourth run,
	 * at 3 s, it cancels the close timer and reverts the button. The count is per task, so each
	 * arming starts again from 3.
	 */
	protected class ButtonCloseTimer extends TimerTask {
		int runCnt = 3;
		TextView btn;

		ButtonCloseTimer(TextView btn) {
			this.btn = btn;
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
	 * Same countdown as ButtonCloseTimer, for the sell button and sellTimer.
	 */
	protected class ButtonSellTimer extends TimerTask {
		int runCnt = 3;
		TextView btn;

		ButtonSellTimer(TextView btn) {
			this.btn = btn;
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
	 * Same countdown as ButtonCloseTimer, for the buy button and buyTimer.
	 */
	protected class ButtonBuyTimer extends TimerTask {
		int runCnt = 3;
		TextView btn;

		ButtonBuyTimer(TextView btn) {
			this.btn = btn;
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
	 * Read by updatePositionUI to skip the P&L animation while the close countdown is showing.
	 */
	public boolean isBtnCloseCounting() {
		return btnCloseCounting;
	}

}
