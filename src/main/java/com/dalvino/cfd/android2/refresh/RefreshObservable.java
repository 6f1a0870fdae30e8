package com.dalvino.cfd.android2.refresh;

/**
 * Auftrag, die benötigte Daten zu holen und {@link RefreshObserver Beobachter} zu benachrichtigen.
 *
 */
public interface RefreshObservable {
	
	/**
	 * holt Daten
	 */
	void refresh();

	/**
	 * Beobachter hinzufügen
	 * @param o
	 */
	void addObserver(final RefreshObserver o);

	/**
	 * Beobachter entfernen
	 * @param o
	 */
	void removeObserver(final RefreshObserver o);

	/**
	 * benachrichtigt Beobachter
	 */
	void notifyObservers();
}
