/*
 * Maps the OrderModify element that DataOwnModifyXml wraps to change an existing order identified
 * by ordID. It carries the same order fields as OrderCreateXml under the same XML names, such as
 * qty, limPx and trigPx. It has no instrument, client order id, src, quote, sltp, tsld or
 * marginLvl. Fields are filled through the setters, and only the limit price, trigger price and
 * rjctOverride may be left null.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "OrderModify")
public class OrderModifyXml {
    /**
     * A primitive long, so it defaults to 0 and is always written; a caller that skips setOrdID
     * sends ordID="0".
     */
    @Attribute(name = "ordID")
    private long ordID;

    /**
     * Like ordType, ordDir and validDate below, this reference attribute is required, so it must
     * be set before serialization.
     */
    @Attribute(name = "ordStatPref")
    private EnumOrdStatPref ordStatPref;

    @Attribute(name = "ordType")
    private EnumOrdType ordType;

    @Attribute(name = "ordDir")
    private EnumOrderDirection ordDir;

    @Attribute(name = "validDate")
    private String validDate;

    @Attribute(name = "qty")
    private int quantity;

    @Attribute(name = "limPx", required = false)
    private Double limitPrice;

    @Attribute(name = "trigPx", required = false)
    private Double stopPrice;

    @Attribute(name = "rjctOverride", required = false)
    private String rjctOverride;


    public long getOrdID() {
        return ordID;
    }

    public void setOrdID(long ordID) {
        this.ordID = ordID;
    }

    public EnumOrdStatPref getOrdStatPref() {
        return ordStatPref;
    }

    public void setOrdStatPref(EnumOrdStatPref ordStatPref) {
        this.ordStatPref = ordStatPref;
    }

    public EnumOrdType getOrdType() {
        return ordType;
    }

    public void setOrdType(EnumOrdType ordType) {
        this.ordType = ordType;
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

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderModifyXml: ");

        // Every field is printed, with nulls shown as "null", and ordType is followed by a colon
        // rather than a comma.
        sb.append("ordID=" + ordID + ", " +
                "ordStatPref=" + ordStatPref + ", " +
                "ordType=" + ordType + ": " +
                "ordDir=" + ordDir + ", " +
                "validDate=" + validDate + ", " +
                "quantity=" + quantity + ", " +
                "limitPrice=" + limitPrice + ", " +
                "stopPrice=" + stopPrice + ", " +
                "rjctOverride=" + rjctOverride
        );



        return sb.toString();
    }
}
