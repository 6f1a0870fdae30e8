/*
 * Places automatic stop-loss and take-profit orders for positions whose quotes are handed in by
 * callers. addInstrumentIfNecessary queues a quote only when a stop-loss or take-profit percentage
 * is stored in the shared preferences, and the first queued quote registers this singleton as an
 * observer of the open-positions refresh. Each refresh triggers executePossibleOrders in the
 * background. That method matches queued quotes to open positions by instrument ID, sends orders
 * priced from each position's average open price, and unregisters once the queue is empty. The
 * quote list is the state shared between callers and the background runs.
 */
package com.dalvino.cfd.android2.refresh;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.charts.EnumChartAutomatic;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.ui.slidingmenu.EnumChartSettings;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdStatPref;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumStopLossOrTakeProfit;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCreateXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownmodified.EnumExecTyp;
import com.dalvino.cfd.android2.xml.response.dataownmodified.EnumRjctType;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@EBean(scope = Scope.Singleton)
public class StopLossTakeProfitManager implements RefreshObserver {

	private static final Logger LOG = LoggerFactory.getLogger(StopLossTakeProfitManager.class.getSimpleName());

	/**
	 * Loaded from the first context passed to addInstrumentIfNecessary; getPercent reads it, so
	 * that method must have run before any percentage lookup.
	 */
	private SharedPreferences sharedPreferences;
	@Bean
	protected OpenPositionsRefreshObservableImpl refreshPosition;
	@Bean
	protected MobileGateService mgService;
	@Bean
	protected DataDynamic dynData;
	@Bean
	protected DataStatic data;
	/**
	 * Quotes waiting for a matching open position; null until the first quote is queued, and
	 * copy-on-write so background runs can iterate while callers add.
	 */
	private List<QuoteXml> quotes = null;

	protected StopLossTakeProfitManager(){}

	private void addInstrument(QuoteXml quote) {
		if (quotes == null) {
			quotes = new CopyOnWriteArrayList<QuoteXml>();
		}
		// Registration is requested before the add and only when the list goes from empty to
		// non-empty, so one registration covers a batch of quotes; adding the same quote object
		// twice stores it twice.
		if (quotes.size() == 0) {
			startRefreshing();
		}
		quotes.add(quote);
	}

