/*
 * Callbacks that receive the stop-loss and take-profit limits as percentages.
 */
package com.dalvino.cfd.android2.util.limitsListener;

public interface LimitsObserver {
    void onStopLossChanged(int limitInPercent);
    void onTakeProfitChanged(int limitInPercent);
}
