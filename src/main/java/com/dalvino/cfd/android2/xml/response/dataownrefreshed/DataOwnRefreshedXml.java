/*
 * Root of a DataOwnRefreshed response, carrying open positions, open orders, the account summary
 * and P&L history. Each section is optional, so any section absent from the XML leaves its field
 * null. Simple builds the bean through the no-argument constructor and ignores unknown content
 * because the root is not strict.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DataOwnRefreshed", strict = false)
public class DataOwnRefreshedXml {

    @ElementList(name = "RespOpenPositions", required = false)
    private List<PosXml> respOpenPositions;

    @ElementList(name = "RespOpenOrders", required = false)
    private List<OrdXml> respOpenOrders;

    @Element(name = "RespAccountInfo", required = false)
    private RespAccountInfoXml respAccountInfo;

    /**
     * The wrapper element is RespPnLHistoryFE while the field and accessors drop the FE suffix;
     * each entry is a PnLElementFE element mapped to PnLElementXml.
     */
    @ElementList(name = "RespPnLHistoryFE", required = false)
    private List<PnLElementXml> respPnLHistory;

    public DataOwnRefreshedXml() {
        // Required for simple lib
    }

    public List<PosXml> getRespOpenPositions() {
        return respOpenPositions;
    }

    public void setRespOpenPositions(List<PosXml> respOpenPositions) {
        this.respOpenPositions = respOpenPositions;
    }

    public List<OrdXml> getRespOpenOrders() {
        return respOpenOrders;
    }

    public void setRespOpenOrders(List<OrdXml> respOpenOrders) {
        this.respOpenOrders = respOpenOrders;
    }

    public RespAccountInfoXml getRespAccountInfo() {
        return respAccountInfo;
    }

    public void setRespAccountInfo(RespAccountInfoXml respAccountInfo) {
        this.respAccountInfo = respAccountInfo;
    }

    public List<PnLElementXml> getRespPnLHistory() {
        return respPnLHistory;
    }

    public void setRespPnLHistory(List<PnLElementXml> respPnLHistory) {
        this.respPnLHistory = respPnLHistory;
    }
}
