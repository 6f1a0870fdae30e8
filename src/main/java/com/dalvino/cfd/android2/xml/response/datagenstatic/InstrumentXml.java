package com.dalvino.cfd.android2.xml.response.datagenstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An instrument of the static data; its id reads MARKET.SYMBOL.
 */
@Root(name = "I", strict = false)
public class InstrumentXml {

    @Attribute(name = "instID")
    private String instrumentID;

    @Attribute(name = "ccy")
    private String currency;

    @Attribute(name = "classID")
    private String classID;

    @Attribute(name = "name")
    private String name;

    /**
     * Optional: left null when the element has no regionID.
     */
    @Attribute(required = false, name = "regionID")
    private String regionID;

    public InstrumentXml() {
        // Required for simple
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public String getCurrency() {
        return currency;
    }

    public String getClassID() {
        return classID;
    }

    public String getName() {
        return name;
    }

    public String getRegionID() {
        return regionID;
    }
}
