/*
 * Runs a loop that calls refresh on its observable, then waits refreshPeriod times Utils.TIME_MSEC
 * milliseconds, as long as continueRefreshing and containsObservers are both true. Otherwise it
 * blocks in an untimed wait. Other threads change the volatile flags through goOn,
 * setContainsObservers and quit, but a thread that is blocked only sees the change after wakeup
 * notifies it.
 */
package com.dalvino.cfd.android2.refresh;

import com.dalvino.cfd.android2.refresh.impl.RefreshObservableImpl;
import com.dalvino.cfd.android2.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ein {@link Thread} der regelmäßig ein API request ausführt
 *
 */
public class CFDAThread extends Thread {
	private static final Logger LOG = LoggerFactory.getLogger(CFDAThread.class.getSimpleName());
	
	private final RefreshObservableImpl refreshObservableImpl;
	private final int refreshPeriod;
	
	private volatile boolean continueRefreshing = false;
	private volatile boolean quit = false;
	private volatile boolean containsObservers = false;

	public CFDAThread(final String name, final int refreshPeriod, final RefreshObservableImpl refreshObservableImpl) {
		super(name);
		this.refreshPeriod = refreshPeriod;
		this.refreshObservableImpl = refreshObservableImpl;
	}
	
	public void run() {
		// With a period of 0 or less the loop never runs, so the thread only logs a warning and
		// ends.
		while(refreshPeriod > 0){
			if(quit){
				return;
			}
			if(continueRefreshing && containsObservers){
				try {
					// Exceptions from refresh are only logged, so one failed request does not end
					// the thread.
					refreshObservableImpl.refresh();
				} catch(final Exception e){
					if(LOG.isErrorEnabled()){
						LOG.error("Refresh failed", e);
					}
				}
				try {
					synchronized (this) {
						// A timed wait rather than sleep, so wakeup can cut the pause short and
						// the flags are checked again at once.
						wait(refreshPeriod * Utils.TIME_MSEC);						
					}
				} catch (InterruptedException e) {
					if(LOG.isErrorEnabled()){
						LOG.error("Thread interrupted while waiting", e);
					}
				}
			} else {
				try {
					synchronized (this) {
						wait();						
					}
				} catch (InterruptedException e) {
					if(LOG.isErrorEnabled()){
						LOG.error("Thread interrupted", e);
					}
				}
			}
		}
		if(LOG.isWarnEnabled()){
			LOG.warn("Refreshing dynamic data thread is not starting, interval is smaller or equals to 0");
		}
	}

	public void goOn(final boolean continueRefreshing) {
		this.continueRefreshing = continueRefreshing;
	}

	public void setContainsObservers(final boolean containsObservers) {
		this.containsObservers = containsObservers;
	}

	public void quit() {
		// quit is checked only at the top of the loop, so a waiting thread ends only after its
		// wait times out or wakeup is called.
		this.quit = true;
	}

	public void wakeup() {
		synchronized (this) {
			notify();	
		}
	}
}
