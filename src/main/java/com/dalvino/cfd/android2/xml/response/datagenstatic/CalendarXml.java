/*
 * Maps one C element of the static data feed onto a bean. Simple creates it through the
 * no-argument constructor and fills the three attributes, all required, so a missing one fails the
 * read. Other attributes or children are ignored because the root is not strict.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "C", strict = false)
public class CalendarXml {

    @Attribute(name = "marketID")
    private String marketID;

    /**
     * Kept as raw text; nothing here parses it into a date or a flag.
     */
    @Attribute(name = "closed")
    private String closed;

    @Attribute(name = "rep")
    private boolean rep;

    public CalendarXml() {
        // Empty constructor for simple
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getMarketID() {
        return marketID;
    }

    public void setMarketID(String marketID) {
        this.marketID = marketID;
    }

    public boolean isRep() {
        return rep;
    }

    public void setRep(boolean rep) {
        this.rep = rep;
    }

}
