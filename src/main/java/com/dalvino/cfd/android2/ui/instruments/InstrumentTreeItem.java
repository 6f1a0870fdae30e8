/*
 * A single node of the instrument tree, created by one of three factories. A node is a class made
 * from ClassXml, an instrument made from Instrument, or a back item used to step up a level. The
 * constructor fields are final. ISIN, WKN, misspellings, priority and trading status are left
 * unset by the factories and change only through their setters.
 */
package com.dalvino.cfd.android2.ui.instruments;

import com.dalvino.cfd.android2.xml.response.datagenrefreshed.EnumTradingStatus;
import com.dalvino.cfd.android2.xml.response.datagenstatic.ClassXml;

public class InstrumentTreeItem {
	private final String name;
	private final String id;
	private final String parentID;
	private final String currency;
	private final boolean isClass;
    private final boolean isBackItem;
	private String isin;
	private String wkn;
	private String misspells;
	private int priority;
	private EnumTradingStatus tradingStatus; 
	
	protected InstrumentTreeItem(String name, String id, String parentID, String currency, boolean isClass, boolean isBackItem) {
		super();
		this.name = name;
		this.id = id;
		this.parentID = parentID;
		this.currency = currency;
		this.isClass = isClass;
        this.isBackItem = isBackItem;
	}

    /**
     * A back item has an empty id and currency and is neither a class nor an instrument. Only its
     * name and the given parent ID matter.
     */
    static final InstrumentTreeItem asBackItem(String name, String parentID) {
	    return new InstrumentTreeItem(name, "", parentID, "", false, true);
    }

	static final InstrumentTreeItem from(ClassXml c) {
		// Class nodes carry no currency.
		return new InstrumentTreeItem(c.getName(), c.getClassID(), c.getPrntID(), null, true, false);
	}

	public static final InstrumentTreeItem from(Instrument i) {
		// An instrument's parent is its class ID, which links it under the matching class node.
		return new InstrumentTreeItem(i.getName(), i.getInstrumentID(), i.getClassID(), i.getCurrency(), false, false);
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	/**
	 * A null and an empty parent ID both mean a root item.
	 */
	public boolean hasParent() {
		return parentID != null && !parentID.equals("");
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isClass() {
		return isClass;
	}

    /**
     * False for both class nodes and back items.
     */
    public boolean isInstrument() {
        return !isClass && !isBackItem;
    }

    public boolean isBackItem() {
        return isBackItem;
    }

	public EnumTradingStatus getTradingStatus() {
		return tradingStatus;
	}

	public void setTradingStatus(EnumTradingStatus tradingStatus) {
		this.tradingStatus = tradingStatus;
	}

	public String getIsin() {
		return isin;
	}

	public void setIsin(String isin) {
		this.isin = isin;
	}

	public String getWkn() {
		return wkn;
	}

	public void setWkn(String wkn) {
		this.wkn = wkn;
	}

	public String getMisspells() {
		return misspells;
	}

	public void setMisspells(String misspells) {
		this.misspells = misspells;
	}

	/**
	 * Defaults to 0 until set; unlike Instrument, it is kept as an int.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("InstrumentTreeItem [name=").append(name)
				.append(", id=").append(id).append(", parentID=")
				.append(parentID).append(", currency=").append(currency)
				.append(", isClass=").append(isClass).append(", tradingStatus=")
				.append(tradingStatus != null ? tradingStatus.name() : "")
				.append("]");
		return builder.toString();
	}
	
}
