/*
 * Shows the detail trade pad for one instrument, picked by the ID in an intent extra: a header
 * panel with price and percent wheels, two chart panels, an account info panel and a watchlist
 * context menu. onCreate resolves the instrument, the @AfterViews methods add the header, and 500
 * ms later init wires the charts, the context menu and the toast. Each price wheel change comes
 * back through onPriceChanged, which turns the picked value into a quantity from the one-unit
 * margin and shows it in a toast. While resumed, the header is registered with the limits
 * observable and the charts refresh; destroying the activity stops the chart refreshing.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.lockpattern.PatternController;
import com.dalvino.cfd.android2.ui.CFDActivity;
import com.dalvino.cfd.android2.ui.chart.ChartPanel;
import com.dalvino.cfd.android2.ui.components.AccountInfoPanelDetails_;
import com.dalvino.cfd.android2.ui.components.AccountPanelListener;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumFragment;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservable;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trade-pad
 * 
 */
@EActivity(R.layout.activity_trade_pad_details)
public class TradePadDetailsActivity extends CFDActivity implements AccountPanelListener {

	private static final Logger LOG = LoggerFactory.getLogger(TradePadDetailsActivity.class
			.getSimpleName());

	@Bean
	protected DataDynamic dynData;

	@Bean(LimitsObservableImpl.class)
	protected LimitsObservable limitsObservable;
	
    @Bean
	DataStatic dStatic;
    
    @ViewById(R.id.actionBarAddToWatchlistButton)
	protected ImageView btnEditInstrument;

	@ViewById(R.id.tradepadDetailLayout)
	protected LinearLayout tradepadDetail;
	
	protected ChartPanel mainChartPanel;

    protected ChartPanel liveChartPanel;

	private Instrument instr;

	private Toast toast;

	protected AccountInfoPanelDetails_ accountInfoPanel;

    @Extra("com.dalvino.cfd.android2.instrument.id")
    protected String instrumentID;

	private TradingParamXml instrumentTradingParams;
	
	private TradepadDetailVerticalInfo tpDetailInfo;
	
