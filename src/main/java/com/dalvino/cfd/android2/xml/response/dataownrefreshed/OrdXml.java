/*
 * Maps one Ord element describing an order: identifiers, times, type, direction, status, quantity
 * and prices. Both DataOwnRefreshedXml's open orders and ExecutionReportXml's nested Ord use it.
 * Simple fills it through the no-argument constructor. Required attributes must be present, and
 * the enum-typed ones must equal a constant name exactly. Optional attributes stay null or keep
 * their initializer.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Ord", strict = false)
public class OrdXml {

    /**
     * The XML name is instID and the field is instrumentID, the same pairing PosXml uses.
     */
    @Attribute(name = "instID")
    private String instrumentID;

    @Attribute(name = "txnTm")
    private String txnTm;

    /**
     * Typed with EnumOrdType from the request dataownmodify package rather than a response enum.
     */
    @Attribute(name = "ordType")
    private EnumOrdType ordType;

    @Attribute(name = "ordDir")
    private EnumOrderDirection ordDir;

    @Attribute(name = "ordStat")
    private EnumOrdStat ordStat;

    /**
     * Optional and read as a Double even though ordID is a Long; null when the attribute is
     * absent.
     */
    @Attribute(name = "relOrdID", required = false)
    private Double relOrdID;

    @Attribute(name = "ordID")
    private Long ordID;

    /**
     * An absent relType keeps the NONE initializer, so the getter returns a non-null value unless
     * setRelType(null) is called.
     */
    @Attribute(name = "relType", required = false)
    private EnumRelType relType = EnumRelType.NONE;

    /**
     * Required, kept as unparsed text like txnTm.
     */
    @Attribute(name = "validDate")
    private String validDate;

    /**
     * Primitive int: required and must parse as an integer.
     */
    @Attribute(name = "qty")
    private int quantity;

    @Attribute(name = "sltp", required = false)
    private EnumSltpFlag sltp;

    /**
     * The optional prices limPx, trigPx and tsld stay null when absent; trigPx is stored in
     * stopPrice.
     */
    @Attribute(name = "limPx", required = false)
    private Double limitPrice;

    @Attribute(name = "trigPx", required = false)
    private Double stopPrice;

    /**
     * Required, unlike the other prices, so every Ord must carry mrktPx.
     */
    @Attribute(name = "mrktPx")
    private Double marketPrice;

    /**
     * Optional; null when absent, otherwise R or A by exact name.
     */
    @Attribute(name = "tslt", required = false)
    private EnumTrailingStopLossOrderType tslt;

    @Attribute(name = "tsld", required = false)
    private Double tsld;

    public OrdXml() {
        // Required for simple
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getTxnTm() {
        return txnTm;
    }

    public void setTxnTm(String txnTm) {
        this.txnTm = txnTm;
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

    public EnumOrdStat getOrdStat() {
        return ordStat;
    }

    public void setOrdStat(EnumOrdStat ordStat) {
        this.ordStat = ordStat;
    }

    public Long getOrdID() {
        return ordID;
    }

    public void setOrdID(Long ordID) {
        this.ordID = ordID;
    }

    public Double getRelOrdID() {
        return relOrdID;
    }

    public void setRelOrdID(Double relOrdID) {
        this.relOrdID = relOrdID;
    }

    public EnumRelType getRelType() {
        return relType;
    }

    public void setRelType(EnumRelType relType) {
        this.relType = relType;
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

    public EnumSltpFlag getSltp() {
        return sltp;
    }

    public void setSltp(EnumSltpFlag sltp) {
        this.sltp = sltp;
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

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public EnumTrailingStopLossOrderType getTslt() {
        return tslt;
    }

    public void setTslt(EnumTrailingStopLossOrderType tslt) {
        this.tslt = tslt;
    }

    public Double getTsld() {
        return tsld;
    }

    public void setTsld(Double tsld) {
        this.tsld = tsld;
    }
}
