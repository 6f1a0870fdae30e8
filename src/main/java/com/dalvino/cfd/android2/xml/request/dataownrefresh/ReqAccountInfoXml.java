/*
 * Empty ReqAccountInfo element with no attributes or content; its presence alone forms the
 * request.
 */
package com.dalvino.cfd.android2.xml.request.dataownrefresh;

import org.simpleframework.xml.Root;

@Root(name = "ReqAccountInfo", strict = false)
public class ReqAccountInfoXml {

	@Override
	public String toString() {
		return "ReqAccountInfoXml";
	}

}
