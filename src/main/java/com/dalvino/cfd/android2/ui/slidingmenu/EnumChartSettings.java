/*
 * Names the chart settings; getView's preference code uses TYPE, PERIOD and INTERVAL as keys.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

public enum EnumChartSettings {
    TYPE,
    PERIOD,
    INTERVAL,
    TAKE_PROFIT,
    STOP_LOSS
}
