/*
 * Sliding menu fragment for chart settings. It builds its item list and adapter lazily, once each,
 * and reuses them; list clicks do nothing because rows act through their own back button and
 * spinners.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import com.dalvino.cfd.android2.R;

import java.util.List;

public class ChartsSlidingMenuListFragment extends SlidingMenuListFragment {

    @Override
    protected SlidingMenuListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ChartsSlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_holo_dark_list_row, getSlidingMenu());
        }
        return adapter;
    }


    @Override
    protected List<SlidingMenuListItem> getSlidingMenu() {
        if (slidingMenuList == null) {
            slidingMenuList = new ChartsSlidingMenuList().getSlidingMenu(getActivity());
        }
        return slidingMenuList;
    }

    @Override
    protected void onListItemClick(final SlidingMenuListItem selectedSlidingMenuListItem) {
    }

}
