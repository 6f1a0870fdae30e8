/*
 * Callbacks for request activity; on finish they report how many requests remain pending.
 */
package com.dalvino.cfd.android2.rest;

public interface MobileGateRequestObserver {

    void onRequestStarted();

    void onRequestFinished(int pendingRequestCount);
}
