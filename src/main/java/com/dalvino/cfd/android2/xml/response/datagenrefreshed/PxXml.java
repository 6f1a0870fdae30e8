/*
 * One Px price bar of a price history: open and close are required, while high and low are
 * optional. The clTm close time is kept as text. getEndTime parses that text lazily into a cached
 * Date, and setEndTime writes both the Date and its text at once so they stay consistent.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Px", strict = false)
public class PxXml {

	@Attribute(name = "hg", required=false)
	private Double highest;

	@Attribute(name = "lw", required=false)
	private Double lowest;

	@Attribute(name = "op")
	private Double open;

	@Attribute(name = "cl")
	private Double close;

	@Attribute(name = "clTm")
	private String endTime;

	/**
	 * Not annotated, so Simple ignores it; it caches the parsed clTm and stays null until the
	 * first successful getEndTime or a setEndTime call.
	 */
	private Date endTimeAsDate;

	public Double getHighest() {
		return highest;
	}

	public void setHighest(Double highest) {
		this.highest = highest;
	}

	public Double getLowest() {
		return lowest;
	}

	public void setLowest(Double lowest) {
		this.lowest = lowest;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getClose() {
		return close;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	public Date getEndTime() {
		Date date = null;
		if (this.endTime != null) {
			if (this.endTimeAsDate == null) {
				try {
					// The pattern carries no zone, so the text is read in the device's default
					// time zone.
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					this.endTimeAsDate = dateFormat.parse(this.endTime);
				} catch (ParseException e) {
					// Malformed clTm text returns null and leaves the cache empty, so every later
					// call retries the parse.
					return date;
				}
			}
			date = this.endTimeAsDate;
		}
		return date;
	}

	public void setEndTime(Date endTime) {
		this.endTimeAsDate = endTime;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Formats with the same pattern getEndTime parses, so a value set here reads back as the
		// same Date to the second.
		this.endTime = dateFormat.format(endTime);
	}
}
