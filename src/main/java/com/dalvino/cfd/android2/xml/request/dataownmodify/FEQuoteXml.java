/*
 * Maps the FEQuote element that an OrderCreate request may carry: a list of quote entries plus
 * last price and timestamp attributes, with getters, setters and a toString for logging.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteDataXml;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "FEQuote")
public class FEQuoteXml {
    /**
     * Inline, so each entry sits directly under FEQuote with no wrapper. Neither this list nor the
     * two attributes sets required=false, so Simple treats all three as required and they must be
     * non-null before serialization.
     */
    @ElementList(name = "Q", inline = true)
    private ArrayList<QuoteDataXml> quoteData;
    @Attribute(name = "lastPx")
    private Double lastPx;
    @Attribute(name = "timeStamp")
    private Long timestamp;

    public ArrayList<QuoteDataXml> getQuoteData() {
        return quoteData;
    }

    public void setQuoteData(ArrayList<QuoteDataXml> quoteData) {
        this.quoteData = quoteData;
    }

    public Double getLastPx() {
        return lastPx;
    }

    public void setLastPx(Double lastPx) {
        this.lastPx = lastPx;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FEQuoteXml: ");
        sb.append("lastPx=" + lastPx + ", timestamp=" + timestamp);

        if (quoteData != null) {
            sb.append(", quoteData=");
            for (QuoteDataXml qd: quoteData) {
                sb.append(qd.toString());
                sb.append(" , ");
            }
        }

        return sb.toString();
    }
}