	public void addInstrumentIfNecessary(QuoteXml quoteXml, Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
		}
		// Without a stop-loss or take-profit percentage nothing is queued, so no refresh is
		// started for this quote.
		if (stopLossOrTakeProfitIsSet()) {
			addInstrument(quoteXml);
		}
	}

	private boolean stopLossOrTakeProfitIsSet() {
		// either stop loss or take profit is not equal to NONE
		return (getPercent(EnumChartSettings.STOP_LOSS) != 0
				|| getPercent(EnumChartSettings.TAKE_PROFIT) != 0);
	}

	/**
	 * Called by the refresh observable on each update; the call only schedules the work, which
	 * runs in the background.
	 */
	@Override
	public void onDataUpdated() {
		executePossibleOrders();
	}

	@UiThread
	protected void stopRefreshing() {
		refreshPosition.removeObserver(this);
	}

	@UiThread
	protected void startRefreshing() {
		refreshPosition.addObserver(this);
		refreshPosition.goOn(true);
	}

	@Background
	protected void executePossibleOrders() {
		// for all the open trading positions
		List<PosXml> positions = dynData.getOpenPositions();
		// Each matching quote is removed before its orders are sent, and only the run whose remove
		// succeeds sends them, so a quote produces orders at most once, even with overlapping runs.
		for (int i = 0; i < positions.size(); i++) {
			// search for instrument and execute code below
			String instrID = positions.get(i).getInstrumentID();
			// The loop reads a snapshot of the copy-on-write list, so quotes added meanwhile wait
			// for the next run.
			for (QuoteXml quote : quotes) {
				if (instrID.contentEquals(quote.getInstrumentID()) && quotes.remove(quote)) {
					sendStopLossAndTakeProfitOrders(positions.get(i), quote);
				}
			}
		}
		// This observer is registered only through addInstrument, which creates the list first, so
		// quotes is non-null here. Checked after the removals, so the last quote stops the refresh.
		if (quotes.size() == 0) {
			stopRefreshing();
		}
	}

	/**
	 * Selects whether calculateMargin moves the open price up or down by the computed distance.
	 */
	private enum AddOrSub {
		PLUS,
		MINUS
	}

	/**
	 * Each order is sent on its own; a failed stop-loss request is logged inside its method and
	 * does not prevent the take-profit request.
	 */
	private void sendStopLossAndTakeProfitOrders(PosXml posXml, QuoteXml quote) {
		int slPercent = getPercent(EnumChartSettings.STOP_LOSS);
		int tpPercent = getPercent(EnumChartSettings.TAKE_PROFIT);
		if (slPercent != 0) {
			// if stop loss percent is set (not zero) then send the 'stop loss' order
			createOrderStopLoss(posXml, quote, slPercent);
		}
		if (tpPercent != 0) {
			// if take profit percent is set (not zero) then send the 'take profit' order
			createOrderTakeProfit(posXml, quote, tpPercent);
		}
	}

	/**
	 * Reads the stored enum name for the setting, defaulting to NONE, and maps it through
	 * EnumChartAutomatic to an int; a stored string that names no constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private int getPercent(EnumChartSettings enumChartSetting) {
		String settingStringValue = sharedPreferences.getString(enumChartSetting.name(), "NONE");
		// convert String value to enum
		EnumChartAutomatic percent = EnumChartAutomatic.valueOf(settingStringValue);
		// convert chart percentage type to int value
		return percent.getInt();
	}

	/**
	 * Builds a pending limit order (type L) against the position's direction for its full absolute
	 * volume, priced by calculateLimitPrice; a CFDResponseEntityException is logged and dropped,
	 * and because the quote was already removed the order is not retried.
	 */
	protected void createOrderTakeProfit(PosXml posXml, QuoteXml quote, int percent) {
		OrderCreateXml orderCreateXml = new OrderCreateXml();
		orderCreateXml.setInstID(posXml.getInstrumentID());
		orderCreateXml.setOrdIDUsr(data.getOrdIdUsr());
		orderCreateXml.setOrdType(EnumOrdType.L);
		orderCreateXml.setOrdStatPref(EnumOrdStatPref.PND);
		orderCreateXml.setOrdDir(getOrderDirection(posXml));
		orderCreateXml.setValidDate(Utils.getCurrentDateInMGFormat());
		orderCreateXml.setQuantity(Math.abs(posXml.getVolume()));
		orderCreateXml.setLimitPrice(calculateLimitPrice(posXml, quote, percent));
		orderCreateXml.setStopLossOrTakeProfit(EnumStopLossOrTakeProfit.TP);
		try {
			LOG.info("Sending order request TAKE PROFIT " + posXml.getInstrumentID());
			ResponseEntity<CFDResponse> response = mgService.createOrder(orderCreateXml);
			processResponse(response);
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Same as the take-profit order, but as a stop order (type S) with a stop price from
	 * calculateStopPrice instead of a limit price.
	 */
	protected void createOrderStopLoss(PosXml posXml, QuoteXml quote, int percent) {
		OrderCreateXml orderCreateXml = new OrderCreateXml();
		orderCreateXml.setInstID(posXml.getInstrumentID());
		orderCreateXml.setOrdIDUsr(data.getOrdIdUsr());
		orderCreateXml.setOrdStatPref(EnumOrdStatPref.PND);
		orderCreateXml.setOrdDir(getOrderDirection(posXml));
		orderCreateXml.setValidDate(Utils.getCurrentDateInMGFormat());
		orderCreateXml.setQuantity(Math.abs(posXml.getVolume()));
		orderCreateXml.setStopLossOrTakeProfit(EnumStopLossOrTakeProfit.SL);
		orderCreateXml.setOrdType(EnumOrdType.S);
		orderCreateXml.setStopPrice(calculateStopPrice(posXml, quote, percent));
		try {
			LOG.info("Sending order request STOP LOSS " + posXml.getInstrumentID());
			ResponseEntity<CFDResponse> response = mgService.createOrder(orderCreateXml);
			processResponse(response);
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when an execution report exists and its type is not REJ; a missing report
	 * and both reject branches yield false and are only logged.
	 */
	private boolean processResponse(ResponseEntity<CFDResponse> response) {
		boolean result = false;
		ExecutionReportXml executionReportXML = Utils.extractExecutionReport(response);
		if (executionReportXML == null) {
			LOG.error("Order failed");
		} else if (EnumExecTyp.REJ.equalsString(executionReportXML.getExecTyp())) {
			if (EnumRjctType.HARD.equals(executionReportXML.getRjctType()) || EnumRjctType.SOFT.equals(executionReportXML.getRjctType())) {
				LOG.info("Order rejected. (" + executionReportXML.getRjctReasonText() + ")");
			} else {
				LOG.info("Order soft rejected.");
			}
		} else {
			LOG.info("Order accepted");
			result = true;
		}
		return result;
	}

	/**
	 * For a long position (positive volume) the take-profit lies above the open price, and for any
	 * other volume below; e.g. open 100 with a distance of 1 gives 101 long and 99 short.
	 */
	private Double calculateLimitPrice(PosXml posXml, QuoteXml quote, int percent) {
		return posXml.getVolume() > 0 ?
				calculateMargin(posXml, quote, percent, AddOrSub.PLUS) : calculateMargin(posXml, quote, percent, AddOrSub.MINUS);
	}

	/**
	 * Mirror of calculateLimitPrice: a long position's stop lies below the open price, a short
	 * one's above.
	 */
	private Double calculateStopPrice(PosXml posXml, QuoteXml quote, int percent) {
		return posXml.getVolume() > 0 ?
				calculateMargin(posXml, quote, percent, AddOrSub.MINUS) : calculateMargin(posXml, quote, percent, AddOrSub.PLUS);
	}

	/**
	 * Returns null when the open price, margin coefficient or fxToEUR rate is missing. The
	 * distance is percent/100 times margin over leverage, divided by mrgCoef; e.g. price 100,
	 * percent 10, fxToEUR 1, leverage 10 and mrgCoef 0.5 give margin 50 and diff (0.1 × 50 / 10) /
	 * 0.5 = 1, so PLUS yields 101.
	 */
	private Double calculateMargin(PosXml posXml, QuoteXml quote, int percent, AddOrSub addOrSub) {

		Double fxToEUR = quote.getFxToEUR();
		TradingParamXml tradingParams = getTradingParams(posXml.getInstrumentID());
		Double mrgCoef = null;
		if (tradingParams != null) {
			mrgCoef = tradingParams.getMrgCoef();
		}
		Double price = posXml.getAverageOpenPrice();

		Double priceForCalculation = null;

		if (price != null  && mrgCoef != null && fxToEUR != null) {
			Double margin = (mrgCoef * price) / fxToEUR;
			Instrument instr = data.getInstrumentById(posXml.getInstrumentID());
			Double diff = 0d;
			// Without instrument data the distance stays 0, so the order price equals the average
			// open price.
			if (instr != null) {
				long leverage = instr.getLeverage();
				diff = ((percent / 100d) * margin / leverage) / mrgCoef;
			}

			if (addOrSub == AddOrSub.PLUS) {
				priceForCalculation = price + diff;
			} else {
				priceForCalculation = price - diff;
			}
		}
		return priceForCalculation;
	}

	/**
	 * Closing orders run against the position: positive volume sells, zero or negative volume
	 * buys.
	 */
	private EnumOrderDirection getOrderDirection(PosXml posXml) {
		return posXml.getVolume() > 0 ? EnumOrderDirection.SELL : EnumOrderDirection.BUY;
	}

	private TradingParamXml getTradingParams(String instrumentID) {
		return data.getTradingParamByInstrument(instrumentID);
	}
}
