/*
 * Keeps the positions list's instrument panels in step with open positions. refreshRows adds a
 * panel for each position's instrument that has none yet, then drops every panel whose instrument
 * dynData no longer reports a position for. The panel map and the add, subscribe and remove calls
 * come from InstrumentPanelAdapter; this class supplies its own empty-list text and position-only
 * mode.
 */
package com.dalvino.cfd.android2.ui.positions;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelAdapter;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@EBean
public class PositionsListAdapter extends InstrumentPanelAdapter {

    @Bean
    protected DataDynamic dynData;

    /**
     * The add pass reads the passed list but the remove pass asks dynData, so a panel just added
     * is removed again if dynData reports no position for it.
     */
    void refreshRows(final List<PosXml> openPositions) {
        List<Instrument> instrumentsToAdd = new ArrayList<Instrument>();
        for (PosXml op : openPositions) {
            final Instrument instr = getInstrumentFor(op.getInstrumentID());
            // Positions whose instrument can't be looked up are skipped, and instruments that
            // already have a panel are not queued.
            if (instr != null && !instrumentPanelsById.containsKey(instr.getInstrumentID())) {
                instrumentsToAdd.add(instr);
            }
        }
        // Subscribing runs only when something was added, so a refresh with no new instruments
        // causes no resubscription.
        if (!instrumentsToAdd.isEmpty()) {
            addAllInstruments(instrumentsToAdd);
            subscribeAllInstruments();
        }

        Collection<String> instrumentsIDs = new ArrayList<String>();
        // The pass runs over a copy of the panel IDs, so removals leave the set being scanned
        // unchanged.
        instrumentsIDs.addAll(instrumentPanelsById.keySet());
        List<String> instrumentsToRemove = new ArrayList<String>();
        for (String instrumentID : instrumentsIDs) {
            if (dynData.getPositionFor(instrumentID) == null) {
                instrumentsToRemove.add(instrumentID);
            }
        }
        if (!instrumentsToRemove.isEmpty()) {
            removeAllInstruments(instrumentsToRemove);
        }

    }

    @Override
    protected int getEmptyListStringId() {
        return R.string.no_open_positions;
    }

    @Override
    protected boolean positionModeOnly() {
        return true;
    }
}
