/*
 * RespPriceHistory reply for one instrument, with period and optional frequency kept as raw text
 * plus an optional inline list of Px bars. The enum getters convert that text through fromXmlValue
 * on every call. The setters store the enum's toString, so a round trip depends on fromXmlValue
 * accepting that text.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryFrequency;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryPeriod;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RespPriceHistory", strict = false)
public class RespPriceHistoryXml {

	/* Instrument unique ID. */
	@Attribute(name = "instID")
	private String instID;

	@Attribute(name = "period")
	private String period;

	@Attribute(name = "fq", required=false)
	private String frequency;

	@ElementList(inline = true, name = "Px", required = false)
	private ArrayList<PxXml> prices;

	public ArrayList<PxXml> getPrices() {
		return prices;
	}

	public void setPrices(ArrayList<PxXml> prices) {
		this.prices = prices;
	}

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	/**
	 * Converts the raw text on every call; the result for unknown text, or for an absent fq
	 * attribute in getFrequency, is whatever fromXmlValue returns.
	 */
	public EnumPriceHistoryPeriod getPeriod() {
		return EnumPriceHistoryPeriod.fromXmlValue(period);
	}

	/**
	 * Calls toString on the argument, so passing null throws NullPointerException; setFrequency
	 * behaves the same way.
	 */
	public void setPeriod(EnumPriceHistoryPeriod period) {
		this.period = period.toString();
	}

	public EnumPriceHistoryFrequency getFrequency() {
		return EnumPriceHistoryFrequency.fromXmlValue(frequency);
	}

	public void setFrequency(EnumPriceHistoryFrequency frequency) {
		this.frequency = frequency.toString();
	}
}
