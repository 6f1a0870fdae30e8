/*
 * Keeps instrument panels keyed by instrument ID in insertion order and hands the panels
 * themselves to the list view as rows. Adding resolves each ID in the injected static data, builds
 * a panel through InstrumentPanel_.build with the subclass's positionModeOnly flag and the current
 * maximum price, then refreshes the list once per batch and starts a background quote refresh.
 * Removal drops a panel from the map and destroys it, and updatePrice pushes one shared value to
 * every panel, both existing and later ones.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.components.CfdAdapter;
import com.dalvino.cfd.android2.ui.instruments.Instrument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

@EBean
public abstract class InstrumentPanelAdapter extends CfdAdapter {

  @Bean
  protected DataStatic data;
  @Bean
  protected QuotesRefreshObservableImpl refreshQuotes;
  /**
   * Insertion order of this map decides list positions; each ID maps to at most one panel.
   */
  protected LinkedHashMap<String, InstrumentPanel> instrumentPanelsById;
  /**
   * Last value given to updatePrice, 0 until then; every newly built panel is seeded with it.
   */
  protected int currentMaxPrice = 0;

  @Override
  @AfterInject
  protected void initAdapter() {
    super.initAdapter();
    instrumentPanelsById = new LinkedHashMap<String, InstrumentPanel>();
  }

  @Override
  public int getCount() {
    int size = instrumentPanelsById.size();
    changeListVisibility(size);
    return size;
  }

  @Override
  public Object getItem(int position) {
    // Copies the values in insertion order to index them: with panels A, B, C added, position 1
    // gives B, and after removing A it gives C.
    List<InstrumentPanel> list = new ArrayList<InstrumentPanel>(instrumentPanelsById.values());
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the ID, so a panel's ID changes when an earlier panel is removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Each row is the stored panel view for that position, so row views are not recycled.
    return (View) getItem(position);
  }

  public void subscribeAllInstruments() {
    // loop over all displayed instruments and subscribe them
    Collection<String> instrumentIDs = new ArrayList<String>();
    instrumentIDs.addAll(instrumentPanelsById.keySet());
    for (String instrumentID : instrumentIDs) {
      subscribeInstrument(instrumentID);
    }
  }

  private void subscribeInstrument(String instrId) {
    InstrumentPanel instrPanel = instrumentPanelsById.get(instrId);
    instrPanel.subscribeInstrument();
  }

  public void addInstruments(List<String> instrumentsIDs) {
    // IDs unknown to the static data or already shown are skipped; refresh and the quote refresh
    // run once after the whole batch.
    for (String instrumentID : instrumentsIDs) {
      addInstrument(instrumentID);
    }
    refresh();
    refreshQuotes();
  }

  @Background
  protected void refreshQuotes() {
    refreshQuotes.refresh();
  }

  public void addAllInstruments(List<Instrument> instruments) {
    for (Instrument instr : instruments) {
      addInstrument(instr);
    }
    refresh();
    refreshQuotes();
  }

  private void addInstrument(Instrument instrument) {
    // New panels get the current maximum price so they match panels already updated through
    // updatePrice.
    if (!instrumentPanelsById.containsKey(instrument.getInstrumentID())) {
      InstrumentPanel instrumentPanel = InstrumentPanel_.build(instrument, context, positionModeOnly());
      instrumentPanel.updatePrice(currentMaxPrice);
      instrumentPanelsById.put(instrument.getInstrumentID(), instrumentPanel);
    }
  }

  private void addInstrument(String instrumentID) {
    Instrument instrument = data.getInstrumentById(instrumentID);
    if (instrument!=null && instrumentPanelsById.get(instrumentID)==null) {
      addInstrument(instrument);
    }
  }

  protected Instrument getInstrumentFor(String instrumentID){
    return data.getInstrumentById(instrumentID);
  }

  private void removeInstrument(String instrumentID) {
    // The ID must resolve in the static data before the map is touched; refresh runs after every
    // single removal.
    Instrument instrument = data.getInstrumentById(instrumentID);
    if (instrument != null) {
      removeInstrument(instrument);
    }
    refresh();
  }

  /**
   * Does not refresh the list, so callers of this public overload must call refresh afterwards.
   */
  public void removeInstrument(Instrument instrument) {
    if (instrument != null) {
      InstrumentPanel instrumentPanel = instrumentPanelsById.get(instrument.getInstrumentID());
      if (instrumentPanel != null) {
        // Removes the entry before destroying the panel, so the list no longer returns it.
        instrumentPanelsById.remove(instrument.getInstrumentID());
        instrumentPanel.destroy();
      }
    }
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  public void continueRefreshing(boolean isRefreshing) {
    for (String instrumentID : instrumentPanelsById.keySet()) {
      InstrumentPanel instrumentPanel = instrumentPanelsById.get(instrumentID);
      if (instrumentPanel != null) {
        instrumentPanel.continueRefreshing(isRefreshing);
      }
    }
  }

  public void destroy() {
    removeAllInstruments();
  }

  public void removeAllInstruments() {
    // loop over all displayed instruments
    Collection<String> instrumentIDs = new ArrayList<String>();
    // Iterates a snapshot of the keys because removeInstrument deletes map entries inside the
    // loop, which would make iterating the live key set throw ConcurrentModificationException.
    instrumentIDs.addAll(instrumentPanelsById.keySet());
    for (String instrumentID : instrumentIDs) {
      removeInstrument(instrumentID);
    }
    refresh();
  }

  public void removeAllInstruments(List<String> instrumentsToRemove) {

    for (String instrumentID : instrumentsToRemove) {
      removeInstrument(instrumentID);
    }
    refresh();
  }

  /**
   * Subclasses override this to build panels in position-only mode; the default is false.
   */
  protected boolean positionModeOnly(){
    return false;
  }

  public void updatePrice(int price){
    currentMaxPrice = price;
    updatePriceInAllPanels();
  }

  private void updatePriceInAllPanels() {
    for (InstrumentPanel panel:instrumentPanelsById.values()){
      panel.updatePrice(currentMaxPrice);
    }
  }

  public Collection<InstrumentPanel> getAllInstruments(){
    // Returns the map's live values view, so later adds and removals show up in it.
    return instrumentPanelsById.values();
  }
}
