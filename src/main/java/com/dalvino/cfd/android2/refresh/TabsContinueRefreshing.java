package com.dalvino.cfd.android2.refresh;

/**
 * Callback interface for refreshing the app
 */
public interface TabsContinueRefreshing {

    /**
     * start/stop refreshing when new tab is selected (open orders, open positions)
     *
     * @param isRefreshingPossible {@code true} when refreshing should be executed
     *                                {@code false} when no refreshing should be executed
     */
    void onTabChangedContinueRefreshing(boolean isRefreshingPossible);
}
