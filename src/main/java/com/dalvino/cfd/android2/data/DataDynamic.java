/*
 * Holds the app-wide state that changes while a session runs: open orders, open positions, account
 * info, P&L history and the latest quote per instrument. Quote responses are merged into a
 * concurrent map keyed by instrument ID, and getCurrentPriceFor derives a mid price from that map.
 * Position updates replace entries by instrument ID through getPositionFor. clear drops everything
 * between sessions; the quote map is emptied rather than nulled, so lookups keep working
 * afterwards.
 */
package com.dalvino.cfd.android2.data;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.RespQuotesXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.OrdXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PnLElementXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton scope gives every injection point the one instance held by the generated subclass.
 */
@EBean(scope = Scope.Singleton)
public class DataDynamic {

	private List<OrdXml> openOrders;
	private List<PosXml> openPositions;
	private RespAccountInfoXml respAccountInfo;
	/**
	 * The map is created up front, unlike the other fields, which stay null until set. It is a
	 * concurrent map because quotes can be read while a refresh is writing into it.
	 */
	private Map<String, QuoteXml> quotesByInstrumentId = new ConcurrentHashMap<String, QuoteXml>();
	private List<PnLElementXml> pnlHistory;

	public List<OrdXml> getOpenOrders() {
		return openOrders;
	}

	public void setOpenOrders(List<OrdXml> openOrders) {
		this.openOrders = openOrders;
	}

	public List<PosXml> getOpenPositions() {
		return openPositions;
	}

	public void setOpenPositions(List<PosXml> openPositions) {
		this.openPositions = openPositions;
	}

	public RespAccountInfoXml getRespAccountInfo() {
		return respAccountInfo;
	}

	public void setRespAccountInfo(RespAccountInfoXml respAccountInfo) {
		this.respAccountInfo = respAccountInfo;
	}

	public Map<String, QuoteXml> getQuotesByInstrumentId() {
		return quotesByInstrumentId;
	}

	public void setQuotesByInstrumentId(Map<String, QuoteXml> quotesByInstrumentId) {
		this.quotesByInstrumentId = quotesByInstrumentId;
	}

	public List<PnLElementXml> getPnlHistory() {
		return pnlHistory;
	}

	public void setPnlHistory(List<PnLElementXml> pnlHistory) {
		this.pnlHistory = pnlHistory;
	}

	/**
	 * A null ID is screened out before the lookup because ConcurrentHashMap.get throws on a null
	 * key; an empty ID also returns null.
	 */
	public QuoteXml getQuote(String instrumentID) {
		return Utils.isNullOrEmpty(instrumentID) ? null : quotesByInstrumentId.get(instrumentID);
	}

	/**
	 * Returns the midpoint of the first bid and first ask, e.g. bid 1.10 and ask 1.20 give 1.15.
	 * Returns null if the quote or either side is missing.
	 */
	public Double getCurrentPriceFor(String instrumentID) {
		Double currentPrice = null;
		QuoteXml quote = getQuote(instrumentID);
		if (quote != null) {
			final Double bid = quote.findFirstQuotePrice(EnumQuotesDir.BID);
			final Double ask = quote.findFirstQuotePrice(EnumQuotesDir.ASK);
			if (bid != null && ask != null) {
				currentPrice = (bid + ask) / 2;
			}
		}
		return currentPrice;
	}

	/**
	 * Merges rather than replaces: instruments missing from the response keep their older quote,
	 * and a later quote for the same ID overwrites an earlier one. A null or empty response
	 * changes nothing.
	 */
	public void setQuotes(RespQuotesXml respQuotes) {
		if (respQuotes != null && respQuotes.getQuotes() != null && !respQuotes.getQuotes().isEmpty()) {
			for (QuoteXml quote : respQuotes.getQuotes()) {
				quotesByInstrumentId.put(quote.getInstrumentID(), quote);
			}
		}
	}

	public void clear() {
		openOrders = null;
		openPositions = null;
		respAccountInfo = null;
		quotesByInstrumentId.clear();
		pnlHistory = null;
	}

	/**
	 * For each incoming position, the stored one for the same instrument is removed and the new
	 * one appended. When no stored position exists, remove(null) finds nothing and only the add
	 * takes effect. If the list was never set, the incoming list itself is kept.
	 */
	public void updateOpenPosition(List<PosXml> respOpenPositions) {
		for (PosXml respOpenPosition : respOpenPositions) {
			if (openPositions != null) {
				openPositions.remove(getPositionFor(respOpenPosition.getInstrumentID()));
				openPositions.add(respOpenPosition);
			} else {
				openPositions = respOpenPositions;
				// the whole list is taken over; modifying it while iterating would fail
				break;
			}
		}
	}

	/**
	 * Linear scan that returns the first position whose instrument ID matches. Returns null if the
	 * list is unset or nothing matches.
	 */
	public PosXml getPositionFor(String instrumentID) {
		if (openPositions != null) {
			for (PosXml openPosition : openPositions) {
				if (openPosition.getInstrumentID().equals(instrumentID)) {
					return openPosition;
				}
			}
		}
		return null;
	}
}
