/*
 * Registration contract for listeners that are told when gate requests start and finish.
 */
package com.dalvino.cfd.android2.rest;

public interface MobileGateRequestObservable {

    void addObserver(MobileGateRequestObserver observer);

    void removeObserver(MobileGateRequestObserver observer);
}
