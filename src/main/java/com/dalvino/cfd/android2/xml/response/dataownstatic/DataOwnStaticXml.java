/*
 * Maps the DataOwnStatic XML response through Simple XML into the client info, three lists and a
 * sequence number. The ClientInfo child is read by ClientInfoXml. Each list comes from a wrapper
 * element of the given name, whose entries are read by UserParamXml, InstXml or TradingParamXml.
 * All members are required, so a response lacking any of them fails to deserialize, while unknown
 * content is ignored.
 */
package com.dalvino.cfd.android2.xml.response.dataownstatic;

import com.dalvino.cfd.android2.xml.request.InstXml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DataOwnStatic", strict = false)
public class DataOwnStaticXml {

    @Element(name = "ClientInfo")
    private ClientInfoXml clientInfo;

    @ElementList(name = "UserParams")
    private List<UserParamXml> userParams;

    @ElementList(name = "WatchList")
    private List<InstXml> watchList;

    @ElementList(name = "TradingParams")
    private List<TradingParamXml> tradingParams;

    /**
     * No name is given, so the attribute name is taken from the field: seqNum.
     */
    @Attribute
    private int seqNum;

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public ClientInfoXml getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfoXml clientInfo) {
        this.clientInfo = clientInfo;
    }

    public List<UserParamXml> getUserParams() {
        return userParams;
    }

    public void setUserParams(List<UserParamXml> userParams) {
        this.userParams = userParams;
    }

    public List<InstXml> getWatchList() {
        return watchList;
    }

    public void setWatchList(List<InstXml> watchList) {
        this.watchList = watchList;
    }


    public List<TradingParamXml> getTradingParams() {
        return tradingParams;
    }

    public void setTradingParams(List<TradingParamXml> tradingParams) {
        this.tradingParams = tradingParams;
    }
}
