/*
 * Single-method callback for observers of chart period updates.
 */
package com.dalvino.cfd.android2.ui.chart;

public interface IChartTimerObserver {
	public void periodUpdated();
}
