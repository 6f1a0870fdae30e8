/*
 * Wraps a single own-data refresh request as the DataOwnRefresh XML element for the Simple XML
 * serializer. Each constructor fills exactly one of the four optional child elements, so an
 * instance carries one request kind. The other three stay null and, being non-required, are left
 * out when written. toString prints a fixed header followed by the text of whichever children are
 * not null.
 */
package com.dalvino.cfd.android2.xml.request.dataownrefresh;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DataOwnRefresh", strict = false)
public class DataOwnRefreshXml {

	/**
	 * With required=false on every child, the null ones are skipped on output. strict=false on the
	 * root lets unknown content be ignored when reading.
	 */
	@Element(name = "ReqOpenPositions", required=false)
	private ReqOpenPositionsXml openPositions;

	@Element(name = "ReqOpenOrders", required=false)
	private ReqOpenOrdersXml openOrders;

	@Element(name = "ReqAccountInfo", required=false)
	private ReqAccountInfoXml reqAccountInfo;

	@Element(name = "ReqPnLHistoryFE", required=false)
	private ReqPnLHistoryXml reqPnLHistory;

	/**
	 * Only one child is set per constructor, so combining request kinds in one element means
	 * setting more than one field, which these constructors do not do.
	 */
	public DataOwnRefreshXml(ReqOpenPositionsXml openPositions) {
		this.openPositions = openPositions;
	}

	public DataOwnRefreshXml(ReqOpenOrdersXml openOrders) {
		this.openOrders = openOrders;
	}

	public DataOwnRefreshXml(ReqAccountInfoXml reqAccountInfo) {
		this.reqAccountInfo = reqAccountInfo;
	}

	public DataOwnRefreshXml(ReqPnLHistoryXml reqPnLHistory) {
		this.reqPnLHistory = reqPnLHistory;
	}

	public ReqOpenPositionsXml getOpenPositions() {
		return openPositions;
	}

	public ReqOpenOrdersXml getOpenOrders() {
		return openOrders;
	}

	public ReqAccountInfoXml getReqAccountInfoXml() {
		return reqAccountInfo;
	}

	public ReqPnLHistoryXml getReqPnLHistory() {
		return reqPnLHistory;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DataOwnRefreshXml:");
		sb.append(" \n ");
		if (openPositions != null) {
			sb.append(openPositions.toString());
		}
		if (openOrders != null) {
			sb.append(openOrders.toString());
		}
		if (reqAccountInfo != null) {
			sb.append(reqAccountInfo.toString());
		}
		if (reqPnLHistory != null) {
			sb.append(reqPnLHistory.toString());
		}
		return sb.toString();
	}

}
