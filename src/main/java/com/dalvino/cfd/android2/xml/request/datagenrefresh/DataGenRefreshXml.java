package com.dalvino.cfd.android2.xml.request.datagenrefresh;

import java.util.HashSet;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Fetches general data like instrument data, prices and price history.
 */
@Root(name = "DataGenRefresh", strict = false)
public class DataGenRefreshXml {

    /**
     * (Optional)
     * <p>
     * Fetches all quotes for the specified instruments.
     */
    @Element(name = "ReqQuotes", required = false)
    private ReqQuotesXml reqQuotes;

    /**
     * (Optional)
     * <p>
     * Requested price history of an instrument.
     */
    @Element(name = "ReqPriceHistory", required = false)
    private ReqPriceHistoryXml reqPriceHistory;

    /**
     * @param reqQuotes
     * @see DataGenRefreshXml#reqQuotes
     */
    public DataGenRefreshXml(ReqQuotesXml reqQuotes) {
        // Each constructor fills one of the two elements. A setter can add the other, and then
        // both are serialized.
        this.reqQuotes = reqQuotes;
    }

    /**
     * @param instruments Instruments to request quotes for
     */
    public DataGenRefreshXml(HashSet<ReqQuotesInstXml> instruments) {
        // Wraps the set in a ReqQuotesXml, which keeps this same set rather than a copy and sends
        // fullQuote=true.
        this.reqQuotes = new ReqQuotesXml(instruments);
    }

    /**
     * @param reqPriceHistory
     * @see DataGenRefreshXml#reqPriceHistory
     */
    public DataGenRefreshXml(ReqPriceHistoryXml reqPriceHistory) {
        this.reqPriceHistory = reqPriceHistory;
    }

    public ReqQuotesXml getReqQuotes() {
        return reqQuotes;
    }

    public void setReqQuotes(ReqQuotesXml reqQuotes) {
        this.reqQuotes = reqQuotes;
    }

    public ReqPriceHistoryXml getReqPriceHistory() {
        return reqPriceHistory;
    }

    public void setReqPriceHistory(ReqPriceHistoryXml reqPriceHistory) {
        this.reqPriceHistory = reqPriceHistory;
    }

    /**
     * No separator follows the "DataGenRefreshXml:" prefix. Absent children add nothing.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DataGenRefreshXml:");
        if (reqQuotes != null) {
            builder.append(reqQuotes.toString());
        }
        if (reqPriceHistory != null) {
            builder.append(reqPriceHistory.toString());
        }
        return builder.toString();
    }
}
