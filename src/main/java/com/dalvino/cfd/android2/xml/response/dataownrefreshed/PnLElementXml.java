/*
 * Maps one PnLElementFE entry of the P&L history. Required attributes give the execution time,
 * volume, open and close prices and three P&L figures, and an optional list of instrument children
 * may follow. Simple fills it through the no-argument constructor.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PnLElementFE", strict = false)
public class PnLElementXml {

    /**
     * Inline list: the InstPnLXml children sit directly under PnLElementFE with no wrapper
     * element; when none appear the list stays null, not empty.
     */
    @ElementList(name = "instrument", inline = true, required = false)
    private List<InstPnLXml> instruments;

    @Attribute(name = "execTime")
    private String execTime;

    /**
     * Boxed Integer, though required; a value that is not a whole number fails the read.
     */
    @Attribute(name = "volume")
    private Integer volume;

    @Attribute(name = "openPx")
    private Double openPx;

    @Attribute(name = "closePx")
    private Double closePx;

    /**
     * tradePnL, fxPnL and totalPnL are read as three separate required values; nothing here checks
     * that the total equals the sum of the other two.
     */
    @Attribute(name = "tradePnL")
    private Double tradePnL;

    @Attribute(name = "fxPnL")
    private Double fxPnL;

    @Attribute(name = "totalPnL")
    private Double totalPnL;

    public PnLElementXml() {
        // Required for simple
    }

    public List<InstPnLXml> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstPnLXml> instruments) {
        this.instruments = instruments;
    }

    public String getExecTime() {
        return execTime;
    }

    public void setExecTime(String execTime) {
        this.execTime = execTime;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Double getOpenPx() {
        return openPx;
    }

    public void setOpenPx(Double openPx) {
        this.openPx = openPx;
    }

    public Double getClosePx() {
        return closePx;
    }

    public void setClosePx(Double closePx) {
        this.closePx = closePx;
    }

    public Double getTradePnL() {
        return tradePnL;
    }

    public void setTradePnL(Double tradePnL) {
        this.tradePnL = tradePnL;
    }

    public Double getFxPnL() {
        return fxPnL;
    }

    public void setFxPnL(Double fxPnL) {
        this.fxPnL = fxPnL;
    }

    public Double getTotalPnL() {
        return totalPnL;
    }

    public void setTotalPnL(Double totalPnL) {
        this.totalPnL = totalPnL;
    }
}
