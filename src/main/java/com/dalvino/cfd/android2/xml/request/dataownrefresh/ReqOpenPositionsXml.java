/*
 * ReqOpenPositions child of DataOwnRefresh with an optional instID text attribute and a
 * returnQuote flag, each set through a plain setter.
 */
package com.dalvino.cfd.android2.xml.request.dataownrefresh;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ReqOpenPositions", strict = false)
public class ReqOpenPositionsXml {

	@Attribute(name = "instID", required = false)
	private String instID;

	/**
	 * Starts true, so a new request sends returnQuote="true" unless setReturnQuote(false) is
	 * called. Being a primitive it never holds null and is always written, unlike instID, which is
	 * dropped while null.
	 */
	@Attribute(name = "returnQuote", required = false)
	private boolean returnQuote = true;

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	public boolean isReturnQuote() {
		return returnQuote;
	}

	public void setReturnQuote(boolean returnQuote) {
		this.returnQuote = returnQuote;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReqOpenPositionsXml:");
		sb.append(" instID=");
		sb.append(instID);
		sb.append(", returnQuote=");
		sb.append(returnQuote);
		return sb.toString();
	}

}
