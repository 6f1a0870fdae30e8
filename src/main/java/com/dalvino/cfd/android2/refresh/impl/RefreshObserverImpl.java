/*
 * Observer whose onDataUpdated does nothing, for places that need a registered observer but no
 * reaction to updates.
 */
package com.dalvino.cfd.android2.refresh.impl;

import com.dalvino.cfd.android2.refresh.RefreshObserver;

public class RefreshObserverImpl implements RefreshObserver {
    @Override
    public void onDataUpdated() {
        //do nothing by default;
    }
}
