/*
 * DataGenRefreshed section of a reply, holding an optional RespQuotes child and an optional
 * RespPriceHistory child. Either may be null after reading, so getters can return null.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DataGenRefreshed", strict = false)
public class DataGenRefreshedXml {

	@Element(name = "RespQuotes", required = false)
	private RespQuotesXml respQuotes;

	@Element(name = "RespPriceHistory", required = false)
	private RespPriceHistoryXml respPriceHistory;

	public RespQuotesXml getRespQuotes() {
		return respQuotes;
	}

	public void setRespQuotes(RespQuotesXml respQuotes) {
		this.respQuotes = respQuotes;
	}

	public RespPriceHistoryXml getRespPriceHistory() {
		return respPriceHistory;
	}

	public void setRespPriceHistory(RespPriceHistoryXml respPriceHistory) {
		this.respPriceHistory = respPriceHistory;
	}
}
