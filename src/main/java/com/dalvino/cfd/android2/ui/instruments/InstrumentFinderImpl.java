/*
 * Builds an in-memory navigation tree from the static data's classifications and instruments.
 * setup puts parentless classes in a root list and files every other item in a map keyed by parent
 * ID. It then prunes classes that have no children, and findAll serves lookups from these two
 * collections. setup has to run after db is set and before lookups, or findAll finds nothing.
 */
package com.dalvino.cfd.android2.ui.instruments;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.xml.response.datagenstatic.ClassXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@EBean
class InstrumentFinderImpl implements InstrumentFinder {
	
	@Bean
	DataStatic db;
	
	/**
	 * Top-level classes; findAll(null) returns this list.
	 */
	private final List<InstrumentTreeItem> rootItems = new ArrayList<InstrumentTreeItem>();
	/**
	 * Children keyed by the parent's ID; classes and instruments share the same lists.
	 */
	private final Map<String, List<InstrumentTreeItem>> subItems = new HashMap<String, List<InstrumentTreeItem>>();
	
	@AfterInject
	void setup() {
		// A second run, after rebind, starts from empty lists.
		rootItems.clear();
		subItems.clear();
		// Classes are filed first and instruments after them. Each instrument goes under its class
		// ID, never into the root list.
		for (ClassXml c : db.getClassification()) {
			InstrumentTreeItem item = InstrumentTreeItem.from(c);
			if(item.hasParent()) {
				addItem(item.getParentID(), item);
			} else {
				rootItems.add(item);
			}
		}

		for (Instrument i : db.getInstruments()) {
			InstrumentTreeItem item = InstrumentTreeItem.from(i);
			addItem(item.getParentID(), item);
		}

		// A class counts as empty when findAll returns no children for its ID. Only class items
		// are removed.
		removeEmptyItems(rootItems);
		for (List<InstrumentTreeItem> subItemList : subItems.values()) {
			removeEmptyItems(subItemList);
		}
	}

	private void removeEmptyItems(List<InstrumentTreeItem> items) {
		if(items != null) {
			Iterator<InstrumentTreeItem> el = items.iterator();
			while (el.hasNext()) {
				InstrumentTreeItem instrumentTreeItem = el.next();
				if(instrumentTreeItem.isClass() && findAll(instrumentTreeItem.getId()).isEmpty()) {
					el.remove();
				}
			}
		}
	}

	/**
	 * Creates a child list the first time a parent ID is seen, then appends to it.
	 */
	private void addItem(String itemClassID, InstrumentTreeItem item) {
		List<InstrumentTreeItem> itemList = subItems.get(itemClassID);
		if(itemList == null) {
			itemList = new ArrayList<InstrumentTreeItem>();
		}
		itemList.add(item);
		subItems.put(itemClassID, itemList);
	}

	@Override
	public List<InstrumentTreeItem> findAll(String parentID) {
		// Returns the stored list itself, not a copy, so changes made by a caller alter the tree.
		// An unknown parent ID gets a new empty list instead of null.
		final List<InstrumentTreeItem> items = (parentID==null) ? rootItems : subItems.get(parentID);
		return items != null ? items : new ArrayList<InstrumentTreeItem>(); 
	}
	
	@Override
	public String getParentOf(String id) {
		// AAA@BBB
		// AAA: id
		// BBB: parentID
		return id != null && id.contains("@") ? id.split("@")[1] : null; 	
	}

}
