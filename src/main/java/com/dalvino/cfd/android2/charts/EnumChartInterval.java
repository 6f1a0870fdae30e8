/*
 * Chart bar intervals in milliseconds, from 1 s to 3 min; S1 is declared last, so declaration
 * order is not duration order.
 */
package com.dalvino.cfd.android2.charts;

public enum EnumChartInterval {
    S15(15000), S30(30000), MIN1(60000), MIN3(3 * 60000), MIN5(5 * 60000), S1(1000);

    private long interval;

    EnumChartInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }
}
