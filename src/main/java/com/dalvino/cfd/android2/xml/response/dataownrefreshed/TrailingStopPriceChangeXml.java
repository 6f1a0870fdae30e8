/*
 * Maps one TrailingStopPriceChange XML element onto an object through the Simple XML framework,
 * which fills the private fields from attributes by reflection. Attributes it does not declare are
 * ignored because strict is false. Every attribute except tslt is required, so a missing one fails
 * the read instead of leaving a null.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TrailingStopPriceChange", strict = false)
public class TrailingStopPriceChangeXml {

    @Attribute(name = "ordID")
    private Long orderID;

    @Attribute(name = "ordVersion")
    private Integer orderVersion;

    @Attribute(name = "stpTmstamp")
    private String stopPriceTimestamp;

    @Attribute(name = "stppc")
    private Double stopPrice;

    @Attribute(name = "tsld")
    private Double distance;

    /**
     * Optional, so it stays null when the element has no tslt attribute, and callers of getTslt
     * must allow for null.
     */
    @Attribute(name = "tslt", required = false)
    private EnumTrailingStopLossOrderType tslt;


    /**
     * Unboxes orderID into a primitive long, so it expects the field to be non-null, as it is
     * after a successful read.
     */
    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(Long orderID) {
        this.orderID = orderID;
    }

    public int getOrderVersion() {
        return orderVersion;
    }

    public void setOrderVersion(Integer orderVersion) {
        this.orderVersion = orderVersion;
    }

    public String getStopPriceTimestamp() {
        return stopPriceTimestamp;
    }

    public void setStopPriceTimestamp(String stopPriceTimestamp) {
        this.stopPriceTimestamp = stopPriceTimestamp;
    }

    public Double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(Double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public EnumTrailingStopLossOrderType getTslt() {
        return tslt;
    }

    public void setTslt(EnumTrailingStopLossOrderType tslt) {
        this.tslt = tslt;
    }
}
