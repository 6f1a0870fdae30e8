/*
 * Gson target for an instruments reply: the JSON array "Content" fills the instrument list, which
 * stays null if the field is absent.
 */
package com.dalvino.cfd.android2.parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlatexInstrumentsResponse {
	@SerializedName("Content")
	private List<FlatexInstrument> instruments;

	public List<FlatexInstrument> getInstruments() {
		return instruments;
	}
	
	public void setInstruments(List<FlatexInstrument> instruments) {
		this.instruments = instruments;
	}
}
