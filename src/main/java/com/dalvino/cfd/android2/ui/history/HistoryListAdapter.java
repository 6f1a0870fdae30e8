/*
 * Turns the PnL history held in the dynamic data into list rows. As a refresh observer,
 * onDataUpdated reads the current history and hands it to refreshRows. refreshRows clears and
 * rebuilds both the row list and the by-name map, then notifies the list view. Each row's name
 * comes from static instrument data, looked up by an id made from the first instrument's market
 * and symbol.
 */
package com.dalvino.cfd.android2.ui.history;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.ui.components.CfdAdapter;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PnLElementXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EBean
public class HistoryListAdapter extends CfdAdapter implements RefreshObserver {

	/** List of all items to be displayed */
	private List<HistoryListItem> historyList;
	/**
	 * Rebuilt on every refresh. If two rows share a name, the map keeps the last one while the
	 * list keeps both.
	 */
	private Map<String, HistoryListItem> historyItemsByName = new HashMap<String, HistoryListItem>();

	@Bean protected DataStatic data;
	@Bean protected DataDynamic dynData;

	@Override
	@AfterInject
	protected void initAdapter() {
		super.initAdapter();
		// Each call replaces the list with a new empty one, including repeated calls during setup.
		historyList = new ArrayList<HistoryListItem>();
	}

	/** Refreshes the rows of this adapter, given a list of PnL history xml objects. */
	@UiThread
	protected void refreshRows(List<PnLElementXml> pnlElements) {
		// clear existing data
		historyList.clear();
		historyItemsByName.clear();

		// With null input, both collections end up cleared but notifyDataSetChanged is not called.
		if (pnlElements != null)
		{
			for (PnLElementXml pnlXml : pnlElements)
			{
				// convert to a list item
				HistoryListItem listItem = toHistoryListItem(pnlXml);

				// add to list and map
				if (listItem != null) {
					historyItemsByName.put(listItem.getName(), listItem);
					historyList.add(listItem);
				}
			}
			// show in UI
			notifyDataSetChanged();
		}
	}
	
	private HistoryListItem toHistoryListItem(PnLElementXml pnlXml) {
		if (pnlXml != null)
		{
			// Only the first instrument is used, and it is joined as market + "." + symbol; market
			// "M" and symbol "S" give the id "M.S".
			String id = pnlXml.getInstruments().get(0).getMarket() + "."
					+ pnlXml.getInstruments().get(0).getSymbol();
			Instrument instrument = data.getInstrumentById(id);
			
			HistoryListItem listItem = new HistoryListItem();
			listItem.setName(instrument.getName());
			// The pattern gives strings such as "05.03.14 09:30": day, month, two-digit year, then
			// 24-hour time.
			listItem.setExecutionTime(Utils.formatDate(pnlXml.getExecTime(), "dd.MM.yy HH:mm"));
			listItem.setGuv(pnlXml.getTotalPnL());
			return listItem;
		}
		return null;
	}

	@Override
	public int getCount() {
		// mark empty or non empty list
		changeListVisibility(historyList.size());
		return historyList.size();
	}

	@Override
	public HistoryListItem getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HistoryListItem listItem = getItem(position); // ListItem

		HistoryListItemView view;

		// tries to use convertView if available so save memory
		if (convertView == null) {
			view = HistoryListItemView_.build(context);
		}
		else {
			view = (HistoryListItemView) convertView;
		}
		// bind values to its view
		view.bind(listItem);

		return view;
	}

	@Override
	public void onDataUpdated() {
		// The history is read on the caller's thread; only the row rebuild is posted.
		refreshRows(dynData.getPnlHistory());
	}

	@Override
	protected int getEmptyListStringId() {
		return R.string.no_history;
	}


}
