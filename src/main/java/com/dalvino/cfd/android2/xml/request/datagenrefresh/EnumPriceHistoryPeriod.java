package com.dalvino.cfd.android2.xml.request.datagenrefresh;

import java.util.Calendar;

/**
 * Requested price history period.
 */
public enum EnumPriceHistoryPeriod {
    /**
     * unit is a Calendar field and unitCount is how many of it. For example, PER_1WEEK is
     * Calendar.DATE times 7 days, and PER_3MONTH is Calendar.MONTH times 3.
     */
    PER_1DAY("1DAY", Calendar.DATE, 1), PER_1WEEK("1WEEK", Calendar.DATE, 7), PER_1MONTH("1MONTH", Calendar.MONTH, 1),
    PER_3MONTH("3MONTH", Calendar.MONTH, 3), PER_6MONTH("6MONTH", Calendar.MONTH, 6), PER_1YEAR("1YEAR", Calendar.YEAR, 1),
    PER_3YEARS("3YEARS", Calendar.YEAR, 3);

    private static final String PREFIX = "PER_";

    private String xmlValue;

    private int unit;

    private int unitCount;

    /**
     * @param xmlValue XML serialization string, see {@link #xmlValue}.
     * @param unit One of the Calendar.* interval constants like Calendar.DAY_OF_MONTH see {@link #unit}.
     * @param unitCount Count of the specified units, see {@link #unitCount}.
     */
    private EnumPriceHistoryPeriod(String xmlValue, int unit, int unitCount) {
        this.xmlValue = xmlValue;
        this.unit = unit;
        this.unitCount = unitCount;
    }

    @Override
    public String toString() {
        return xmlValue;
    }

    /**
     * @return How often {@link #unit} counts for this period.
     */
    public int getUnitCount() {
        return unitCount;
    }

    /**
     * @return The unit of time for this period, one of the Calendar.*
     *         interval constants like Calendar.DAY_OF_MONTH
     */
    public int getUnit() {
        return unit;
    }
    
    /**
     * @param value
     * @return The EnumPriceHistoryPeriod for the given xml value
     */
    public static EnumPriceHistoryPeriod fromXmlValue(String value) {
        // "1WEEK" gives PER_1WEEK. An unknown value, or null (giving "PER_null"), throws
        // IllegalArgumentException.
        return valueOf(PREFIX + value);
    }

}
