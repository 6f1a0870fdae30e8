/*
 * Counts in-flight requests and notifies each registered observer whenever a request starts or
 * finishes; on finish it also passes the remaining count. Every method synchronizes on this
 * object, so the count and the observer set change under one lock.
 */
package com.dalvino.cfd.android2.rest;

import com.googlecode.androidannotations.annotations.EBean;

import java.util.HashSet;
import java.util.Set;

@EBean
public class MobileGateRequestObservableImpl implements MobileGateRequestObservable {

    private int                        pendingRequests = 0;
    /**
     * A HashSet ignores duplicate registrations, so each observer is notified once per event.
     */
    private Set<MobileGateRequestObserver> observers       = new HashSet<MobileGateRequestObserver>();

    public synchronized void addObserver(MobileGateRequestObserver observer) {
        this.observers.add(observer);
    }

    public synchronized void removeObserver(MobileGateRequestObserver observer) {
        this.observers.remove(observer);
    }

    public synchronized void requestStarted() {
        this.pendingRequests += 1;
        for (MobileGateRequestObserver myObserver : this.observers) {
            // Observers are called while the lock is held and while the set is being iterated. A
            // callback must therefore not add or remove observers on this object.
            myObserver.onRequestStarted();
        }
    }

    public synchronized void requestFinished() {
        // The count has no floor at zero. For example, two starts followed by one finish report 1,
        // and a finish with no matching start reports -1.
        this.pendingRequests -= 1;
        for (MobileGateRequestObserver myObserver : this.observers) {
            myObserver.onRequestFinished(this.pendingRequests);
        }
    }
}
