/*
 * Maps one TPar XML element through Simple XML into trading settings keyed by the instID string.
 * Every declared attribute is required, so an element lacking any of them fails to deserialize
 * rather than leaving a primitive at zero. Attributes not declared here are ignored.
 */
package com.dalvino.cfd.android2.xml.response.dataownstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TPar", strict = false)
public class TradingParamXml {

    @Attribute(name = "instID")
    private String instID;

    @Attribute(name = "isTrading")
    private boolean isTrading;

    /**
     * maxOQ and maxPQ are primitive ints, so attribute text outside the int range fails the read.
     */
    @Attribute(name = "maxOQ")
    private int maxOQ;

    @Attribute(name = "maxPQ")
    private int maxPQ;

    /**
     * mrgCoef and marginPct are read from two separate attributes and are stored and returned
     * independently; nothing here derives one from the other.
     */
    @Attribute(name = "mrgCoef")
    private double mrgCoef;

    @Attribute(name = "pxDecPls")
    private int pxDecPls;

    /**
     * tickSz and tickVal are kept as doubles exactly as read; this class does no rounding or
     * scaling, including with pxDecPls.
     */
    @Attribute(name = "tickSz")
    private double tickSz;

    @Attribute(name = "tickVal")
    private double tickVal;

    @Attribute(name = "marginPct")
    private double marginPct;

    public String getInstID() {
        return instID;
    }

    public void setInstID(String instID) {
        this.instID = instID;
    }

    public boolean isTrading() {
        return isTrading;
    }

    public void setTrading(boolean isTrading) {
        this.isTrading = isTrading;
    }

    public int getMaxOQ() {
        return maxOQ;
    }

    public void setMaxOQ(int maxOQ) {
        this.maxOQ = maxOQ;
    }

    public int getMaxPQ() {
        return maxPQ;
    }

    public void setMaxPQ(int maxPQ) {
        this.maxPQ = maxPQ;
    }

    public double getMrgCoef() {
        return mrgCoef;
    }

    public void setMrgCoef(double mrgCoef) {
        this.mrgCoef = mrgCoef;
    }

    public int getPxDecPls() {
        return pxDecPls;
    }

    public void setPxDecPls(int pxDecPls) {
        this.pxDecPls = pxDecPls;
    }

    public double getTickSz() {
        return tickSz;
    }

    public void setTickSz(double tickSz) {
        this.tickSz = tickSz;
    }

    public double getTickVal() {
        return tickVal;
    }

    public void setTickVal(double tickVal) {
        this.tickVal = tickVal;
    }

    public double getMarginPct() {
        return marginPct;
    }

    public void setMarginPct(double marginPct) {
        this.marginPct = marginPct;
    }
}
