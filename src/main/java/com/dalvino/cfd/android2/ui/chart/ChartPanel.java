package com.dalvino.cfd.android2.ui.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.charts.EnumChartType;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.slidingmenu.EnumChartSettings;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryFrequency;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryPeriod;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqPriceHistoryXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.PxXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.RespPriceHistoryXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.afree.chart.AFreeChart;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.AxisLocation;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.NumberTickUnit;
import org.afree.chart.plot.XYPlot;
import org.afree.data.Range;
import org.afree.data.xy.DefaultHighLowDataset;
import org.afree.data.xy.OHLCDataItem;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.RectangleInsets;
import org.afree.ui.TextAnchor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * A {@link ChartPanel} visualizes the price history graphs for the selected instrument.
 */
@EViewGroup(R.layout.chart_panel)
public class ChartPanel extends LinearLayout implements RefreshObserver, IChartTimerObserver {
	
	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(ChartPanel.class.getSimpleName());
	
	/** Period for updating charts in milliseconds. */
	private static final long LIVE_CHART_PERIOD = 500;
	
	/** Number of items seen in history charts. */
	private static final int VISIBLE_ITEMS = 30;
	
	/** Number of items seen in the live chart. */
	private static final int VISIBLE_ITEMS_LIVE = 40;

	/** Text size in pixels used for elements of the UI. */
	private static final int TEXT_SIZE = 14;
	
	/** The data for displaying on the chart panel. */
	@Bean
	protected DataStatic data;
	
	/** The data container that shall be filled with dynamic trade data. */
	@Bean
	protected DataDynamic dynData;
	
	/** The container view of the chart elements. */
	@ViewById(R.id.chartPlot)
	protected LinearLayout group;
	
	/** The panel containing high/low chart values. */
	@ViewById(R.id.chartPanelHighLowPanel)
	protected View chartPanelHighLowPanel;
	
	/** The instrument specific data, for determining the right number of digits to display. */
	private TradingParamXml tradingParams;
	
	/** The number of decimal places to display. */
	private int decimalPlaces;
	
	/** The type of chart that shall draw the given history data. */
	private EnumChartType chartType = EnumChartType.CANDLESTICK;
	
	/** The frequency of the history data in the chart. */
	private EnumPriceHistoryFrequency chartFrequency = EnumPriceHistoryFrequency.FQ_1MIN;
	
	/** The data to insert into the chart. */
	private DefaultHighLowDataset dataset = null;
	
	/** Boolean flag for live vs. history charts. */
	private boolean isLiveChart = false;
	
	/** The data view component of the chart. */
	private ChartView chartView;
	
	/** The "loading data" text view. */
	@ViewById(R.id.chartPanelDataLoadingTextView)
	protected TextView chartPanelDataLoadingTextView;
	
	/** The chart's highest value. */
	private Double highValue = Double.MIN_VALUE;
	
	/** The chart's lowest value. */
	private Double lowValue = Double.MAX_VALUE;
	
	/** Text view for the chart's highest value. */
	@ViewById(R.id.chartPanelHighValueTextView)
	protected TextView chartPanelHighValueTextView;
	
	/** Text view for the chart's lowest value. */
	@ViewById(R.id.chartPanelLowValueTextView)
	protected TextView chartPanelLowValueTextView;
	
	/** The timer instance for updating charts. */
	private ScheduledThreadPoolExecutor updateScheduler;
	
	/** The service component for all necessary REST communication. */
	@Bean
	protected MobileGateService mgService;
	
	/** Holds the ID of the current selected instrument. */
	private volatile String instrumentID;
	
	/** The plot the chart is drawn to. */
	private XYPlot plot;
	
	/** The container for the current OHLC instance of the history chart. */
	private volatile OHLCDataItem currentOHLC = null;
	
	/** The container for the quotes instance for the selected instrument. */
	private volatile QuoteXml currentQuote = null;
	
	/** Annotation for drawing the current price onto the chart. */
	private XYTextAnnotation quoteAnnotationMid = null;
	
	/** Annotation for drawing the current bid price onto the chart. */
	private XYTextAnnotation quoteAnnotationBid = null;
	
	/** Annotation for drawing the current ask price onto the chart. */
	private XYTextAnnotation quoteAnnotationAsk = null;
	
	/** The highest time element from the price history response. */
	private Date lastDateFromHistory;
	
	/** The timer axis of the chart plot. */
	private NumberAxis timeAxis = null;
	
	/** The range axis of the chart plot. */
	private NumberAxis rangeAxis = null;
	
