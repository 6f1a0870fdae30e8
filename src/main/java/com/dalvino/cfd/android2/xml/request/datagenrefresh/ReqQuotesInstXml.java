package com.dalvino.cfd.android2.xml.request.datagenrefresh;

import com.dalvino.cfd.android2.xml.request.CFDRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Instrument to request a full quote for.
 * <p>
 * Is used in {@link ReqQuotesXml}.
 */
@Root(name = "Inst", strict = false)
public class ReqQuotesInstXml {

    /**
     * Instrument id.
     */
    @Attribute(name = "instID")
    private String instrumentID;

    /**
     * (Optional)
     * <p>
     * Last seen sequence number for the instrument. As long as you don't care
     * about the modification order, you can leave the seqNum field off.
     */
    @Attribute(name = "seqNum", required = false)
    private Integer seqNum;

    /**
     * For use without seqNum.
     */
    public ReqQuotesInstXml(String instrumentID) {
        super();
        this.instrumentID = instrumentID;
    }

    /**
     * For use with seqNum.
     */
    public ReqQuotesInstXml(String instrumentID, int seqNum) {
        super();
        this.instrumentID = instrumentID;
        this.seqNum = seqNum;
    }

    /**
     * @return Instrument id
     * @see #instrumentID
     */
    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * @param instrumentID
     * @see #instrumentID
     */
    public void setInstrumentID(String instrumentID) {
        // The hash depends on the id. Changing it while the object is in a HashSet leaves the
        // object unreachable by lookup or removal.
        this.instrumentID = instrumentID;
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
    public void setSeqNum(Integer seqNum) {
        // null removes the seqNum attribute from the XML.
        this.seqNum = seqNum;
    }

    /**
     * Uses only instrumentID, matching equals. A HashSet therefore holds one entry per instrument,
     * and adding the same id with a different seqNum keeps the first entry.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((instrumentID == null) ? 0 : instrumentID.hashCode());
        return result;
    }

    /**
     * Compares only instrument id.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass())
            return false;
        ReqQuotesInstXml other = (ReqQuotesInstXml) obj;
        if (instrumentID == null) {
            if (other.instrumentID != null)
                return false;
        } else if (!instrumentID.equals(other.instrumentID))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Each instance ends with SEPARATOR. ReqQuotesXml then adds ", " after it.
        return "ReqQuotesInstXml: instrumentID=" + instrumentID + " seqNum=" + seqNum + CFDRequest.SEPARATOR;
    }
}
