/*
 * Holds one hot-stock entry mapped by Gson from the JSON fields Market, Sort and Symbol. Equality
 * and hashing use all three fields, while ordering uses only sort.
 */
package com.dalvino.cfd.android2.parser;

import com.google.gson.annotations.SerializedName;

public class FlatexHotStock implements Comparable<FlatexHotStock> {
	@SerializedName("Market")
	private String market;
	@SerializedName("Sort")
	private Integer sort;
	@SerializedName("Symbol")
	private String symbol;
	
	/**
	 * Joins market and symbol with a dot, e.g. market "A" and symbol "B" give "A.B"; a null field
	 * appears as the text "null".
	 */
	public String getInstrumentID(){
		return market + "." + symbol;
	}

	public String getMarket() {
		return market;
	}
	
	public void setMarket(String market) {
		this.market = market;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	/**
	 * Consistent with equals: each null field adds 0, otherwise its own hash, folded with the
	 * factor 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getMarket() == null) ? 0 : getMarket().hashCode());
		result = prime * result + ((getSort() == null) ? 0 : getSort().hashCode());
		result = prime * result + ((getSymbol() == null) ? 0 : getSymbol().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FlatexHotStock other = (FlatexHotStock) obj;
		if (getMarket() == null) {
			if (other.getMarket() != null)
				return false;
		} else if (!getMarket().equals(other.getMarket()))
			return false;
		if (getSort() == null) {
			if (other.getSort() != null)
				return false;
		} else if (!getSort().equals(other.getSort()))
			return false;
		if (getSymbol() == null) {
			if (other.getSymbol() != null)
				return false;
		} else if (!getSymbol().equals(other.getSymbol()))
			return false;
		return true;
	}

	/**
	 * Compares by sort only, e.g. 1 against 3 gives -1, so entries with different symbols but the
	 * same sort compare as 0. A null sort throws NullPointerException when it is unboxed.
	 */
	@Override
	public int compareTo(FlatexHotStock another) {
		if(this.getSort()>another.getSort()){
			return 1;
		}  else if(this.getSort()<another.getSort()){
			return -1;
		} else {
			return 0;
		}
	}
}
