/*
 * Keeps the server connection checked: each refresh sends a ping through MobileGateService and
 * logs the returned code and message. It neither stores data nor notifies observers. ping(period)
 * starts the shared refresh thread and registers a do-nothing observer, so the thread is told it
 * has an observer. It then switches refreshing on.
 */
package com.dalvino.cfd.android2.refresh.impl;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.xml.response.CFDResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@EBean(scope = Scope.Singleton)
public class PingObservableImpl extends RefreshObservableImpl {

    private static final Logger LOG = LoggerFactory.getLogger(PingObservableImpl.class.getSimpleName());

    /**
     * Every call to ping adds this same instance, and the base class keeps observers in a set with
     * a contains check, so repeated calls leave a single entry.
     */
    private static final RefreshObserver REFRESH_OBSERVER_INSTANCE = new RefreshObserverImpl();

    @Bean
    protected MobileGateService mgService;

    @Override
    protected MobileGateService getMgService() {
        return mgService;
    }

    @Override
    public void refresh() {
        try {
            // When no service is bound, the refresh does nothing; a null response or a null body
            // is also skipped without logging.
            if (mgService != null) {
                ResponseEntity<CFDResponse> response = mgService.ping();
                if (response != null) {
                    CFDResponse cfdResponse = response.getBody();
                    // The isInfoEnabled check means code and message are read only when info
                    // logging is on.
                    if (cfdResponse != null && LOG.isInfoEnabled()) {
                        LOG.info("PING! {} ({})", cfdResponse.getCode(), cfdResponse.getMsg());
                    }
                }
            }
        } catch (CFDResponseEntityException e) {
            LOG.error(e.getMessage(), e);
            // A failed ping is logged and shown through processError, like the failures of the
            // data refreshers.
            processError(e);
        }
    }

    /**
     * Order matters: goOn does nothing until startThread has created the thread. A
     * repeated call reuses the running thread and keeps its first period.
     */
    public void ping(Integer refreshPeriod) {
        startThread(refreshPeriod);
        addObserver(REFRESH_OBSERVER_INSTANCE);
        goOn(true);
    }

}
