/*
 * Requests quotes for the instruments wanted by all of its observers together. Observers register
 * through updateListOfQuotesToRequest with a set of ReqQuotesInstXml, stored per observer in
 * mapOfQuotesByObserver. Each refresh takes the union of these sets and skips the call when that
 * union is empty. Otherwise it sends one request through MobileGateService, stores the returned
 * quotes in DataDynamic and notifies the observers. removeObserver drops both the observer and its
 * set.
 */
package com.dalvino.cfd.android2.refresh.impl;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.DataGenRefreshedXml;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class QuotesRefreshObservableImpl extends RefreshObservableImpl {

    private static final Logger LOG = LoggerFactory.getLogger(QuotesRefreshObservableImpl.class.getSimpleName());

    @Bean
    protected MobileGateService mgService;

    @Bean
    protected DataStatic data;

    @Bean
    protected DataDynamic dynData;

    /**
     * ConcurrentHashMap lets getAllRequestedQuotes iterate the values while observers are added or
     * removed; its iterators do not throw on concurrent change.
     */
    private Map<RefreshObserver, Set<ReqQuotesInstXml>> mapOfQuotesByObserver = new ConcurrentHashMap<>();

    @Override
    public void refresh() {
        try {
            // Example: observer A asks for {X, Y} and observer B for {Y, Z}; the union is {X, Y,
            // Z}, so Y is requested once. Duplicates collapse by the equals and hashCode of
            // ReqQuotesInstXml.
            HashSet<ReqQuotesInstXml> listOfReqQuotesInst = getAllRequestedQuotes();
            // When no instrument is requested, nothing is sent and no observer is notified.
            if (!listOfReqQuotesInst.isEmpty()) {
                DataGenRefreshedXml dataGenRefreshed
                        = getDataGenRefreshed(mgService.requestQuotes(listOfReqQuotesInst));
                if (dataGenRefreshed != null) {
                    dynData.setQuotes(dataGenRefreshed.getRespQuotes());
                    notifyObservers();
                }
            }
        } catch (CFDResponseEntityException e) {
            LOG.error(e.getMessage(), e);
            processError(e);
        }
    }

    public void updateListOfQuotesToRequest(RefreshObserver observer, Set<ReqQuotesInstXml> quotes) {
        // An observer already present keeps its first set, and a new set passed later is ignored.
        // The set is kept by reference, so the caller's later changes to it reach the next
        // request. The observer is added each time, since stopThread drops the observers but
        // not this map.
        if (!mapOfQuotesByObserver.containsKey(observer)) {
            mapOfQuotesByObserver.put(observer, quotes);
        }
        super.addObserver(observer);
        wakeUp();
    }

    /**
     * A new set is built on each call, so the per-observer sets are only read and never changed
     * here.
     */
    private HashSet<ReqQuotesInstXml> getAllRequestedQuotes() {
        HashSet<ReqQuotesInstXml> listOfReqQuotesInst = new HashSet<>();
        for (Set<ReqQuotesInstXml> quotesPerObserver : mapOfQuotesByObserver.values()) {
            listOfReqQuotesInst.addAll(quotesPerObserver);
        }
        return listOfReqQuotesInst;
    }

    @Override
    public synchronized void removeObserver(RefreshObserver myObserver) {
        // Removing the map entry takes the observer's instruments out of the next request;
        // super.removeObserver alone would keep requesting them.
        mapOfQuotesByObserver.remove(myObserver);
        super.removeObserver(myObserver);
    }

    @Override
    protected MobileGateService getMgService() {
        return mgService;
    }

}
