/*
 * Maps each trade pad instrument constant to a fixed instrument ID string, which getInstrumentID
 * returns.
 */
package com.dalvino.cfd.android2.ui.tradepad;

public enum EnumTradePadInstruments {

    EURUSD("FORX.EURUSDq"), DE30("XEUR.DE30mini"), GC0Y("XCEC.GC0Y"), EB0Y("ICEE.EB0Y"), SP500("XCME.SP500");

    private String instrumentID;

    private EnumTradePadInstruments(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getInstrumentID() {
        return instrumentID;
    }
}
