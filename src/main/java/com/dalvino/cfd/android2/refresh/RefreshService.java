/*
 * Singleton bean that controls the refresh threads of five data observables plus the ping
 * observable. start gives them their periods from the system parameters and the configuration.
 * pause and resume only switch goOn on each observable, and stop ends the threads. The isStopped
 * flag makes start do nothing until stop has run. The @Background methods are run off the caller's
 * thread by the RefreshService_ subclass.
 */
package com.dalvino.cfd.android2.refresh;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.OpenOrdersRefreshObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.PingObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.PnLHistoryRefreshObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.ConfigurationImpl;
import com.dalvino.cfd.android2.xml.response.datagenstatic.EnumSystemParamKey;

/**
 * startet, pausiert und stoppt die Threads der {@link RefreshObservable}s
 *
 */
@EBean(scope = Scope.Singleton)
public class RefreshService {
	@Bean(ConfigurationImpl.class)
	protected Configuration configuration;
	@Bean
	protected DataStatic data;
	@Bean
	protected AccountInfoRefreshObservableImpl refreshAccountInfo;
	@Bean
	protected OpenPositionsRefreshObservableImpl refreshOpenPositions;
	@Bean
	protected OpenOrdersRefreshObservableImpl refreshOpenOrders;
	@Bean
	protected QuotesRefreshObservableImpl refreshQuotes;
	@Bean
	protected PingObservableImpl pingObservable;
	@Bean
	protected PnLHistoryRefreshObservableImpl refreshPnLHistory;
	/**
	 * Starts true so the first start launches the threads; start sets it false and stop sets it
	 * true again.
	 */
	private volatile boolean isStopped = true;


	@Background
	public void start() {
		if(isStopped){
			isStopped = false;
			// Positions, account info, orders and P&L history share minRefreshPeriod; quotes use
			// maxQuoteValidTime instead, and ping uses the configured mobile gate interval.
			Integer refreshPeriod = data.getSystemParam(EnumSystemParamKey.minRefreshPeriod);
			refreshOpenPositions.startThread(refreshPeriod);
			refreshAccountInfo.startThread(refreshPeriod);
			refreshOpenOrders.startThread(refreshPeriod);
			refreshPnLHistory.startThread(refreshPeriod);
			Integer quotesRefreshPeriod = data.getSystemParam(EnumSystemParamKey.maxQuoteValidTime);
			refreshQuotes.startThread(quotesRefreshPeriod);
			pingObservable.ping(configuration.getMobileGatePingInterval());			
		}
	}
	
	@Background
	public void stop() {
		// stop does not check isStopped, so calling it again just repeats stopThread on every
		// observable.
		pingObservable.stopThread();
		refreshOpenPositions.stopThread();
		refreshOpenOrders.stopThread();
		refreshAccountInfo.stopThread();
		refreshQuotes.stopThread();
		refreshPnLHistory.stopThread();
		// Set only after every observable has been told to stop, so a later start launches them
		// again.
		isStopped = true;
	}
	
	@Background
	public void pause() {
		// Pausing keeps the threads alive and only switches refreshing off; resume switches it
		// back on with the same periods.
		pingObservable.goOn(false);
		refreshOpenPositions.goOn(false);
		refreshOpenOrders.goOn(false);
		refreshAccountInfo.goOn(false);
		refreshQuotes.goOn(false);
		refreshPnLHistory.goOn(false);
	}
	
	@Background
	public void resume() {
		pingObservable.goOn(true);
		refreshOpenPositions.goOn(true);
		refreshOpenOrders.goOn(true);
		refreshAccountInfo.goOn(true);
		refreshQuotes.goOn(true);
		refreshPnLHistory.goOn(true);
	}
}
