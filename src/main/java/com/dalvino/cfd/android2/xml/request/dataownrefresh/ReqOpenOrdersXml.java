/*
 * Optional ReqOpenOrders child of DataOwnRefresh with two optional order-ID attributes, ordIDUsr
 * and ordID, filled through plain setters.
 */
package com.dalvino.cfd.android2.xml.request.dataownrefresh;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ReqOpenOrders", strict = false)
public class ReqOpenOrdersXml {

	/**
	 * Both IDs are boxed Long, so an unset one stays null, is not written as an attribute, and
	 * shows as "null" in toString.
	 */
	@Attribute(name = "ordIDUsr", required = false)
	private Long ordIDUsr;

	@Attribute(name = "ordID", required = false)
	private Long ordId;

	public Long getOrdIDUsr() {
		return ordIDUsr;
	}

	public void setOrdIDUsr(Long ordIDUsr) {
		this.ordIDUsr = ordIDUsr;
	}

	public Long getOrdId() {
		return ordId;
	}

	public void setOrdId(Long ordId) {
		this.ordId = ordId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReqOpenOrdersXml:");
		sb.append(" ordIDUsr=");
		sb.append(ordIDUsr);
		sb.append(", ordId=");
		sb.append(ordId);
		return sb.toString();
	}

}
