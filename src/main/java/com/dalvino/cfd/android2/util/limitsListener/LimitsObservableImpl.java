/*
 * Singleton bean that passes the stop-loss and take-profit percentages stored in the private
 * "cfdmtpref" preferences to registered LimitsObserver instances. It listens for preference
 * changes only while at least one observer is registered. A change to the STOP_LOSS or TAKE_PROFIT
 * key reads the stored enum name, converts it through EnumChartAutomatic to an int and hands that
 * int to every observer. fireLimitsRefresh pushes both current values on demand. init must run
 * before addObserver, because addObserver uses sharedPreferences.
 */
package com.dalvino.cfd.android2.util.limitsListener;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.charts.EnumChartAutomatic;
import com.dalvino.cfd.android2.ui.slidingmenu.EnumChartSettings;

import java.util.HashSet;
import java.util.Set;

@EBean(scope = Scope.Singleton)
public class LimitsObservableImpl implements LimitsObservable, SharedPreferences.OnSharedPreferenceChangeListener {

    @RootContext
    protected Context context;

    private SharedPreferences sharedPreferences;

    /**
     * A HashSet, so adding the same observer twice keeps one entry, and the notification order is
     * unspecified.
     */
    private Set<LimitsObserver> observers = new HashSet<LimitsObserver>();

    @AfterInject
    protected void init() {
        sharedPreferences = context.getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
    }

    @Override
    public void addObserver(LimitsObserver observer) {
        observers.add(observer);
        // Registers only when the first observer arrives; the registration is undone in removeObserver once
        // the last one leaves.
        if (observers.size() == 1) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void removeObserver(LimitsObserver observer) {
        // Removing an observer that was never added still unregisters the listener whenever the
        // set ends up empty.
        observers.remove(observer);
        if (observers.isEmpty()) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void fireLimitsRefresh() {
        notifyObserversThatStopLossChanged();
        notifyObserversThatTakeProfitChanged();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the two limit keys are ignored.
        if (!observers.isEmpty()) {
            if (key.equals(EnumChartSettings.STOP_LOSS.name())) {
                notifyObserversThatStopLossChanged();
            } else if (key.equals(EnumChartSettings.TAKE_PROFIT.name())) {
                notifyObserversThatTakeProfitChanged();
            }
        }
    }

    private void notifyObserversThatStopLossChanged() {
        int percent = getPercent(EnumChartSettings.STOP_LOSS);
        for (LimitsObserver observer : observers) {
            observer.onStopLossChanged(percent);
        }
    }

    private void notifyObserversThatTakeProfitChanged() {
        int percent = getPercent(EnumChartSettings.TAKE_PROFIT);
        for (LimitsObserver observer : observers) {
            observer.onTakeProfitChanged(percent);
        }
    }

    /**
     * A missing key falls back to "NONE". The stored string must exactly match an
     * EnumChartAutomatic constant name, or valueOf throws IllegalArgumentException.
     */
    private int getPercent(EnumChartSettings key) {
        String s = sharedPreferences.getString(key.name(), "NONE");
        EnumChartAutomatic percent = EnumChartAutomatic.valueOf(s);
        return percent.getInt();
    }
}
