/*
 * Maps the OrderCreate element that DataOwnModifyXml wraps to place a new order. Callers build it
 * with the no-argument constructor and the setters. Several Java field names differ from the XML
 * names: limitPrice is written as limPx, stopPrice as trigPx, quantity as qty, theStopDistance as
 * tsld and customMargin as marginLvl. Attributes without required=false must be set before
 * serialization, while optional ones left null are omitted. The nested FEQuote element is included
 * only when set.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "OrderCreate")
public class OrderCreateXml {
    @Attribute(name = "instID")
    private String instID;

    /**
     * Has no setter, so every instance built in code sends src="M"; only deserialization can
     * overwrite it.
     */
    @Attribute(name = "src", required = false)
    private String sourceFlag = "M";

    /**
     * Required and boxed, so it must be set explicitly before the object is written.
     */
    @Attribute(name = "ordIDUsr")
    private Long ordIDUsr;

    @Attribute(name = "ordStatPref")
    private EnumOrdStatPref ordStatPref;

    @Attribute(name = "ordType")
    private EnumOrdType ordType;

    @Attribute(name = "ordDir")
    private EnumOrderDirection ordDir;

    @Attribute(name = "validDate")
    private String validDate;

    /**
     * A primitive int defaults to 0, so the qty attribute is always present even when setQuantity
     * is never called.
     */
    @Attribute(name = "qty")
    private int quantity;

    @Attribute(name = "limPx", required = false)
    private Double limitPrice;

    @Attribute(name = "trigPx", required = false)
    private Double stopPrice;

    @Attribute(name = "rjctOverride", required = false)
    private String rjctOverride;

    /**
     * Optional nested element. When it is set, its own required attributes and quote list must all
     * be filled, or serializing this request fails too.
     */
    @Element(name = "FEQuote", required = false)
    private FEQuoteXml feQuote;
    /**
     * These three optional attributes, like limPx and trigPx above, appear in the output only when
     * non-null.
     */
    @Attribute(name = "sltp", required = false)
    private EnumStopLossOrTakeProfit stopLossOrTakeProfit;
    @Attribute(name = "tsld", required = false)
    private String theStopDistance;
    @Attribute(name = "marginLvl", required = false)
    private String customMargin;

    public String getInstID() {
        return instID;
    }

    public void setInstID(String instID) {
        this.instID = instID;
    }

    public Long getOrdIDUsr() {
        return ordIDUsr;
    }

    public void setOrdIDUsr(Long ordIDUsr) {
        this.ordIDUsr = ordIDUsr;
    }

    public EnumOrdType getOrdType() {
        return ordType;
    }

    public void setOrdType(EnumOrdType ordType) {
        this.ordType = ordType;
    }

    public EnumOrdStatPref getOrdStatPref() {
        return ordStatPref;
    }

    public void setOrdStatPref(EnumOrdStatPref ordStatPref) {
        this.ordStatPref = ordStatPref;
    }

    public EnumOrderDirection getOrdDir() {
        return ordDir;
    }

    public void setOrdDir(EnumOrderDirection ordDir) {
        this.ordDir = ordDir;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(Double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public Double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(Double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public String getRjctOverride() {
        return rjctOverride;
    }

    public void setRjctOverride(String rjctOverride) {
        this.rjctOverride = rjctOverride;
    }

    public FEQuoteXml getFeQuote() {
        return feQuote;
    }

    public void setFeQuote(FEQuoteXml feQuote) {
        this.feQuote = feQuote;
    }

    public EnumStopLossOrTakeProfit getStopLossOrTakeProfit() {
        return stopLossOrTakeProfit;
    }

    public void setStopLossOrTakeProfit(EnumStopLossOrTakeProfit stopLossOrTakeProfit) {
        this.stopLossOrTakeProfit = stopLossOrTakeProfit;
    }

    public String getTheStopDistance() {
        return theStopDistance;
    }

    public void setTheStopDistance(String theStopDistance) {
        this.theStopDistance = theStopDistance;
    }

    public String getCustomMargin() {
        return customMargin;
    }

    public void setCustomMargin(String customMargin) {
        this.customMargin = customMargin;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderCreateXml: ");

        // Null fields print as "null" rather than being skipped, and ordType is followed by a
        // colon instead of a comma. The list covers every attribute, including the fixed
        // sourceFlag.
        sb.append("instID=" + instID + ", " +
                "ordStatPref=" + ordStatPref + ", " +
                "ordIDUsr=" + ordIDUsr + ", " +
                "ordType=" + ordType + ": " +
                "ordDir=" + ordDir + ", " +
                "validDate=" + validDate + ", " +
                "quantity=" + quantity + ", " +
                "limitPrice=" + limitPrice + ", " +
                "stopPrice=" + stopPrice + ", " +
                "rjctOverride=" + rjctOverride + ", " +
                "stopLossOrTakeProfit=" + stopLossOrTakeProfit + ", " +
                "theStopDistance=" + theStopDistance + ", " +
                "sourceFlag=" + sourceFlag + ", " +
                "customMargin=" + customMargin);



        // The nested quote is appended last, and only when present, using its own toString.
        if (feQuote != null) {
            sb.append(", feQuote=" + feQuote.toString());
        }

        return sb.toString();
    }

}
