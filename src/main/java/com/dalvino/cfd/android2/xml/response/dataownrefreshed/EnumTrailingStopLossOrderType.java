/*
 * Values of the optional tslt attribute of OrdXml; null when absent.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

public enum EnumTrailingStopLossOrderType {
    R, A
}
