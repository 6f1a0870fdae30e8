/*
 * Gson target for a hot-stocks reply: the JSON array "Content" fills the list, which stays null if
 * the field is missing.
 */
package com.dalvino.cfd.android2.parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlatexHotStocksResponse {
	@SerializedName("Content")
	private List<FlatexHotStock> hotStocks;

	public List<FlatexHotStock> getHotStocks() {
		return hotStocks;
	}
	
	public void setHotStocks(List<FlatexHotStock> hotStocks) {
		this.hotStocks = hotStocks;
	}
}