	@Override
	public int getActionBarViewId() {
		return R.layout.actionbar_details;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resolved before super.onCreate so that instr is already set when initTradePad builds the
		// header from it.
		instr = dStatic.getInstrumentById(instrumentID);
		// The injected bean is replaced by the instance from DataDynamic_.getInstance_, which
		// calculateMargin later reads quotes and current prices from.
		dynData = DataDynamic_.getInstance_(this);
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	protected void initInfoPanel(){
        accountInfoPanel = (AccountInfoPanelDetails_)findViewById(R.id.accountInfoPanel);
        accountInfoPanel.setInstrument(instrumentID);
	}

	@AfterViews
	void initTradePad(){
		// Registers this activity as an observer of the request observable of the inherited
		// mgService.
		mgService.getRequestObservable().addObserver(this);
		
		// The header gets this activity so that its price wheel can call onPriceChanged.
		tpDetailInfo = TradepadDetailVerticalInfo_.build(instr, this);
		tradepadDetail.addView(tpDetailInfo);
		
		// Setup is deferred by 500 ms; until init runs the toast is null, so onPriceChanged does
		// nothing, and the context menu is not registered.
		tradepadDetail.postDelayed(new Runnable() {
			@Override
			public void run() {
				TradePadDetailsActivity.this.init();
			}
		}, 500);
	}
	
	
	private void init(){
		registerForContextMenu(btnEditInstrument);
		getMainChartPanel().setInstrument(this.instrumentID);
        getLiveChartPanel().setInstrument(this.instrumentID);
		initToast();
	}
	
	/**
	 * Looked up lazily so that onResume and onDestroy can reach the chart even if the delayed init
	 * has not run yet.
	 */
	private ChartPanel getMainChartPanel() {
		if (mainChartPanel == null) {
			mainChartPanel = (ChartPanel) findViewById(R.id.tradePadDetailsMainChart);
		}
		return mainChartPanel;
	}
	
	private ChartPanel getLiveChartPanel() {
		if (liveChartPanel == null) {
			liveChartPanel = (ChartPanel) findViewById(R.id.tradePadDetailsLiveChart);
		}
		return liveChartPanel;
	}
	
	
	/**
	 * Offers add or delete, depending on whether instr is already in the watchlist, and always a
	 * cancel item, all in the WatchList group.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (!dStatic.getInstrumentsFromWatchlist().contains(instr)) {
			menu.add(EnumFragment.WatchList.getIndex(), R.id.menu_watchlist_add, 0, R.string.watchlist_context_menu_add);
		} else {
			menu.add(EnumFragment.WatchList.getIndex(), R.id.menu_watchlist_delete, 0, R.string.watchlist_context_menu_delete);
		}
		menu.add(EnumFragment.WatchList.getIndex(), R.id.menu_watchlist_cancel, 0, R.string.watchlist_context_menu_cancel);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Add and delete change the local watchlist first and then send the whole list to the
		// server; cancel and unknown items only reach super.
		switch (item.getItemId()) {
		case R.id.menu_watchlist_delete:
			dStatic.removeInstrumentFromWatchlist(instr);
			replaceWatchlistInMG();
			break;
		case R.id.menu_watchlist_add:
			dStatic.addInstrumentToWatchlist(instr);
			replaceWatchlistInMG();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Background
	protected void replaceWatchlistInMG() {
		try {
			mgService.updateWatchlist(toInstXml(dStatic.getInstrumentsFromWatchlist()));
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(),e);
			Utils.notifyError(e.getMessage());
		} catch (Exception e) {
			LOG.error(e.getMessage(),e);
			Utils.notifyError(e.getMessage());
		}
	}
	
	/** Creates the XML request data from the instruments */
	private ArrayList<InstXml> toInstXml(List<Instrument> watchList) {
		// Keeps the watchlist order, one InstXml per instrument; an empty watchlist gives an empty
		// list.
		ArrayList<InstXml> watchListSave = new ArrayList<InstXml>();
		for (Instrument watchlistItem : watchList) {
			InstXml instXml = new InstXml();
			instXml.setInstID(watchlistItem.getInstrumentID());
			watchListSave.add(instXml);
		}
		return watchListSave;
	}
	
	@Click(R.id.actionBarAddToWatchlistButton)
	void onClickAddToWatchlist(View v) {
		openContextMenu(v);
	}
	
	@Click(R.id.actionBarBackButton)
	void onClickBack() {
		// The pattern login flag is cleared before leaving, on the button here and on the back key
		// below.
		PatternController.setShowPatternLoginFlag(false);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PatternController.setShowPatternLoginFlag(false);
			finish();	
		}
		// Returns false for every key, back included, after handling back itself.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chart refreshing is switched on here and switched off only in onDestroy.
		getMainChartPanel().continueRefreshing(true);
		getLiveChartPanel().continueRefreshing(true);
		PatternController.setActivity(this);
		PatternController.showLockPattern();
		// The header is registered and a refresh is fired at once, so its stop-loss and
		// take-profit markers show the current limits on every resume.
		limitsObservable.addObserver(tpDetailInfo);
		limitsObservable.fireLimitsRefresh();
        // accountInfoPanel is assigned in initInfoPanel, so it is checked before use.
        if(accountInfoPanel != null){
            accountInfoPanel.onResume();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PatternController.processActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the header so limit changes are not pushed to it while paused, and hides any
		// toast still showing.
		limitsObservable.removeObserver(tpDetailInfo);
		
		if (toast != null) {
			toast.cancel();
		}
		if(accountInfoPanel != null){
            accountInfoPanel.onPause();
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getMainChartPanel().continueRefreshing(false);
		getLiveChartPanel().continueRefreshing(false);
	}
	
	private void initToast(){
		// A centred, short toast whose custom layout holds the quantity and margin labels read by
		// onPriceChanged.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_trade_pad, (ViewGroup) findViewById(R.id.trade_pad_toast_layout_root));
		toast.setView(layout);
	}
	
	/**
	 * Does nothing before init has built the toast.
	 */
	public void onPriceChanged(int price) {
		if (toast != null) {
			View layout = toast.getView();
			
			TextView text = (TextView) layout.findViewById(R.id.trade_pad_toast_count);
			TextView textMargin = (TextView) layout.findViewById(R.id.trade_pad_toast_margin);
			
			// Margin for one unit; the quantity is the picked value divided by it, cut to an
			// integer, e.g. 500 / 120 = 4.17 gives 4, and a one-unit margin of 0 gives infinity,
			// which intValue turns into Integer.MAX_VALUE.
			Double margin = calculateMargin(1);
			
			Double doubleQuantity = price / margin;
			Integer quantity = doubleQuantity.intValue();
			
			// Margin for the whole quantity, e.g. 4 units.
			Double currentMargin = calculateMargin(quantity);
			
			text.setText(quantity + " " + getResources().getString(R.string.amount));
			
			if (margin != null) {
				// At most two decimals, with trailing zeros dropped: 480.0 shows as "480" and
				// 123.456 as "123.46".
				NumberFormat numberFormat = new DecimalFormat("0.##");
				textMargin.setText(numberFormat.format(currentMargin));
			}
			
			toast.show();
		}
	}

	/**
	 * Takes the EUR conversion factor from the current quote, the margin coefficient from the
	 * cached trading parameters (null if there are none) and the current price, then hands them
	 * with the quantity to Utils.calculateMargin.
	 */
	private Double calculateMargin(int quantity) {
		QuoteXml quote = dynData.getQuote(instrumentID);
		Double fxToEUR = quote.getFxToEUR();
		TradingParamXml tradingParams = getTradingParams();
		Double marginCoef = tradingParams != null ? tradingParams.getMrgCoef() : null;
		
		Double price = dynData.getCurrentPriceFor(instrumentID);

		return Utils.calculateMargin(fxToEUR, quantity, marginCoef, price);
	}

	/**
	 * Cached after the first non-null lookup; a null result is looked up again on the next call.
	 */
	private TradingParamXml getTradingParams(){
		if(instrumentTradingParams == null){
			instrumentTradingParams = dStatic.getTradingParamByInstrument(instrumentID);
		}
		return instrumentTradingParams;
	}

	@Override
	public void accountPanelClicked() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "clicked");
		returnIntent.putExtra("instrument", instrumentID);
        setResult(RESULT_OK,returnIntent);
        finish();
	}

}
