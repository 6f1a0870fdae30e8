/*
 * RespQuotes reply holding a required currDate string and an optional inline list of Quote
 * elements, read and written through plain accessors.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RespQuotes", strict = false)
public class RespQuotesXml {

    /* Quotes date (string)
     */
    @Attribute(name = "currDate")
    private String currDate;

    /**
     * Inline, so the Quote elements sit directly under RespQuotes; the list is optional and may be
     * null when the reply has no quotes.
     */
    @ElementList(inline = true, name = "Quote", required = false)
    private ArrayList<QuoteXml> quotes;

    public ArrayList<QuoteXml> getQuotes() {
        return quotes;
    }

    public void setQuotes(ArrayList<QuoteXml> quotes) {
        this.quotes = quotes;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }
}
