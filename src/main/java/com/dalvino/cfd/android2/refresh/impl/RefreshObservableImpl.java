/*
 * Shared base for the refreshers. It owns at most one CFDAThread, created with a refresh period
 * and this object, and a set of RefreshObserver. Subclasses fetch data in refresh and call
 * notifyObservers. The base tells the thread whether observers exist and whether to continue, and
 * wakes it on changes. Request errors go to processError, whose dialog can lead to the login
 * screen through the subclass's getMgService.
 */
package com.dalvino.cfd.android2.refresh.impl;

import android.content.DialogInterface;

import com.dalvino.cfd.android2.refresh.CFDAThread;
import com.dalvino.cfd.android2.refresh.RefreshObservable;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.dialogs.CustomAlertDialog;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumDialogDismissAction;
import com.dalvino.cfd.android2.util.NotificationDialogManager;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.DataGenRefreshedXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.DataOwnRefreshedXml;

import java.util.HashSet;
import java.util.Set;

import org.springframework.http.ResponseEntity;

public abstract class RefreshObservableImpl implements RefreshObservable, DialogInterface.OnDismissListener {

    /**
     * The field is null until startThread and again after stopThread; every method shown reads or
     * sets it under this object's lock.
     */
    private volatile CFDAThread mThread;

    private Set<RefreshObserver> observers = new HashSet<>();

    public synchronized void startThread(Integer refreshPeriod) {
        // A call made while a thread exists is ignored, so the first refreshPeriod stays in force
        // until stopThread.
        if (mThread == null) {
            mThread = new CFDAThread(this.getClass().getSimpleName(), refreshPeriod, this);
            // Observers that registered before the thread existed are served from its start.
            mThread.setContainsObservers(!observers.isEmpty());
            mThread.goOn(!observers.isEmpty());
            mThread.start();
        }
    }

    public synchronized void stopThread() {
        if (mThread != null) {
            // Observers are cleared as well, so after a restart each observer has to register
            // again.
            observers.clear();
            mThread.quit();
            // wakeUp runs before the field is nulled because it does nothing once mThread is null.
            wakeUp();
            mThread = null;
        }
    }

    public synchronized void goOn(boolean isContinueRefreshing) {
        if (mThread != null) {
            mThread.goOn(isContinueRefreshing);
            if (isContinueRefreshing) {
                wakeUp();
            }
        }
    }

    @Override
    public synchronized void addObserver(RefreshObserver observer) {
        // Before startThread the observer is only recorded; startThread hands it to the thread.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        if (mThread != null) {
            mThread.setContainsObservers(true);
            wakeUp();
        }
    }

    @Override
    public synchronized void removeObserver(RefreshObserver observer) {
        observers.remove(observer);
        if (mThread != null) {
            mThread.setContainsObservers(observers.size() > 0);
        }
    }

    public synchronized void wakeUp() {
        if (mThread != null) {
            mThread.wakeup();
        }
    }

    @Override
    public synchronized void notifyObservers() {
        // Runs on the caller's thread while holding this lock, so a slow onDataUpdated holds up
        // addObserver and removeObserver until it returns.
        for (RefreshObserver myObserver : observers) {
            myObserver.onDataUpdated();
        }
    }

    protected DataOwnRefreshedXml getDataOwnRefreshed(ResponseEntity<CFDResponse> response) {
        // Returns null for a null response, a null body or a body without own data; callers treat
        // null as nothing to update.
        return response != null && response.getBody() != null ? response.getBody().getDataOwnRefreshed() : null;
    }

    protected DataGenRefreshedXml getDataGenRefreshed(ResponseEntity<CFDResponse> response) {
        return response != null && response.getBody() != null ? response.getBody().getDataGenRefreshed() : null;
    }

    protected void processError(CFDResponseEntityException e) {
        // With an error type set, the dialog gets this object as dismiss listener and SHOW_LOGIN,
        // so closing it reaches onDismiss and opens the login screen. Without a type, only the
        // message is shown.
        if (e.getErrorType() != null) {
            NotificationDialogManager.showError(e.getMessage(), this, EnumDialogDismissAction.SHOW_LOGIN);
        } else {
            NotificationDialogManager.showError(e.getMessage());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismiss actions other than SHOW_LOGIN do nothing; the cast expects a CustomAlertDialog.
        switch (((CustomAlertDialog) dialog).getDismissAction()) {
            case SHOW_LOGIN: {
                if (getMgService() != null) {
                    getMgService().showLoginActivity();
                }
                break;
            }
        }
    }

    protected abstract MobileGateService getMgService();

}
