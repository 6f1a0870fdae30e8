package com.dalvino.cfd.android2.util.limitsListener;

/*
 * This is observable interface for limits e.g. take profit and stop loss
 */
public interface LimitsObservable {
  void addObserver(LimitsObserver observer);

  void removeObserver(LimitsObserver observer);

  /**
   * Implementations push the current stop loss and take profit values to all observers.
   */
  void fireLimitsRefresh();
}
