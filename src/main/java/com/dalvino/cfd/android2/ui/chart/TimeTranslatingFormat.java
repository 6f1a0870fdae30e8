/*
 * Number format that turns an x-axis item index into a time label. format looks up the item's
 * stored timestamp in the TranslatingDataset. It picks a pattern from the price-history frequency
 * and from whether the hour or the second is zero. In live mode, once the first item is older than
 * creationDate, only one call in six appends a label.
 */
package com.dalvino.cfd.android2.ui.chart;

import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryFrequency;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTranslatingFormat extends DecimalFormat {

	private DateFormat fmt = new SimpleDateFormat("HH:mm:ss");
	private DateFormat fmh = new SimpleDateFormat("HH:mm");
	private DateFormat fmd = new SimpleDateFormat("dd.MM.");
	private DateFormat fmm = new SimpleDateFormat("MMM yy");

	private TranslatingDataset xlateDS;
	private Date creationDate;
	private EnumPriceHistoryFrequency frequency;
	/**
	 * Counts the thinned live calls across all formatting; only calls with counter % 6 == 1 print,
	 * which are the 2nd, 8th, 14th and so on.
	 */
	private int counter = 0;

	public TimeTranslatingFormat(TranslatingDataset ds,
			EnumPriceHistoryFrequency frequency, boolean isLive) {
		this.xlateDS = ds;
		this.frequency = frequency;

		// Only live charts get a creationDate; a null value turns off the thinning and keeps the
		// seconds.
		if (isLive) {
			creationDate = new Date();
		}
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo,
			FieldPosition pos) {
		if (!Double.isNaN(number)) {
			// The axis value is cast to an item index; an index out of range gives NaN, and the
			// label stays empty.
			double timeval = xlateDS.getDisplayXValue(0, (int) number);

			if (!Double.isNaN(timeval)) {
				if (null != creationDate) {
					double firstTimeval = xlateDS.getDisplayXValue(0, 0);

					Date firstItemDate = new Date((long) firstTimeval);
					if (creationDate.after(firstItemDate)) {
						// only 1 of 6 dates is displayed in label during live
						// charts
						if (counter++ % 6 == 1) {
							// proceed to execute code
						} else {
							return toAppendTo;
						}
					}
				}

				Date date = new Date((long) timeval);
				// A date-only label appears at 00:xx.
				switch (frequency) {
				case FQ_1DAY:
				case FQ_1WEEK:
					if (isEmptyHour(date)) {
						toAppendTo.append(fmd.format(date));
					} else {
						if (isEmptyMinute(date)) {
							toAppendTo.append(fmh.format(date));
						} else {
							toAppendTo.append(fmt.format(date));
						}
					}
					break;
				case FQ_1MONTH:
					if (isEmptyHour(date)) {
						toAppendTo.append(fmm.format(date));
					} else {
						if (isEmptyMinute(date)) {
							toAppendTo.append(fmh.format(date));
						} else {
							toAppendTo.append(fmt.format(date));
						}
					}
					break;

				default:
					// For other frequencies, live charts always show seconds, while other charts
					// drop them when the second is zero.
					if (null == creationDate && isEmptyMinute(date)) {
						toAppendTo.append(fmh.format(date));
					} else {
						toAppendTo.append(fmt.format(date));
					}
					break;
				}
			}
		}

		return toAppendTo;
	}

	/**
	 * Reads the hour in the default time zone, so the same timestamp can print differently on
	 * devices in different zones.
	 */
	private boolean isEmptyHour(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY) == 0;
	}

	/**
	 * True when the second is zero. For example, 10:15:00 prints "10:15" and 10:00:37 prints
	 * "10:00:37".
	 */
	private boolean isEmptyMinute(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.SECOND) == 0;
	}

}
