package com.dalvino.cfd.android2.xml.request;

import com.dalvino.cfd.android2.xml.request.dataownmodify.FEQuoteXml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML Instrument.
 */
@Root(name = "Inst", strict = false)
public class InstXml {

    /**
     * Instrument id.
     */
    @Attribute(name = "instID")
    private String instID;

    /**
     * (Optional)
     * <p>
     * Modification sequence number. If you send a new sequence number to modify
     * an instrument quote, you make a statement about the modification order.
     * The older order is revoked. As long as you don't care about the order,
     * you can leave the seqNum field off.
     */
    @Attribute(name = "seqNum", required = false)
    private Integer seqNum;

    /**
     * (Optional)
     * <p>
     * Instrument quote.
     */
    @Element(name = "FEQuote", required = false)
    private FEQuoteXml feQuote;

    /**
     * @return {@link #instID}
     * @see #instID
     */
    public String getInstID() {
        return instID;
    }

    /**
     * @param instID
     * @see #instID
     */
    public void setInstID(final String instID) {
        this.instID = instID;
    }

    /**
     * @return {@link #seqNum}
     * @see #seqNum
     */
    public Integer getSeqNum() {
        return seqNum;
    }

    /**
     * @param seqNum
     * @see #seqNum
     */
    public void setSeqNum(final Integer seqNum) {
        // null removes the seqNum attribute from the XML, which the field comment allows when
        // order does not matter.
        this.seqNum = seqNum;
    }

    /**
     * @return {@link #feQuote}
     * @see #feQuote
     */
    public FEQuoteXml getFeQuote() {
        return feQuote;
    }

    /**
     * @param feQuote
     * @see #feQuote
     */
    public void setFeQuote(final FEQuoteXml feQuote) {
        // null leaves out the FEQuote element.
        this.feQuote = feQuote;
    }

    /**
     * seqNum prints as "null" when unset. feQuote is appended only when present.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InstXml: instID=" + instID + ", seqNum=" + seqNum);
        if (feQuote != null) {
            builder.append(", feQuote=" + feQuote.toString());
        }
        return builder.toString();
    }

}