	/** Indicating if the component is initialized for display. */
	private volatile boolean initialized = false;
	
	/** Indicating if the chart should refresh the visible data. */
	private volatile boolean refreshChart = true;
	
	/** Indicates the extra chart data that needs to be visible in real-time charts. */
	private int upperMargin = 1;
	
	/** Manager class for requesting information updates from the backend. */
	@Bean
	protected QuotesRefreshObservableImpl refreshQuotes;
	
	/**
	 * Instantiates a new {@link ChartPanel} using the given context and attributes.
	 * @param context The current application context.
	 * @param attrs The custom attributes for the created instance.
	 */
	public ChartPanel(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChartPanel, 0, 0);
		// Index 0 of the ChartPanel styleable holds the live-chart flag, which defaults to history
		// (false).
		isLiveChart = styledAttributes.getBoolean(0, false);
		styledAttributes.recycle();
		initIntervalAndPeriod();
	}
	
	/**
	 * Initializes this panel component.
	 */
	@AfterViews
	void init() {
		if (isLiveChart) {
			chartPanelHighLowPanel.setVisibility(View.GONE);
			// Live charts hide the high/low panel, and showChart only reveals it for history
			// charts.
			upperMargin = 3;
		}
		chartView = new ChartView(getContext(), isLiveChart, chartType, this);
			
		group.addView(chartView);
	}
	
	/**
	 * Retrieves the initial chart data from the shared preferences. 
	 */
	@Background
	void initIntervalAndPeriod() {
		// Live charts always use a line chart and ignore stored preferences.
		if (isLiveChart) {
			chartType = EnumChartType.LINE;
		} else {
			final SharedPreferences settings = getContext().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
			// valueOf throws IllegalArgumentException if the stored name is not a constant of the
			// enum.
			chartType = EnumChartType.valueOf(settings.getString(EnumChartSettings.TYPE.name(), EnumChartType.CANDLESTICK.name()));
			chartFrequency = EnumPriceHistoryFrequency.valueOf(settings.getString(EnumChartSettings.PERIOD.name(), EnumPriceHistoryFrequency.FQ_1MIN.name()));
		}
	}
	
	EnumChartType getChartType() {
		return chartType;
	}

	/**
	 * Sets the current selected instrument.
	 * @param instrumentID The instrument's ID to set.
	 */
	@Background
	public void setInstrument(final String instrumentID) {
		// A null ID or the already selected ID is ignored.
		if (instrumentID != null && !instrumentID.equals(this.instrumentID)) {
			// Cleared before the timer and quotes are stopped, so that anything still in flight
			// does not redraw or move the axis of the old instrument's chart.
			refreshChart = false;
			stopRefresh();
			setVisibility();
			if (chartView != null) {
				chartView.setChart(null);
			}
			// Without a quote, refreshAnnotations drops the old annotation references, so the next
			// plot gets new ones.
			currentQuote = null;
			this.instrumentID = instrumentID;
			
			tradingParams = data.getTradingParamByInstrument(instrumentID);
			// Without trading parameters, prices are shown with 2 decimal places.
			decimalPlaces = tradingParams != null ? tradingParams.getPxDecPls() : Utils.DEFAULT_PX_DEC_PLS;
			// These are reset to sentinels for the new instrument. Double.MIN_VALUE is the
			// smallest positive double, not the most negative, so any positive price replaces it.
			highValue = Double.MIN_VALUE;
			lowValue = Double.MAX_VALUE;

			// Before the first size change, loading is deferred; onSizeChanged starts it once the
			// view has a size.
			if (initialized) {
				refreshDataForInstrument();
			}
		}
	}
	
	/**
	 * Stops all refresh timers for this panel.
	 */
	private void stopRefresh() {
		stopQuotes();
		stopTimer();
	}
	
	/**
	 * Stops the timer for updating the chart view.
	 */
	private void stopTimer() {
		if (updateScheduler != null) {
			updateScheduler.shutdownNow();
			updateScheduler = null;
		}
	}
	
	/**
	 * Stop the quotes for this panel.
	 */
	private void stopQuotes() {
		refreshQuotes.removeObserver(this);
	}
	
	/**
	 * Refreshes the chart data for the currently selected instrument with respective history data.
	 */
	@Background
	void refreshDataForInstrument() {
		// Must be true before plotChart, because setAxisRange and updateValue do nothing to the
		// view while it is false.
		refreshChart = true;
		final RespPriceHistoryXml priceHistoryXml = refreshPriceHistory();
		
		calculateHighLow(priceHistoryXml);
		// plotChart sets currentOHLC and lastDateFromHistory through createDataset. startTimer
		// depends on both, so the timer must start after plotting.
		plotChart(priceHistoryXml, getPeriodForFrequency(chartFrequency));
		requestQuotes();
		// startTimer does nothing while a scheduler exists, so the old one is shut down first to
		// apply the new interval and alignment.
		stopTimer();
		startTimer();
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// Only the first size change triggers loading; later resizes keep the current chart.
		if (!initialized) {
			initialized = true;
			if (instrumentID != null) {
				refreshDataForInstrument();
			}
		}
	}

	@UiThread
	void setVisibility() {
		chartPanelHighLowPanel.setVisibility(View.GONE);
		chartPanelDataLoadingTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts the timer for updating the chart's data.
	 */
	private void startTimer() {
		if (updateScheduler == null) {
			long intervalMs, firstDelayMs;
			// Live charts tick every 500 ms, both for the first delay and for each later delay.
			if (isLiveChart) {
				intervalMs = LIVE_CHART_PERIOD;
			} else {
				intervalMs = getInterval();
			}
			if (isLiveChart) {
				firstDelayMs = LIVE_CHART_PERIOD;
			} else {
				firstDelayMs = intervalMs;
			}
			
			// align the first update with the end of the current history interval
			if (!isLiveChart && lastDateFromHistory != null) {
				final Date now = new Date();
				
				final long interval = getInterval();
				// Delays the first tick until the end of the current history interval. For
				// example, with a 60000 ms interval, a last history end of 10:00:00 and now
				// 10:00:45, the elapsed 45000 ms gives a first delay of 60000 - 45000 = 15000 ms,
				// so the tick lands at 10:01:00. Java's remainder takes the sign of the dividend,
				// so if now is before the last end time, the delay comes out longer than one
				// interval.
				firstDelayMs = interval - ((now.getTime() - lastDateFromHistory.getTime()) % interval);
			}
			
			updateScheduler = new ScheduledThreadPoolExecutor(1);
			// Runs on a single worker thread. With a fixed delay, each interval is counted from
			// the end of the previous run, so ticks drift later by the time periodUpdated takes.
			updateScheduler.scheduleWithFixedDelay(new Runnable() {
				
				@Override
				public void run() {
					periodUpdated();
				}
			},
			firstDelayMs, intervalMs, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * Get the interval for the current frequency
	 * @return The interval for the current frequency
	 */
	private long getInterval() {
		long interval;
		switch (this.chartFrequency) {
		case FQ_1MIN:
			// Returns the interval in milliseconds, for example FQ_5MIN gives 5000 * 60 = 300000
			// ms.
			interval = 1000L * 60L;
			break;
		case FQ_5MIN:
			interval = 5000L * 60L;
			break;
		case FQ_15MIN:
			interval = 15000L * 60L;
			break;
		default: 
			//if frequency is 1hour or greater, then, set refresh time to 1 hour
			interval = 60000L * 60L;
		}
		return interval;
	}
	
	/**
	 * Sends a request to the REST service using the {@link QuotesRefreshObservableImpl} for getting quotes and positions updates.
	 */
	private void requestQuotes() {
		// The single requested instrument is registered for this observer only after updates are
		// switched on.
		refreshQuotes.goOn(true);
		final Set<ReqQuotesInstXml> quotesToRequest = new HashSet<ReqQuotesInstXml>();
		quotesToRequest.add(new ReqQuotesInstXml(instrumentID));
		refreshQuotes.updateListOfQuotesToRequest(this, quotesToRequest);
	}
	
	@Override
	public void onDataUpdated() {
		final QuoteXml quote = dynData.getQuote(instrumentID);
		
		if (quote != null) {
			this.currentQuote  = quote;
			final Double closePrice = getClosePriceFrom(quote);
			if (currentOHLC != null) {
				// Only a changed mid price touches the candle. The new price widens the candle's
				// high or low if it falls outside them.
				if (!currentOHLC.getClose().equals(closePrice)) {
					currentOHLC.setClose(closePrice);
					if (currentOHLC.getHigh() < closePrice) {
						currentOHLC.setHigh(closePrice);
					}
					if (currentOHLC.getLow() > closePrice) {
						currentOHLC.setLow(closePrice);
					}
					
					// History charts redraw the last candle immediately. Live charts show the
					// change only when periodUpdated appends the next point.
					if (!isLiveChart) {
						updateValue();
						calculateHighLow(closePrice);
					}
				}
			} else {
				final OHLCDataItem newOHLC = new OHLCDataItem(); 
				newOHLC.setDate(getCurrentDate());
				newOHLC.setOpen(closePrice);
				newOHLC.setHigh(closePrice);
				newOHLC.setLow(closePrice);
				newOHLC.setClose(closePrice);
				newOHLC.setVolume(0.0);
				currentOHLC = newOHLC;
			}
		}
	}
	
	/**
	 * Updates the actual chart's value with the current data.
	 */
	private void updateValue() {
		if (dataset != null && currentOHLC != null) {
			dataset.updateLastItem(currentOHLC);
			if (refreshChart) {
				dataset.refresh();
				refreshAnnotations();
			}
		}
	}

	/**
	 * Calculates the new close price of the current data tick.
	 * @param quote The current quote to find the price data in.
	 * @return The new close price.
	 */
	private Double getClosePriceFrom(final QuoteXml quote) {
		final Double newBidPrice = quote.findFirstQuotePrice(EnumQuotesDir.BID);
		final Double newAskPrice = quote.findFirstQuotePrice(EnumQuotesDir.ASK);
		// Mid price, for example bid 1.2000 and ask 1.2004 give 1.2002. Both prices must be
		// present, because unboxing a null Double throws NullPointerException.
		return (newAskPrice + newBidPrice) / 2.0;
	}
	
	/**
	 * Requests the price history data from the REST service for the selected instrument using the set frequency and period.
	 * @return The price data from the response entity or <code>null</code>, if no data was retrieved.
	 */
	private RespPriceHistoryXml refreshPriceHistory() {
		RespPriceHistoryXml xml = null;
		final EnumPriceHistoryPeriod period = getPeriodForFrequency(chartFrequency);
		if (LOG.isInfoEnabled()) {
			LOG.info("Requesting price history for {} with frequency {}", period, chartFrequency);
		}
		
		final ReqPriceHistoryXml requestXml = new ReqPriceHistoryXml();
		requestXml.setInstID(instrumentID);
		requestXml.setFrequency(chartFrequency);
		requestXml.setPeriod(period);
		try {
			final ResponseEntity<CFDResponse> response = mgService.requestPriceHistory(requestXml);
			final RespPriceHistoryXml priceHistoryXml = extractRespPriceHistory(response);
			if (priceHistoryXml == null) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Requesting price history failed.");
				}
			} else {
				xml = priceHistoryXml;
			}
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
		}
		return xml;
	}
	
	/**
	 * Calculates the highest high value and the lowest low value seen in the price history response.
	 * @param priceHistoryXml The price data to calculate from.
	 */
	private void calculateHighLow(final RespPriceHistoryXml priceHistoryXml) {
		// A missing response or one without prices leaves the values and the text views unchanged.
		if (priceHistoryXml != null && priceHistoryXml.getPrices() != null) {
			for (PxXml element : priceHistoryXml.getPrices()) {
				if (highValue.compareTo(element.getHighest()) < 0) {
					highValue = element.getHighest();
				}
				if (lowValue.compareTo(element.getLowest()) > 0) {
					lowValue = element.getLowest();
				}
			}
			updateHighLow();
		}
	}
	
	/**
	 * Calculate the high/low value with the new close value
	 * @param closePrice The new close value
	 */
	private void calculateHighLow(final Double closePrice) {
		// A null price is ignored.
		if (closePrice != null) {
			if (highValue.compareTo(closePrice) < 0) {
				highValue = closePrice;
			}
			if (lowValue.compareTo(closePrice) > 0) {
				lowValue = closePrice;
			}
			updateHighLow();
		}
	}
	
	/**
	 * Updates the UI with current high/low view value.
	 */
	@UiThread
	void updateHighLow() {
		// Text views are touched only on the UI thread, while the callers run in the background.
		chartPanelHighValueTextView.setText(Utils.formatPrice(highValue, decimalPlaces, getResources()));
		chartPanelLowValueTextView.setText(Utils.formatPrice(lowValue, decimalPlaces, getResources()));
	}
	
	/**
	 * Selects the correct unit for the currently selected frequency.
	 * @param frequency The frequency to get the period for.
	 * @return The selected period for the chosen frequency.
	 */
	private EnumPriceHistoryPeriod getPeriodForFrequency(final EnumPriceHistoryFrequency frequency) {
		EnumPriceHistoryPeriod period;
		switch(frequency) {
	    	// Each frequency is mapped to a request span. Minute frequencies fall to the default
	    	// of one day.
	    	case FQ_1HOUR:
	    		period = EnumPriceHistoryPeriod.PER_1WEEK;
	    		break;
	    	case FQ_1DAY:
	    		period = EnumPriceHistoryPeriod.PER_1MONTH;
	    		break;
	    	case FQ_1WEEK:
	    		period = EnumPriceHistoryPeriod.PER_1YEAR;
	    		break;
	    	case FQ_1MONTH:
	    		period = EnumPriceHistoryPeriod.PER_3YEARS;
	    		break;
	    	default:
	    		period = EnumPriceHistoryPeriod.PER_1DAY;
	    }
		return period;
	}
	
	/**
	 * Extracts the price history data from the REST response entity.
	 * @param response The response with the price history data.
	 * @return The extracted data container or <code>null</code> if errors occur in processing the result.
	 */
	private RespPriceHistoryXml extractRespPriceHistory(final ResponseEntity<CFDResponse> response) {
		// Returns null if any level of the response is missing.
		return response != null && response.getBody() != null && response.getBody().getDataGenRefreshed() != null ? 
				response.getBody().getDataGenRefreshed().getRespPriceHistory() : null;
	}
	
	/**
	 * Plots the chart data from the given price history response using the given period.
	 * @param priceHistory The data for the chart.
	 * @param period The period from which the chart data was requested.
	 */
	private void plotChart(final RespPriceHistoryXml priceHistory, final EnumPriceHistoryPeriod period) {
		final Font tickLabelFont = new Font("SansSerif", Typeface.BOLD, Utils.getPixelsForDp(TEXT_SIZE, getResources()));
		
		
		final PaintType chartBackground = new SolidColor(Color.rgb(40, 40, 40));
		final PaintType red = new SolidColor(Color.RED);
		final PaintType darkGreen = new SolidColor(Color.argb(255, 0, 64, 0));
		final PaintType gray = new SolidColor(Color.rgb(59, 59, 59));
		final PaintType labelsColor = new SolidColor(Color.rgb(157, 157, 157));
		
		dataset = createDataset(priceHistory);
		
		rangeAxis = new NumberAxis();
        rangeAxis.setTickLabelFont(tickLabelFont);
        rangeAxis.setNumberFormatOverride(new RangeTranslatingFormat(decimalPlaces, getResources()));
        rangeAxis.setAutoRangeIncludesZero(false);
        rangeAxis.setAutoTickUnitSelection(true);
        rangeAxis.setAxisLinePaintType(chartBackground);
        rangeAxis.setAxisLineStroke(1F);
        rangeAxis.setTickMarkPaintType(darkGreen);
        rangeAxis.setTickMarkStroke(1);
        rangeAxis.setTickMarkOutsideLength(2F);
        rangeAxis.setLabelPaintType(red);
        rangeAxis.setTickLabelPaintType(labelsColor);
        rangeAxis.setTickLabelInsets(new RectangleInsets(10, 0, 10, 0));
        rangeAxis.setLowerMargin(0.02);
        rangeAxis.setUpperMargin(0.02);
        
        timeAxis = new NumberAxis();
        timeAxis.setTickLabelFont(tickLabelFont);
        // The domain values are item indices, not times, so ticks are whole numbers and
        // TimeTranslatingFormat turns them into time labels.
        timeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        timeAxis.setNumberFormatOverride(new TimeTranslatingFormat((TranslatingDataset) dataset, chartFrequency, isLiveChart));
        // A label every 4 items is the starting unit. The last argument keeps automatic tick
        // selection on.
        timeAxis.setTickUnit(new NumberTickUnit(4), true, false);
        timeAxis.setLowerMargin(0.07);
        timeAxis.setUpperMargin(0.07);
        timeAxis.setAxisLinePaintType(chartBackground);
        timeAxis.setAxisLineStroke(1F);
        timeAxis.setTickLabelPaintType(labelsColor);
        
        if (!isLiveChart) {
            // History charts use a fixed, scroll-limited range instead of auto range. setAxisRange
            // then chooses the visible window.
            timeAxis.setUpperMargin(0);
            timeAxis.setAutoRange(false);
            
            timeAxis.setLimitAble(true);
        	setLimitRange();
        }
		
		plot = new XYPlot(dataset, timeAxis, rangeAxis, chartView.getCurrentRenderer());
	    plot.setBackgroundPaintType(chartBackground);
	    plot.setDomainGridlinesVisible(true);
	    plot.setDomainGridlinePaintType(gray);
	    plot.setDomainGridlineEffect(null);
	    plot.setRangeGridlinePaintType(gray);
	    plot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
	    plot.setRangeGridlineEffect(null);
	    plot.setOutlineVisible(false);
	    plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
	    plot.setBackgroundPaintType(chartBackground);
	    final RectangleInsets insets = new RectangleInsets(2, 0, 0, 2);
	    plot.setInsets(insets);
		
		final AFreeChart chart = new AFreeChart(plot);
		chart.removeLegend();
		chart.setBackgroundPaintType(chartBackground);
		chart.setBorderStroke(0F);
		chart.setBorderPaintType(null);
		
		chartView.setChart(chart);
		// The new plot has no annotations, so the references are cleared and refreshAnnotations
		// creates and adds new ones to this plot.
		quoteAnnotationMid = null;
		quoteAnnotationBid = null;
		quoteAnnotationAsk = null;
		
		if (!isLiveChart) {
			setAxisRange(true);
		}
		
		showChart();
		
		// Annotations are positioned before the dataset refresh, so the redraw includes them.
		refreshAnnotations();
		dataset.refresh();
	}
	
	/**
	 * Resets the limit range for the timer axis.
	 */
	private void setLimitRange() {
		// The scroll limit covers every item plus the margin, for example 120 items with
		// upperMargin 1 give 0..121.
		timeAxis.setLimitRange(0D, dataset.getItemCount(0) + upperMargin);
	}
	
	/**
	 * Displays the chart panel.
	 */
	@UiThread
	void showChart() {
		chartPanelDataLoadingTextView.setVisibility(View.GONE);
		if (!isLiveChart) {
			chartPanelHighLowPanel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Redraws the current annotations for the chart.
	 */
	private void refreshAnnotations() {
		if (currentQuote != null && plot != null) {
			final OHLCDataItem lastItem = dataset.getLastItem();
			if (lastItem != null && lastItem.getDate() != null && lastItem.getClose() != null) {
				
				// The annotation x is the item count, one slot to the right of the last item's
				// index (count - 1), so the labels sit in the upper margin.
				final double x = dataset.getItemCount(0);
				final Double y = lastItem.getClose();
				final Double askValue = currentQuote.findFirstQuotePrice(EnumQuotesDir.ASK);
				final Double bidValue = currentQuote.findFirstQuotePrice(EnumQuotesDir.BID);
				final String askValueS = Utils.formatPrice(askValue, decimalPlaces, getResources());
				final String bidValueS = Utils.formatPrice(bidValue, decimalPlaces, getResources());
				final Double midValue = y;
				final String midValueS = Utils.formatPrice(midValue, decimalPlaces, getResources());
				
				if (isLiveChart) {
					if (quoteAnnotationMid == null) {
						quoteAnnotationMid = getNewAnnotation(midValueS, x, y);

						plot.addAnnotation(quoteAnnotationMid);
					} else {
						quoteAnnotationMid.setX(x);
						quoteAnnotationMid.setY(y);
						quoteAnnotationMid.setText(midValueS);
					}
				} else {
					if (quoteAnnotationBid == null) {
						// The bid is drawn at position 1 and the ask at position 2, both anchored at
						// the last close.
						quoteAnnotationBid = getNewAnnotation(bidValueS, x, y);
						quoteAnnotationBid.setPosition(1);
						
						plot.addAnnotation(quoteAnnotationBid);
					} else {
						quoteAnnotationBid.setX(x);
						quoteAnnotationBid.setY(y);
						quoteAnnotationBid.setText(bidValueS);
					}
					
					if (quoteAnnotationAsk == null) {
						quoteAnnotationAsk = getNewAnnotation(askValueS, x, y);
						quoteAnnotationAsk.setPosition(2);
						
						plot.addAnnotation(quoteAnnotationAsk);
					} else {
						quoteAnnotationAsk.setX(x);
						quoteAnnotationAsk.setY(y);
						quoteAnnotationAsk.setText(askValueS);
					}
				}
			}
		} else {
			// With no quote or no plot, the references are dropped so that the next call adds new
			// annotations.
			quoteAnnotationAsk = null;
			quoteAnnotationBid = null;
			quoteAnnotationMid = null;
		}
	}
	
	/**
	 * Creates a new annotation for the given text.
	 * @param text The text to display on the annotation.
	 * @param x The x-position of the text view. 
	 * @param y The y-position of the text view.
	 * @return The new annotation object with the given text.
	 */
	private XYTextAnnotation getNewAnnotation(final String text, final double x, final double y) {
		final PaintType annotationColor = new SolidColor(Color.rgb(54, 188, 207));
		final XYTextAnnotation annotation = new XYTextAnnotation(text, x, y);
		
		final Font font = new Font("SansSerif", Typeface.BOLD, Utils.getPixelsForDp(TEXT_SIZE, getResources()));
		annotation.setFont(font);
		annotation.setTextAnchor(TextAnchor.HALF_ASCENT_LEFT);
		annotation.setBackgroundPaintType(annotationColor);
		annotation.setOutlineVisible(true);
		return annotation;
	}
	
	/**
	 * Creates a data set for OHCL charts from the price data.
	 * @param priceHistory The price data to create the data set for.
	 * @return The new data set with the given data.
	 */
	private DefaultHighLowDataset createDataset(RespPriceHistoryXml priceHistory) {
		// Iterators of a CopyOnWriteArrayList work on a snapshot, so reads never throw
		// ConcurrentModificationException while items are added.
		List<OHLCDataItem> items = new CopyOnWriteArrayList<OHLCDataItem>();  
		// A missing response gives an empty data set, which the quotes then fill.
		if (priceHistory != null && priceHistory.getPrices() != null) {
			OHLCDataItem item = null;
		    for (PxXml price : priceHistory.getPrices()) {
				item = new OHLCDataItem(); 
		        item.setDate(price.getEndTime());
		        item.setOpen(price.getOpen());
		        item.setHigh(price.getHighest());
		        item.setLow(price.getLowest());
		        item.setClose(price.getClose());
		        item.setVolume(0D);
		        items.add(item);
		        
		        // Keeps the latest end time seen. This field is not reset when the instrument
		        // changes.
		        if (lastDateFromHistory == null || price.getEndTime().after(lastDateFromHistory)) {
		        	lastDateFromHistory = price.getEndTime();
		        }
		    }
		    
		    // The last history item becomes the candle that quotes update in place. This stays
		    // null when the response has no prices.
		    currentOHLC = item;
		}
		
		if (isLiveChart) {
			// Live charts keep at most VISIBLE_ITEMS_LIVE items taken from the tail. The subList
			// end index is exclusive, so the newest history item is left out of the list but still
			// remains currentOHLC. For example, 100 items give start 59 and keep indices 59..98,
			// which is 40 items. A single item gives an empty list.
			int start = items.size() - 1 - VISIBLE_ITEMS_LIVE;

	    	if (start < 0) {
	    		start = 0;
	    	}
	    	if (items.size() > 0) {
	    		items = new CopyOnWriteArrayList<OHLCDataItem>(items.subList(start, items.size() - 1));
	    	}
		}
		return new TranslatingDataset("Series 1", items);
	}
	
	/**
	 * Updates the data set with the items of the given price history and redraws it.
	 * @param priceHistory The price data to update the data set with.
	 */
	private void refillDataset(RespPriceHistoryXml priceHistory) {
		if (priceHistory != null && priceHistory.getPrices() != null) {
			OHLCDataItem item;
		    for (PxXml price : priceHistory.getPrices()) {
				item = new OHLCDataItem(); 
		        item.setDate(price.getEndTime());
		        item.setOpen(price.getOpen());
		        item.setHigh(price.getHighest());
		        item.setLow(price.getLowest());
		        item.setClose(price.getClose());
		        item.setVolume(0D);
		        dataset.updateItem(item);
		    }
		}
		dataset.refresh();
	}
	
	/**
	 * Handles the instance if the data should be refreshed according to current view model.
	 * @param isRefreshing Indicating if the chart panel should be refreshed.
	 */
	@Background
	public void continueRefreshing(final boolean isRefreshing) {
		// Calls made before an instrument is set are ignored.
		if (instrumentID != null) {
			if (isRefreshing) {
				// Resuming registers for quotes again and starts a timer only if none exists.
				// History charts also merge freshly fetched history into the current dataset.
				requestQuotes();
				startTimer();
				if (dataset != null && !isLiveChart) {
					refillDataset(refreshPriceHistory());
				}
			} else {
				// Pausing stops both quotes and the timer but keeps the chart and the instrument.
				refreshQuotes.removeObserver(this);
				if (updateScheduler != null) {
					updateScheduler.shutdownNow();
					updateScheduler = null;
				}
			}
		}
	}
	
	/**
	 * Allows the {@link ChartPanel} to refresh the current chart's range after a given period of time.
	 */
	@Override
	public void periodUpdated() {
		if (dataset != null && currentOHLC != null) {
				// Each tick opens a new flat candle at the previous close and stamps it with the
				// current second. The previous candle stays in the dataset as finished.
				final OHLCDataItem newOHLC = new OHLCDataItem(); 
				final Double closePrice = currentOHLC.getClose();
				newOHLC.setDate(getCurrentDate());
				newOHLC.setOpen(closePrice);
				newOHLC.setHigh(closePrice);
				newOHLC.setLow(closePrice);
				newOHLC.setClose(closePrice);
				newOHLC.setVolume(0D);
				currentOHLC = newOHLC;
				addValue();
		}
	}
	
	/**
	 * Adds the current history data for updating the history chart panel.
	 */
	private void addValue() {
		if (dataset != null && currentOHLC != null) {
			if (isLiveChart) {
				// Removing the oldest point keeps the live window at a constant size.
				dataset.removeFirstItem();
			}
			dataset.addItem(currentOHLC);
			if (!isLiveChart) {
				// History charts grow by one item per tick, so the scroll limit is widened to
				// match.
				setLimitRange();
			}
			
			if (refreshChart) {
				if (!isLiveChart) {
					setAxisRange(false);
				}
				refreshAnnotations();
				dataset.refresh();
			}
		}
	}
	
	/**
	 * Shifting the time axis depending on the data set.
	 */
	private void setAxisRange(final boolean defaultRange) {
		if (timeAxis != null && refreshChart) {
			final int count = dataset.getItemCount(0);
			final int upper = (int) timeAxis.getUpperBound();
		    // The axis follows new items only while the view already reaches the end (upper >=
		    // count), or when a default range is requested. A panned view stays where it is.
		    if (upper >= count || defaultRange) {
		    	int range;
		    	if (defaultRange) {
		    		// With fewer items than VISIBLE_ITEMS, everything is shown. For example, 12
		    		// items with upperMargin 1 give a range of 0..13.
		    		if (dataset.getItemCount(0) < VISIBLE_ITEMS) {
		    			timeAxis.setRange(new Range(0, dataset.getItemCount(0) + upperMargin), true, false);
		    			return;
		    		}
		    		range = VISIBLE_ITEMS;
		    	} else {
		    		// Keeps the current visible width. For example, a view of 21..51 with count
		    		// now 51 shifts to 22..52.
		    		range = (int) (timeAxis.getUpperBound() - timeAxis.getLowerBound());
		    	}
		    	final int end = count + upperMargin;
		    	// Default case: 50 items with upperMargin 1 give end 51 and start 21, which is 30
		    	// visible slots.
		    	final int start = end - range;
		    	timeAxis.setRange(new Range(start, end), true, false);
		    }
		}
	}
	
	/**
	 * Calculates the current date.
	 * @return The current date and time.
	 */
	private Date getCurrentDate() {
		// Milliseconds are zeroed, so dates are whole seconds; seconds are kept.
		final Date date = new Date();
		final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);    
	    calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * Rounds the given calendar to a specified amount of minutes or seconds.
	 * @param calendar The calendar containing the data to round.
	 * @param roundFactor The factor to round by (minutes or secons).
	 * @param roundSeconds Indicating if the values should be rounded by seconds.
	 */
	@SuppressWarnings("unused")
	private void roundDate(final Calendar calendar, final int roundFactor, final boolean roundSeconds) {
	    int unroundedMinutes;
	    int mod;
	    if (roundSeconds) {
	    	final int unroundedSeconds = calendar.get(Calendar.SECOND);
		    mod = unroundedSeconds % roundFactor;
		    calendar.add(Calendar.SECOND, mod < roundFactor ? -mod : (roundFactor - mod));
	    } else {
	    	calendar.set(Calendar.SECOND, 0);
		    unroundedMinutes = calendar.get(Calendar.MINUTE);
		    mod = unroundedMinutes % roundFactor;
		    calendar.add(Calendar.MINUTE, mod < roundFactor ? -mod : (roundFactor - mod));
	    }
	}
	
	/**
	 * Sets the component to handle the current chart orientation respectively after a chart was moved.
	 */
	public void chartMoved() {
		if (!isLiveChart) {
			// After a pan, following new data resumes only when the view's upper bound reaches the
			// item count.
			if (timeAxis.getRange().getUpperBound() >= dataset.getItemCount(0)) {
				refreshChart = true;
			} else {
				refreshChart = false;
			}
		}
	}
	
	/**
	 * Re-draws the current data set onto the chart view.
	 */
	public void refreshData() {
		dataset.refresh();
	}
	
	/**
	 * Adjusts the y-axis range appropriately after the chart was moved to a new position.
	 */
	public void adjustRange() {
		// Rescales the price axis to the data now in view.
		rangeAxis.autoAdjustRange();
		dataset.refresh();
	}
}
