/*
 * Keeps the trade pad's buy and sell buttons, performance line and time line in step with live
 * quotes for one chosen instrument. setCurrentInstrument adds the instrument to the request set,
 * hands it to the shared quotes refresher and registers this object as an observer. The refresher
 * then calls onDataUpdated, which reads the quote and trading parameters, updates the texts,
 * flashes an up or down animation when a price moves and asks the owning TradePadActivity to
 * recalculate the margin. continueRefreshing pauses or resumes that observation, and askPrice and
 * bidPrice hold the last shown prices between updates.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.tradepad.EnumTradePadInstruments;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.EnumTradingStatus;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class TradePadQuotesAdapter implements RefreshObserver {

	/**
	 * Owning screen; it supplies the button counting flags, the market-closed flag and the margin
	 * recalculation used during updates.
	 */
	@RootContext
	protected TradePadActivity context;

	private AnimationDrawable buyButtonAnimation;

	private AnimationDrawable sellButtonAnimation;

	private static final Logger LOG = LoggerFactory.getLogger(TradePadQuotesAdapter.class
		.getSimpleName());

	@ViewById(value = R.id.trade_pad_button_buy_price)
	TextView buttonBuy;

	@ViewById(value = R.id.trade_pad_button_sell_price)
	TextView buttonSell;

	@ViewById(value = R.id.trade_pad_perf)
	TextView perf;

	@ViewById(value = R.id.trade_pad_zeit)
	TextView zeit;

	@ViewById(R.id.trade_pad_button_buy_animation)
	ImageView buyButtonAnimationImageView;

	@ViewById(R.id.trade_pad_button_sell_animation)
	ImageView sellButtonAnimationImageView;

	@Bean
	protected QuotesRefreshObservableImpl refreshQuotes;

	@Bean
	protected DataStatic data;

	@Bean
	protected DataDynamic dynData;

	private EnumTradePadInstruments currentInstrument;

	/**
	 * Instruments requested from the refresher; entries are added on each selection and on resume
	 * but never removed here, so the request keeps earlier instruments too.
	 */
	private Set<ReqQuotesInstXml> quotes = new HashSet<ReqQuotesInstXml>();

	/**
	 * Last shown ask; starting at 0.0 means the first real quote compares as a rise and plays the
	 * up animation.
	 */
	private Double askPrice = 0.0;

	private Double bidPrice = 0.0;

	/**
	 * Null checks are needed because the view fields stay null until they are looked up after the
	 * layout is set.
	 */
	private void setDefaultValues() {
		if (perf != null) {
			perf.setText(R.string.tradepad_market_closed);
			perf.setTextColor(context.getResources().getColor(R.color.ftxGreen));
		}
		if (buttonBuy != null && buttonSell != null) {
			buttonBuy.setText(R.string.tradepad_default_bid_ask);
			buttonSell.setText(R.string.tradepad_default_bid_ask);
		}
	}

	public Double getAskPrice() {
		return askPrice;
	}

	public Double getBidPrice() {
		return bidPrice;
	}

	@Override
	@UiThread
	public void onDataUpdated() {
		if (currentInstrument != null) {
			QuoteXml quote = dynData.getQuote(currentInstrument.getInstrumentID());
			TradingParamXml params = data.getTradingParamByInstrument(currentInstrument
				.getInstrumentID());
			if (params != null && quote != null) {
				setMarketClosed(quote);
				Double oldAskPrice = askPrice;
				Double oldBidPrice = bidPrice;
				askPrice = quote.findFirstQuotePrice(EnumQuotesDir.ASK);
				bidPrice = quote.findFirstQuotePrice(EnumQuotesDir.BID);
				// The sign of the comparison picks the animation: an ask of 1.2345 followed by
				// 1.2340 gives a negative result and the down animation, and equal prices play
				// none.
				int askComparison = askPrice.compareTo(oldAskPrice);
				int bidComparison = bidPrice.compareTo(oldBidPrice);

				buttonBuy.setText(Utils.formatNumber(askPrice, params.getPxDecPls()));
				// No flash while the activity reports the buy button as counting, so a running
				// countdown is not overwritten.
				if (askComparison != 0 && !context.isBtnBuyCounting()) {
					if (askComparison < 0)
						buyButtonAnimationImageView.setBackgroundResource(R.drawable.new_quote_animation_down);
					else buyButtonAnimationImageView.setBackgroundResource(R.drawable.new_quote_animation_up);
					buyButtonAnimation = (AnimationDrawable) buyButtonAnimationImageView.getBackground();
					// Stopping first lets start replay the animation from its first frame even if
					// the previous flash is still running.
					buyButtonAnimation.stop();
					buyButtonAnimation.start();
				}

				buttonSell.setText(Utils.formatNumber(bidPrice, params.getPxDecPls()));
				if (bidComparison != 0 && !context.isBtnSellCounting()) {
					if (bidComparison < 0)
						sellButtonAnimationImageView.setBackgroundResource(R.drawable.new_quote_animation_down);
					else sellButtonAnimationImageView.setBackgroundResource(R.drawable.new_quote_animation_up);
					sellButtonAnimation = (AnimationDrawable) sellButtonAnimationImageView.getBackground();
					sellButtonAnimation.stop();
					sellButtonAnimation.start();
				}

				// Any status other than open shows the closed text in green instead of the change
				// figures.
				if (quote.getTradingStatus() != EnumTradingStatus.TRADING_OPEN) {
					perf.setTextColor(context.getResources()
						.getColor(R.color.ftxGreen));
					perf.setText("Markt geschlossen");
				} else {
					Double changeNominal = quote.getChangeNominal();
					Double changePercent = quote.getChangePercent();
					NumberFormat numberFormat = new DecimalFormat("0.00000");
					if (changeNominal < 0.0) perf.setTextColor(context.getResources()
						.getColor(R.color.ftxRed));
					else perf.setTextColor(context.getResources()
						.getColor(R.color.ftxGreen));
					// The percent is printed as the raw Double and the nominal change with five
					// decimals, so 0.5 and -0.0123 give "0.5% -0.01230".
					perf.setText((changePercent) + "% " + numberFormat.format(changeNominal));
				}
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String timestamp = quote.getTimestamp();
				// Keeps the last eight characters of the server timestamp and pairs them with the
				// local time in HH:mm.
				timestamp = timestamp.substring(timestamp.length() - 8, timestamp.length());
				zeit.setText(timestamp + " / " + sdf.format(date));
				// Prices have just changed, so the activity's margin figure is refreshed after
				// every applied update.
				context.recalculateMargin();
			}

		}
	}

	private void setMarketClosed(QuoteXml quote) {
		if (EnumTradingStatus.TRADING_OPEN.equals(quote.getTradingStatus())) context
			.setMarketClosed(false);
		else context.setMarketClosed(true);
	}

	/**
	 * Returns null when no quote is cached; otherwise it combines the EUR conversion rate,
	 * quantity, margin coefficient and current price through Utils. It reads currentInstrument
	 * without a check, so an instrument must have been set.
	 */
	public Double calculateMargin(Integer quantity, Double mrgCoef) {
		QuoteXml q = dynData.getQuote(currentInstrument.getInstrumentID());
		Double result = null;
		if (q != null) {
			Double fxToEUR = q.getFxToEUR();
			Double price = dynData.getCurrentPriceFor(currentInstrument.getInstrumentID());
			result = Utils.calculateMargin(fxToEUR, quantity, mrgCoef, price);
		}
		return result;
	}

	public EnumTradePadInstruments getCurrentInstrument() {
		return currentInstrument;
	}

	/**
	 * Defaults are shown first so the old instrument's prices do not linger. The observer is
	 * registered and refreshing is started only when moving from no instrument to one; later
	 * switches just update the request set. Passing null clears the display but leaves the
	 * observer registered.
	 */
	public void setCurrentInstrument(EnumTradePadInstruments currentInstrument) {
		setDefaultValues();
		if (currentInstrument != null) {
			quotes.add(new ReqQuotesInstXml(currentInstrument.getInstrumentID()));
			refreshQuotes.updateListOfQuotesToRequest(this, quotes);
			if (this.currentInstrument == null) {
				refreshQuotes.addObserver(this);
				refreshQuotes.goOn(true);
			}
		}
		this.currentInstrument = currentInstrument;
	}

	/**
	 * Clears the flash on one button; any direction other than ASK is treated as the sell side.
	 */
	public void stopAnimatingButton(EnumQuotesDir direction) {
		if (direction == EnumQuotesDir.ASK) {
			buyButtonAnimation.stop();
			buyButtonAnimationImageView.setBackgroundResource(android.R.color.transparent);
		} else {
			sellButtonAnimation.stop();
			sellButtonAnimationImageView.setBackgroundResource(android.R.color.transparent);
		}
	}

	/**
	 * true re-registers this observer with the current request set before resuming, false
	 * unregisters it, and both then pass the flag to goOn.
	 */
	public void continueRefreshing(boolean refresh) {
		if (refresh) {
			if (currentInstrument != null) {
				quotes.add(new ReqQuotesInstXml(currentInstrument.getInstrumentID()));
				refreshQuotes.addObserver(this);
				refreshQuotes.updateListOfQuotesToRequest(this, quotes);
			}
		} else refreshQuotes.removeObserver(this);
		refreshQuotes.goOn(refresh);
	}
}
