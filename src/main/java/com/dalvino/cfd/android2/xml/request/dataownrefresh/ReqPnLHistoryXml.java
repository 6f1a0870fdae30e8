/*
 * ReqPnLHistoryFE request whose constructor fills a fixed time window as text in the form
 * yyyy-MM-ddT00:00:00. startTime is today's date at midnight and endTime is the same date ten
 * years later. Both attributes are required, and the setters can replace either string after
 * construction.
 */
package com.dalvino.cfd.android2.xml.request.dataownrefresh;

import com.dalvino.cfd.android2.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Root(name = "ReqPnLHistoryFE", strict = false)
public class ReqPnLHistoryXml {

	private static final Logger LOG = LoggerFactory.getLogger(ReqPnLHistoryXml.class.getSimpleName());

	@Attribute(name = "startTime")
	private String startTime;

	@Attribute(name = "endTime")
	private String endTime;

	public ReqPnLHistoryXml() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Utils.LOCALE);
			// Formatting the current time and parsing it back drops the time of day, giving
			// midnight of today in the default time zone; a call at any hour on day D yields D as
			// the base date.
			Date dateWithoutTime = sdf.parse(sdf.format(new Date()));
			startTime = sdf.format(dateWithoutTime) + "T00:00:00";
			Calendar c = Calendar.getInstance();
			c.setTime(dateWithoutTime);
			// Calendar.add moves the year only, keeping month and day; a 29 February start lands
			// on 28 February when the target year has no leap day.
			c.add(Calendar.YEAR, 10);
			endTime = sdf.format(c.getTime()) + "T00:00:00";
		} catch (ParseException e) {
			// If parsing fails, neither time has been assigned yet, so both stay null; the
			// exception is logged and not rethrown.
			LOG.error(e.getMessage(), e);
		}
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReqPnLHistoryXml:");
		sb.append(" startTime=");
		sb.append(startTime);
		sb.append(", endTime=");
		sb.append(endTime);
		return sb.toString();
	}

}
