package com.dalvino.cfd.android2.xml.request.datagenrefresh;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Request price history for an instrument.
 */
@Root(name = "ReqPriceHistory", strict = false)
public class ReqPriceHistoryXml {

    /**
     * Instrument id.
     */
    @Attribute(name = "instID")
    private String instID;

    /**
     * Requested history period.
     */
    @Attribute(name = "period")
    private String period;

    /**
     * Interval of the price history.
     */
    @Attribute(name = "fq", required = false)
    private String frequency;

    /**
     * (Optional)
     * <p>
     * Last time stamp the requesting system has already received.
     */
    @Attribute(name = "lastDate", required = false)
    private String lastDate;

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
     * @return {@link #period}
     * @see #period
     */
    public EnumPriceHistoryPeriod getPeriod() {
        // Parses the stored string on every call. It throws IllegalArgumentException while period
        // is unset.
        return EnumPriceHistoryPeriod.fromXmlValue(period);
    }

    /**
     * @param period
     * @see #period
     */
    public void setPeriod(final EnumPriceHistoryPeriod period) {
        // Stores the XML string, e.g. "1WEEK". A null period throws NullPointerException, so the
        // attribute cannot be cleared here.
        this.period = period.toString();
    }

    /**
     * @return {@link #frequency}
     * @see #frequency
     */
    public EnumPriceHistoryFrequency getFrequency() {
        // frequency is optional, but when it is absent this throws IllegalArgumentException
        // instead of returning null.
        return EnumPriceHistoryFrequency.fromXmlValue(frequency);
    }

    /**
     * @param frequency
     * @see #frequency
     */
    public void setFrequency(final EnumPriceHistoryFrequency frequency) {
        // A null frequency throws NullPointerException. Once set, the optional fq attribute cannot
        // be removed through this setter.
        this.frequency = frequency.toString();
    }

    /**
     * @return {@link #lastDate}
     * @see #lastDate
     */
    public String getLastDate() {
        return lastDate;
    }

    /**
     * @param lastDate
     * @see #lastDate
     */
    public void setLastDate(final String lastDate) {
        // Sent as given, with no format check.
        this.lastDate = lastDate;
    }

    @Override
    public String toString() {
        return "ReqPriceHistoryXml: instID=" + instID + ", period=" + period + ", frequency=" + frequency
                + ", lastDate=" + lastDate;
    }

}
