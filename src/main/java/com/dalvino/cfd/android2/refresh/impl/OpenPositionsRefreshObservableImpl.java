/*
 * Refreshes the open positions: refresh requests all open positions from MobileGateService and
 * takes the own-data part of the reply. It puts that part's positions into the shared DataDynamic
 * and then notifies every observer. The base class RefreshObservableImpl handles the refresh
 * thread, the observer set and error dialogs.
 */
package com.dalvino.cfd.android2.refresh.impl;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.DataOwnRefreshedXml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class OpenPositionsRefreshObservableImpl extends RefreshObservableImpl{

    private static final Logger LOG = LoggerFactory.getLogger(OpenPositionsRefreshObservableImpl.class.getSimpleName());

    @Bean
    protected MobileGateService mgService;

    @Bean
    protected DataDynamic dynData;

    @Override
    protected MobileGateService getMgService() {
        return mgService;
    }

    @Override
    public void refresh() {
        try {
            // If getDataOwnRefreshed returns null, because the response, its body or its own-data
            // part is missing, the stored positions and the observers are left alone.
            DataOwnRefreshedXml dataOwnRefreshed = getDataOwnRefreshed(mgService.requestAllOpenPositions());
            if (dataOwnRefreshed != null) {
                dynData.setOpenPositions(dataOwnRefreshed.getRespOpenPositions());
                notifyObservers();
            }
        } catch (CFDResponseEntityException e) {
            // A failed request is logged and passed to processError for an error dialog;
            // DataDynamic keeps the previous positions.
            LOG.error(e.getMessage(), e);
            processError(e);
        }
    }

}
