/*
 * Adds an optional search row in front of the shared instrument-panel list for hot stocks. The
 * row's visibility drives both getCount and getView, so showing or hiding it through
 * getSearchItemView moves every instrument position by one. The empty-list text and the no-data
 * panel come from the overrides below.
 */
package com.dalvino.cfd.android2.ui.hotstocks;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.components.SearchItemView;
import com.dalvino.cfd.android2.ui.components.SearchItemView_;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelAdapter;

@EBean
public class HotStocksAdapter extends InstrumentPanelAdapter {

    private SearchItemView hsSearchItemView;

    /**
     * Runs after injection and again each time setup repeats. Each run builds a fresh hidden
     * search row and replaces the earlier one, so a reference taken before the last run no longer
     * matches the adapter's row.
     */
    @Override
    @AfterInject
    protected void initAdapter() {
        super.initAdapter();
        hsSearchItemView = SearchItemView_.build(context);
        hsSearchItemView.setVisibility(View.GONE);
    }

    @Override
    protected int getEmptyListStringId() {
        return R.string.no_hotstocks;
    }

    @Override
    public int getCount() {
        int cnt;
        // The row is counted only while it is not GONE. For example, 3 instruments with the row
        // shown give a count of 4.
        if (hsSearchItemView.getVisibility() != View.GONE) {
            cnt = super.getCount() + 1;
        } else {
            cnt = super.getCount();
        }
        return cnt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With the row shown, position 0 returns the row itself and position 2 returns the
        // instrument the base adapter holds at 1.
        return hsSearchItemView.getVisibility() != View.GONE ?
                position == 0 ? hsSearchItemView : super.getView(position-1, convertView, parent)
                : super.getView(position, convertView, parent);
    }

    public SearchItemView getSearchItemView() {
        return hsSearchItemView;
    }

    @Override
    protected void changeListVisibility(int noElements) {
        // This does nothing until both inherited views exist.
        if (fragName != null && noPanel != null) {
            if (noElements == 0) {
                fragName.setText(getEmptyListStringId());
                noPanel.setVisibility(View.VISIBLE);
            } else {
                noPanel.setVisibility(View.GONE);
            }
        }
    }
}
