package com.dalvino.cfd.android2.xml.request.datagenrefresh;

import java.util.HashSet;

import com.dalvino.cfd.android2.xml.request.CFDRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * XML Request instrument full quotes.
 * The XML specification's term for this class is ReqQuotes.
 */
@Root(name = "ReqQuotes", strict = false)
public class ReqQuotesXml {

    /**
     * (Optional)
     * <p>
     * true -> full quote, false -> delta toward the last quote.
     */
    @Attribute(name = "fullQuote", required = false)
    private boolean fullQuote = true;

    /**
     * Instruments.
     */
    @ElementList(name = "Inst", inline = true)
    private HashSet<ReqQuotesInstXml> instruments;

    /**
     * @param instruments Instruments to request quotes for
     */
    public ReqQuotesXml(HashSet<ReqQuotesInstXml> instruments) {
        // Keeps the caller's set itself, so later changes to that set appear in the request. No
        // setter exists for fullQuote, so requests built here always send fullQuote="true".
        this.instruments = instruments;
    }

    /**
     * @return {@link #instruments}
     * @see #instruments
     */
    public HashSet<ReqQuotesInstXml> getInstruments() {
        // Inline list, so each entry is written as an Inst element directly under ReqQuotes.
        // Because it is a HashSet, the XML order follows hash iteration, not insertion order.
        return instruments;
    }

    /**
     * @param instruments
     * @see #instruments
     */
    public void setInstruments(HashSet<ReqQuotesInstXml> instruments) {
        this.instruments = instruments;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReqQuotesXml: fullQuote=" + fullQuote);
        builder.append(CFDRequest.SEPARATOR);
        // A null set prints only the header. Otherwise every entry is followed by ", ", including
        // the last.
        if (instruments != null) {
            for (ReqQuotesInstXml inst : instruments) {
                builder.append(inst.toString());
                builder.append(", ");
            }
        }
        return builder.toString();
    }

}
