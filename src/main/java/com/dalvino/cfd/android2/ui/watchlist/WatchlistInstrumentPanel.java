/*
 * Watchlist-aware instrument panel that shows the add or remove buttons in both the quotes and
 * position settings areas according to whether the instrument is on the watchlist. A click changes
 * the local watchlist, updates the buttons or the adapter's rows, and then sends the whole
 * resulting watchlist, as instrument IDs, to the gateway service. The underscore subclass binds
 * the views and runs the annotated methods on their threads.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.InstXml;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup(R.layout.instrument_panel_main)
public class WatchlistInstrumentPanel extends InstrumentPanel {

	/**
	 * The logger is named after InstrumentPanel, so entries from this class are filed under that
	 * name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(InstrumentPanel.class.getSimpleName());

	@ViewById(R.id.paddToWatchlistBtn)
	Button paddToWatchlistBtn;

	@ViewById(R.id.qaddToWatchlistBtn)
	Button qaddToWatchlistBtn;

	@ViewById(R.id.premoveFromWatchlistBtn)
	Button premoveFromWatchlistBtn;

	@ViewById(R.id.qremoveFromWatchlistBtn)
	Button qremoveFromWatchlistBtn;

	@ViewById(R.id.positionWatchListSettingsLayout)
	View pwatchlistSettingsLayout;

	@ViewById(R.id.quotesWatchListSettingsLayout)
	View qwatchlistSettingsLayout;

	/**
	 * Holds the adapter from the last setSettingsLayout call that passed a non-null one;
	 * removeFromWatchlistClick uses it to drop rows.
	 */
	private WatchListAdapter adapter;

	/**
	 * Unboxed in removeFromWatchlistClick, so setting it to null there would throw.
	 */
	private Boolean isSearching = false;

	public WatchlistInstrumentPanel(Instrument instrument, Context context) {
		super(instrument, context);
	}


	public WatchlistInstrumentPanel(Instrument instrument, Context context, boolean positionOnlyMode) {
		super(instrument, context, positionOnlyMode);
	}

	@UiThread
	public void setSettingsLayout(Boolean isInWatchlist, Boolean showSettings, WatchListAdapter adapter){
	    // A null adapter keeps the stored one, which lets the click handlers refresh the buttons
	    // without supplying an adapter.
	    if(adapter != null){
	        this.adapter = adapter;
        }
		if(qwatchlistSettingsLayout != null && pwatchlistSettingsLayout != null) {
			if (!showSettings) {
				qwatchlistSettingsLayout.setVisibility(View.GONE);
				pwatchlistSettingsLayout.setVisibility(View.GONE);
				// Returning here leaves the add and remove buttons as they were while both
				// settings areas are hidden.
				return;
			} else {
				qwatchlistSettingsLayout.setVisibility(View.VISIBLE);
				pwatchlistSettingsLayout.setVisibility(View.VISIBLE);
			}
		}

		if(qaddToWatchlistBtn != null && qremoveFromWatchlistBtn != null && paddToWatchlistBtn != null && premoveFromWatchlistBtn != null){
			// Exactly one of add or remove is visible in each area: true shows only the remove
			// buttons, false only the add buttons; a null flag throws on unboxing.
			if(isInWatchlist){
				qaddToWatchlistBtn.setVisibility(View.GONE);
				qremoveFromWatchlistBtn.setVisibility(View.VISIBLE);
				paddToWatchlistBtn.setVisibility(View.GONE);
				premoveFromWatchlistBtn.setVisibility(View.VISIBLE);
			}else{
				qaddToWatchlistBtn.setVisibility(View.VISIBLE);
				qremoveFromWatchlistBtn.setVisibility(View.GONE);
				paddToWatchlistBtn.setVisibility(View.VISIBLE);
				premoveFromWatchlistBtn.setVisibility(View.GONE);
			}
		}


	}

    public void setSearching(Boolean isSearching) {
        this.isSearching = isSearching;
    }

    @Click({ R.id.qaddToWatchlistBtn, R.id.paddToWatchlistBtn })
	void addToWatchlistClick() {
		data.addInstrumentToWatchlist(instrument);
		// The button change is queued on the UI thread and the upload on a background thread, so
		// neither waits for the other.
		setSettingsLayout(true, true, null);
		replaceWatchlistInMG();
	}

	@Click({ R.id.qremoveFromWatchlistBtn, R.id.premoveFromWatchlistBtn })
	void removeFromWatchlistClick() {
		data.removeInstrumentFromWatchlist(instrument);
		// While searching, the panel stays and switches to its add button; otherwise the
		// instrument's row is removed, which needs an adapter stored earlier.
		if(isSearching){
            setSettingsLayout(false, true, null);
        }else {
		    adapter.removeInstrument(instrument);
            adapter.notifyDataSetChanged();
        }

		replaceWatchlistInMG();
	}

	@Background
	protected void replaceWatchlistInMG() {
		try {
			// Example: a watchlist of A and B after the click is sent as two InstXml entries with
			// IDs A and B; an empty watchlist sends an empty list.
			mgService.updateWatchlist(toInstXml(data.getInstrumentsFromWatchlist()));
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(e.getMessage());
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(e.getMessage());
		}
	}

	private ArrayList<InstXml> toInstXml(List<Instrument> watchList) {
		ArrayList<InstXml> watchListSave = new ArrayList<InstXml>();
		for (Instrument watchlistItem : watchList) {
			InstXml instXml = new InstXml();
			instXml.setInstID(watchlistItem.getInstrumentID());
			watchListSave.add(instXml);
		}
		return watchListSave;
	}
}
