/*
 * Fragment that shows open positions in a ListView backed by PositionsListAdapter. After a short
 * delay it registers with refreshOpenPositions, starts that refresh and binds the adapter. Each
 * onDataUpdated then hands dynData's open positions to refreshRows on the UI thread. Tab changes
 * pause or resume the adapter's quote refresh and the observer registration, and onDestroy calls
 * the adapter's destroy.
 */
package com.dalvino.cfd.android2.ui.positions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.CFDFragment;

@EFragment(R.layout.fragment_positions_list)
public class PositionsListFragment
    extends CFDFragment
    implements RefreshObserver
{

    @ViewById(R.id.positionsList)
    protected ListView lv;

    @Bean
    protected DataDynamic dynData;
    @Bean
    protected PositionsListAdapter adapter;
    @Bean
    protected OpenPositionsRefreshObservableImpl refreshOpenPositions;
    @Bean
    DataStatic dataStatic;

    @AfterViews
    protected void initPositions() {
        // Registration, refresh start and adapter binding run 500 ms later on the list's UI
        // thread, not during view setup. A fragment that was left in the meantime is not set up.
        lv.postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) {
                    init();
                }
            }
        }, 500);
    }

    private void init() {
        // The observer is added before goOn(true), so the first refresh started already finds this
        // fragment registered.
        refreshOpenPositions.addObserver(this);
        refreshOpenPositions.goOn(true);
        lv.setAdapter(adapter);
    }

    /**
     * Runs on the main thread whatever thread the observer callback arrives on, because
     * refreshRows changes the list's panels.
     */
    @UiThread
    public void onDataUpdated() {
        adapter.refreshRows(dynData.getOpenPositions());
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id)
    {
        // A tap opens the row's context menu rather than acting directly.
        parent.showContextMenuForChild(view);
    }

    @Override
    public void onTabChangedContinueRefreshing(boolean newActive) {
        // Beans are assigned in onCreate, so these null checks cover a tab change that arrives
        // before then.
        if (adapter != null) {
            adapter.continueRefreshing(newActive);
        }
        if (refreshOpenPositions != null) {
            if (newActive) {
                refreshOpenPositions.addObserver(this);
                refreshOpenPositions.goOn(true);
            } else {
                refreshOpenPositions.removeObserver(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

}
