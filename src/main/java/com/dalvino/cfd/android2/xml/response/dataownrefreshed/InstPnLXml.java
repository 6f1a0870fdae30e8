/*
 * Simple XML fills both required attributes through the no-argument constructor and skips unknown
 * ones, since strict is off; the class only stores the parts, leaving the joining to callers.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The instrument of a P&amp;L history element; market and symbol make its id MARKET.SYMBOL.
 */
@Root(name = "instrument", strict = false)
public class InstPnLXml {

    @Attribute(name = "market")
    private String market;

    @Attribute(name = "symbol")
    private String symbol;

    public InstPnLXml() {
        // Required for simple
    }

    public String getMarket() {
        return market;
    }

    public String getSymbol() {
        return symbol;
    }
}
