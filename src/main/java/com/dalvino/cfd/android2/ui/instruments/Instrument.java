/*
 * Wraps the static XML record of a tradable instrument together with an optional second record,
 * and works out a short symbol and a leverage from the data passed in. Instruments sort by numeric
 * priority, then by name and symbol, and then by ISIN, WKN and misspellings where both sides have
 * them. Leverage is fixed once, from the margin percentage given to the constructor. A custom
 * leverage can be set separately at any time.
 */
package com.dalvino.cfd.android2.ui.instruments;

import com.dalvino.cfd.android2.parser.FlatexInstrument;
import com.dalvino.cfd.android2.xml.response.datagenstatic.InstrumentXml;

public class Instrument implements Comparable<Instrument> {
    /**
     * Stays null when no usable margin percentage was given; see setLeverageFor.
     */
    private Long leverage = null;
    /**
     * Kept apart from leverage; nothing in this class reads it.
     */
    private Long customLeverage = null;
    private InstrumentXml instrumentXml;
    /**
     * May be null; every getter that reads it returns null in that case, except getPriority.
     */
    private FlatexInstrument flatexInstrument;
    private String symbol;
    private Double marginCoef;
    private Double marginPct;

    public Instrument(InstrumentXml instrumentXml, FlatexInstrument flatexInstrument, Double marginCoef, Double marginPct) {
        super();
        this.instrumentXml = instrumentXml;
        this.flatexInstrument = flatexInstrument;
        try {
            // The symbol is the second dot-separated part of the ID, so "X.ABC.Y" gives "ABC". An
            // ID with no dot leaves split with one element, and index 1 then throws, which lands
            // in the catch below.
            this.symbol = instrumentXml.getInstrumentID().split("\\.")[1];
        } catch(Exception e) {
            // Falls back to the whole ID as the symbol.
            this.symbol = instrumentXml.getInstrumentID();
        }
        this.marginCoef = marginCoef;
        this.marginPct = marginPct;
        setLeverageFor(marginPct);
    }

    private void setLeverageFor(Double marginPct) {
        // A null or zero percentage leaves leverage null, which also avoids dividing by zero.
        if(marginPct == null || marginPct == 0) {
            return;
        }
        // Rounds the reciprocal of the margin fraction: 0.05 gives 20, and 0.3 gives 3.33, which
        // rounds to 3.
        leverage = Math.round(1.0 / marginPct);
    }

    public void setCustomLeverage(Long customLeverage) {
        this.customLeverage = customLeverage;
    }

    public Long getLeverage() {
        return leverage;
    }

    public Long getCustomLeverage() {
        return customLeverage;
    }

    public Double getMarginCoef() {
        return marginCoef;
    }

    public Double getMarginPct() {
        return marginPct;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getInstrumentID() {
        return instrumentXml.getInstrumentID();
    }

    public String getCurrency() {
        return instrumentXml.getCurrency();
    }

    public String getClassID() {
        return instrumentXml.getClassID();
    }

    public String getName() {
        return instrumentXml.getName();
    }

    public String getRegionID() {
        return instrumentXml.getRegionID();
    }

    public String getIsin() {
        return flatexInstrument != null ? flatexInstrument.getIsin() : null;
    }

    public String getMisspells() {
        return flatexInstrument != null ? flatexInstrument.getMisspells() : null;
    }

    public String getFlatexName() {
        return flatexInstrument != null ? flatexInstrument.getName() : null;
    }

    public String getPriority() {
        // A missing second record, or a null or empty priority, yields Integer.MAX_VALUE as text,
        // so such instruments sort after every ranked one.
        return flatexInstrument != null && flatexInstrument.getPriority() != null && !flatexInstrument.getPriority().equals("") ? flatexInstrument.getPriority(): Integer.toString(Integer.MAX_VALUE);
    }

    public String getWkn() {
        return flatexInstrument != null ? flatexInstrument.getWkn() : null;
    }

    /**
     * Priorities must parse as int, since Integer.parseInt reads them. A lower number sorts first:
     * "1" against a missing priority compares 1 with MAX_VALUE and gives -1.
     */
    protected int compare(Instrument instr1, Instrument instr2) {
        int prio1 = Integer.parseInt(instr1.getPriority());
        int prio2 = Integer.parseInt(instr2.getPriority());
        int result = prio1 > prio2 ? 1 : prio1 < prio2 ? -1 : 0;
        if(result == 0) {
            // Name and symbol ties are broken ignoring case.
            result = instr1.getName().compareToIgnoreCase(instr2.getName());
        }
        if(result == 0) {
            result = instr1.getSymbol().compareToIgnoreCase(instr2.getSymbol());
        }
        // Each of the last three keys is used only when both instruments have a non-null value. If
        // either is missing, the result stays 0.
        if(result == 0 && instr1.getIsin() != null && instr2.getIsin() != null) {
            result = instr1.getIsin().compareToIgnoreCase(instr2.getIsin());
        }
        if(result == 0 && instr1.getWkn() != null && instr2.getWkn() != null) {
            result = instr1.getWkn().compareToIgnoreCase(instr2.getWkn());
        }
        if(result == 0 && instr1.getMisspells() != null && instr2.getMisspells() != null) {
            result = instr1.getMisspells().compareToIgnoreCase(instr2.getMisspells());
        }
        return result;
    }

    @Override
    public int compareTo(Instrument another) {
        return compare(this, another);
    }

}
