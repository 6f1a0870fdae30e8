/*
 * One Quote for an instrument, with a required instID and trading status. Optional attributes
 * cover day prices, change figures, a timestamp, tick change, a sequence number and a EUR rate. An
 * inline list of Q entries holds the sided prices. findFirstQuotePrice walks those entries in
 * document order and returns the px of the first entry whose side matches the side that the given
 * EnumQuotesDir maps to.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import com.dalvino.cfd.android2.util.EnumQuotesDir;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Quote", strict = false)
public class QuoteXml {

	@Attribute(name = "instID")
	private String instrumentID;

	@Attribute(name = "hiPx", required = false)
	private Double highPrice;

	@Attribute(name = "loPx", required = false)
	private Double lowPrice;

	@Attribute(name = "opPx", required = false)
	private Double openPrice;

	@Attribute(name = "clPx", required = false)
	private Double closePrice;

	@Attribute(name = "chPer", required = false)
	private Double changePercent;

	@Attribute(name = "chNom", required = false)
	private Double changeNominal;

	/**
	 * Inline list: the Q elements sit directly under Quote with no wrapper element.
	 */
	@ElementList(inline = true, name = "Q")
	private ArrayList<QuoteDataXml> quoteData;

	@Attribute(name = "timeStamp", required = false)
	private String timestamp;

	@Attribute(name = "tckChng", required = false)
	private Double tickChange;

	@Attribute(name = "seqNum", required = false)
	private Integer seqNum;

	/**
	 * Defaults to 1.0 when fxToEUR is absent, so multiplying an amount by it leaves that amount
	 * unchanged.
	 */
	@Attribute(name = "fxToEUR", required = false)
	private Double fxToEUR = 1.0;

	/**
	 * The trdStat text must equal an EnumTradingStatus constant name exactly; unlike most
	 * attributes here it is required.
	 */
	@Attribute(name = "trdStat")
	private EnumTradingStatus tradingStatus;

	public String getInstrumentID() {
		return instrumentID;
	}

	public void setInstrumentID(String instrumentID) {
		this.instrumentID = instrumentID;
	}

	public EnumTradingStatus getTradingStatus() {
		return tradingStatus;
	}

	public void setTradingStatus(EnumTradingStatus tradingStatus) {
		this.tradingStatus = tradingStatus;
	}

	public Integer getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Integer seqNum) {
		this.seqNum = seqNum;
	}

	public Double getFxToEUR() {
		return fxToEUR;
	}

	public void setFxToEUR(Double fxToEUR) {
		this.fxToEUR = fxToEUR;
	}

	public Double getChangePercent() {
		return changePercent;
	}

	public void setChangePercent(Double changePercent) {
		this.changePercent = changePercent;
	}

	public Double getChangeNominal() {
		return changeNominal;
	}

	public void setChangeNominal(Double changeNominal) {
		this.changeNominal = changeNominal;
	}

	public ArrayList<QuoteDataXml> getQuoteData() {
		return quoteData;
	}

	public void setQuoteData(ArrayList<QuoteDataXml> quoteData) {
		this.quoteData = quoteData;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Compares dir.getType() by identity with each entry's side. With entries [A 10.5, B 10.4, A
	 * 10.6] and a dir whose type is A, the loop stops at the first entry and returns 10.5. The
	 * result is null for a null or empty list or when nothing matches. A null dir only throws when
	 * the list has entries.
	 */
	public Double findFirstQuotePrice(EnumQuotesDir dir) {
		Double val = null;
		if (getQuoteData() != null && !getQuoteData().isEmpty()) {
			for (QuoteDataXml entry : getQuoteData()) {
				if (dir.getType() == entry.getDirection()) {
					val = entry.getPx();
					break;
				}
			}
		}
		return val;
	}
}
