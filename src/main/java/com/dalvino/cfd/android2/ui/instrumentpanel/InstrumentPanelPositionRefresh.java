/*
 * Connects one InstrumentPanel to the open-positions refresh observable. startRefreshing stores
 * the panel, registers this object as an observer and calls goOn(true); each onDataUpdated then
 * asks that panel to update its positions until stopRefreshing unregisters it.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl;

@EBean
public class InstrumentPanelPositionRefresh implements RefreshObserver{

  @ViewById(R.id.quoteguvTextView)
  TextView quoteguvTextView;

  @Bean
  protected OpenPositionsRefreshObservableImpl refreshOpenPositions;

  protected InstrumentPanel instrumentPanel;

  void startRefreshing(InstrumentPanel instrumentPanel){
    this.instrumentPanel = instrumentPanel;
    refreshOpenPositions.addObserver(this);
    refreshOpenPositions.goOn(true);
  }

  void stopRefreshing(){
    refreshOpenPositions.removeObserver(this);
  }

  @Override
  public void onDataUpdated() {
    // Expects startRefreshing to have run first, since the panel field is null until then.
    instrumentPanel.updatePositions();
  }
}
