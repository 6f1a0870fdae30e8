/*
 * Fixed percentage steps, from 0 to 50, each carrying its number, returned by getInt.
 */
package com.dalvino.cfd.android2.charts;

public enum EnumChartAutomatic {
    NONE(0), P5(5), P10(10), P15(15), P20(20), P30(30), P40(40), P50(50);

    private int value;

    EnumChartAutomatic(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
