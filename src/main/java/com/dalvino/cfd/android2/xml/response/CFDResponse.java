/*
 * Root CFDResponse element of a server reply as read by Simple XML. It holds a required version, a
 * status code that defaults to OK, and an optional message. It also holds up to five optional data
 * sections, each null when absent. strict=false lets unknown attributes and elements in the reply
 * be ignored.
 */
package com.dalvino.cfd.android2.xml.response;

import com.dalvino.cfd.android2.xml.response.datagenrefreshed.DataGenRefreshedXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.DataGenStaticXml;
import com.dalvino.cfd.android2.xml.response.dataownmodified.DataOwnModifiedXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.DataOwnRefreshedXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.DataOwnStaticXml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CFDResponse", strict = false)
public class CFDResponse {

	/**
	 * Known values for code; since code starts as CODE_OK and is optional, a reply without a code
	 * attribute reads as OK.
	 */
	public static final String CODE_OK = "OK";
	public static final String CODE_ERROR = "ERROR";

	/**
	 * Required: a reply without a version attribute makes deserialization throw instead of
	 * producing an object.
	 */
	@Attribute
	private String version;
	@Attribute(required=false)
	private String code = CODE_OK;
	/**
	 * Optional message text, null when the attribute is absent.
	 */
	@Attribute(required=false)
	private String msg;

	/**
	 * None of the five sections is required, so any of them may be null after reading; callers
	 * check each getter's result before use.
	 */
	@Element(name = "DataGenStatic", required = false)
	private DataGenStaticXml dataGenStatic;

	@Element(name = "DataOwnStatic", required = false)
	private DataOwnStaticXml dataOwnStatic;

	@Element(name = "DataGenRefreshed", required = false)
	private DataGenRefreshedXml dataGenRefreshed;

	@Element(name = "DataOwnRefreshed", required = false)
	private DataOwnRefreshedXml dataOwnRefreshed;

	@Element(name = "DataOwnModified", required = false)
	private DataOwnModifiedXml dataOwnModified;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public DataGenStaticXml getDataGenStatic() {
		return dataGenStatic;
	}

	public void setDataGenStatic(DataGenStaticXml dataGenStatic) {
		this.dataGenStatic = dataGenStatic;
	}

	public DataOwnStaticXml getDataOwnStatic() {
		return dataOwnStatic;
	}

	public void setDataOwnStatic(DataOwnStaticXml dataOwnStatic) {
		this.dataOwnStatic = dataOwnStatic;
	}

	public DataGenRefreshedXml getDataGenRefreshed() {
		return dataGenRefreshed;
	}

	public void setDataGenRefreshed(DataGenRefreshedXml dataGenRefreshed) {
		this.dataGenRefreshed = dataGenRefreshed;
	}

	public DataOwnRefreshedXml getDataOwnRefreshed() {
		return dataOwnRefreshed;
	}

	public void setDataOwnRefreshed(DataOwnRefreshedXml dataOwnRefreshed) {
		this.dataOwnRefreshed = dataOwnRefreshed;
	}

	public DataOwnModifiedXml getDataOwnModified() {
		return dataOwnModified;
	}

	public void setDataOwnModified(DataOwnModifiedXml dataOwnModified) {
		this.dataOwnModified = dataOwnModified;
	}
}
