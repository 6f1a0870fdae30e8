package com.dalvino.cfd.android2.refresh;

/**
 * Beobachter eines {@link RefreshObservable}
 *
 */
public interface RefreshObserver {
	/**
	 * Callback nach einer Datenaktualisierung
	 */
	void onDataUpdated();
}
