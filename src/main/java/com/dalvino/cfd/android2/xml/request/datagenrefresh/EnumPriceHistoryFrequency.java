package com.dalvino.cfd.android2.xml.request.datagenrefresh;

/**
 * Accuracies of the different price history requests.
 */
public enum EnumPriceHistoryFrequency {
    /**
     * Each xmlValue is the constant name without the "FQ_" prefix. toString returns it, and the
     * XML setters store it.
     */
    FQ_1MIN("1MIN"), FQ_5MIN("5MIN"), FQ_15MIN("15MIN"), FQ_1HOUR("1HOUR"), FQ_1DAY("1DAY"), FQ_1WEEK("1WEEK"), FQ_1MONTH(
            "1MONTH");

    /**
     * 60,000 ms is one minute, the length of FQ_1MIN.
     */
    public static final long MIN_INTERVAL_MS = 60_000L;

    private static final String PREFIX = "FQ_";

    private String xmlValue;

    /**
     * @param xmlValue
     */
    private EnumPriceHistoryFrequency(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String toString() {
        return xmlValue;
    }

    /**
     * @param value
     * @return The EnumPriceHistoryFrequency for the given xml value
     */
    public static EnumPriceHistoryFrequency fromXmlValue(String value) {
        // "5MIN" gives FQ_5MIN. An unknown value, or null (giving "FQ_null"), throws
        // IllegalArgumentException.
        return valueOf(PREFIX + value);
    }

}
