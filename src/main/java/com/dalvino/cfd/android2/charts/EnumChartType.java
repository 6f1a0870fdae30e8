/*
 * The three ways a price chart can be drawn.
 */
package com.dalvino.cfd.android2.charts;

public enum EnumChartType {
    CANDLESTICK,
    OHLC,
    LINE;
}
