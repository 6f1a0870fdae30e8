/*
 * Holds one instrument record as Gson reads it from JSON; every value, Priority included, stays a
 * string, and a key missing from the input leaves its field null.
 */
package com.dalvino.cfd.android2.parser;

import com.google.gson.annotations.SerializedName;

/**
 * An instrument of the instruments list; Gson fills the fields from the keys named below.
 */
public class FlatexInstrument {
	@SerializedName("InstId")
	private String instId;
	@SerializedName("Isin")
	private String isin;
	/**
	 * Gson matches this key through the annotation, so the Java field name can change without
	 * touching the JSON.
	 */
	@SerializedName("Misspells")
	private String misspells;
	@SerializedName("Name")
	private String name;
	@SerializedName("Priority")
	private String priority;
	@SerializedName("Wkn")
	private String wkn;

	public String getInstId() {
		return instId;
	}

	public String getIsin() {
		return isin;
	}

	public String getMisspells() {
		return misspells;
	}

	public String getName() {
		return name;
	}

	public String getPriority() {
		return priority;
	}

	public String getWkn() {
		return wkn;
	}
}
