/*
 * Supplies the watchlist's list rows. When its search row is visible, that row sits at position 0
 * and the parent adapter's instrument panels follow, shifted down by one. Panels are kept by
 * instrument ID, so adding an instrument whose ID is already present does nothing. Every panel
 * this class builds is a WatchlistInstrumentPanel, and their settings layouts can be switched on
 * or off together.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.ui.components.SearchItemView;
import com.dalvino.cfd.android2.ui.components.SearchItemView_;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelAdapter;
import com.dalvino.cfd.android2.ui.instruments.Instrument;

import java.util.List;

@EBean
public class WatchListAdapter extends InstrumentPanelAdapter {

    @Bean
    DataStatic dataStatic;

    private SearchItemView searchItemView;

    @Override
    @AfterInject
    protected void initAdapter() {
        super.initAdapter();
        // Each call builds a fresh search row, so a reference taken from getSearchItemView before
        // a later initAdapter call still points at the old row.
        searchItemView = SearchItemView_.build(context);
    }

    @Override
    protected int getEmptyListStringId() {
        return R.string.no_watchlist;
    }

    @Override
    public int getCount() {
        int cnt;
        // A visible or invisible search row counts as one extra row; only GONE removes it.
        // Example: 3 panels give 4 rows, or 3 when the row is gone.
        if (searchItemView.getVisibility() != View.GONE)
            cnt = super.getCount() + 1;
        else
            cnt = super.getCount();
        return cnt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With the search row shown, position 2 maps to parent position 1.
        return searchItemView.getVisibility() != View.GONE ?
                (position == 0 ? searchItemView : super.getView(position - 1, convertView, parent)) : super.getView(position, convertView, parent);
    }

    public SearchItemView getSearchItemView() {
        return searchItemView;
    }

    @Override
    protected void changeListVisibility(int noElements) {
        if (noElements == 0) {
            fragName.setText(getEmptyListStringId());
            noPanel.setVisibility(View.VISIBLE);
        } else
            noPanel.setVisibility(View.GONE);
    }

    public void addAllInstruments(List<Instrument> instruments, Boolean showSettings, Boolean isSearching) {
        for (Instrument instr : instruments) {
            addInstrument(instr, showSettings, isSearching);
        }
        // The list is refreshed once, after the whole batch, rather than once per instrument.
        refresh();
    }

    public void addInstrument(Instrument instrument, Boolean showSettings, Boolean isSearching) {
        // Duplicate IDs are skipped, so an existing panel keeps its settings and searching state.
        if (!instrumentPanelsById.containsKey(instrument.getInstrumentID())) {
            WatchlistInstrumentPanel instrumentPanel = WatchlistInstrumentPanel_.build(instrument, context, positionModeOnly());
            instrumentPanel.updatePrice(currentMaxPrice);
            instrumentPanelsById.put(instrument.getInstrumentID(), instrumentPanel);
            // The settings layout is told whether the watchlist already holds this instrument, as
            // decided by that list's contains.
            instrumentPanel.setSettingsLayout(dataStatic.getInstrumentsFromWatchlist().contains(instrument), showSettings, this);
            instrumentPanel.setSearching(isSearching);
        }
    }

    public void setSettingsEnabled(Boolean isEnabled) {
        // Each stored panel is assumed to be a WatchlistInstrumentPanel, which is what
        // addInstrument builds. isEnabled is passed for both flags.
        for (InstrumentPanel instrPanel : instrumentPanelsById.values()) {
            ((WatchlistInstrumentPanel) instrPanel).setSettingsLayout(isEnabled, isEnabled, this);
        }
    }
}
