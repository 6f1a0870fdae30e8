/*
 * Finds tree children by parent ID, and gets the parent from a composite ID.
 */
package com.dalvino.cfd.android2.ui.instruments;

import java.util.List;

interface InstrumentFinder {
	public List<InstrumentTreeItem> findAll(String parentID);
	public String getParentOf(String id);
}
