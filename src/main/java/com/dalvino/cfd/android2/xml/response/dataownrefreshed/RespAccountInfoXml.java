/*
 * Maps the RespAccountInfo element, the account summary in DataOwnRefreshedXml: a currency code
 * plus account value, total P&L, total margin and free cash. All five attributes are required, so
 * a missing one fails deserialization.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "RespAccountInfo", strict = false)
public class RespAccountInfoXml {

    /**
     * Raw currency text; nothing here checks it against a list of currencies.
     */
    @Attribute(name = "ccy")
    private String ccy;

    @Attribute(name = "acctVal")
    private Double acctVal;

    @Attribute(name = "totPnL")
    private Double totPnL;

    @Attribute(name = "totMargin")
    private Double totMargin;

    /**
     * Read as given; no relation to acctVal or totMargin is computed or checked here.
     */
    @Attribute(name = "freeCash")
    private Double freeCash;

    public RespAccountInfoXml() {
        // Required for simple
    }

    public String getCcy() {
        return ccy;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public Double getAcctVal() {
        return acctVal;
    }

    public void setAcctVal(Double acctVal) {
        this.acctVal = acctVal;
    }

    public Double getTotPnL() {
        return totPnL;
    }

    public void setTotPnL(Double totPnL) {
        this.totPnL = totPnL;
    }

    public Double getTotMargin() {
        return totMargin;
    }

    public void setTotMargin(Double totMargin) {
        this.totMargin = totMargin;
    }

    public Double getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(Double freeCash) {
        this.freeCash = freeCash;
    }
}
