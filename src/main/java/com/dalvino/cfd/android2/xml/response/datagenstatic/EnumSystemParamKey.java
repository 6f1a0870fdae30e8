/*
 * Seven system parameter keys, one enum constant per key name.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

public enum EnumSystemParamKey {
    minRefreshPeriod,
    maxRefreshPeriod,
    maxWatchlist,
    maxQuoteValidTime,
    minExpirationTime,
    maxExpirationTime,
    orderAuthTimeout
}
