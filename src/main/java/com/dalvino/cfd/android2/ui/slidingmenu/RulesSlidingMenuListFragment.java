/*
 * Rules menu fragment: it builds its list from RulesSlidingMenuList and its
 * RulesSlidingMenuListAdapter lazily, once per instance. Row clicks do nothing here; the rows act
 * through their own spinners and back button.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import com.dalvino.cfd.android2.R;

import java.util.List;

public class RulesSlidingMenuListFragment extends SlidingMenuListFragment {
	@Override
	protected SlidingMenuListAdapter getAdapter() {
		if (adapter == null) {
			adapter = new RulesSlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_holo_dark_list_row, getSlidingMenu());
		}
		return adapter;
	}

	@Override
	protected List<SlidingMenuListItem> getSlidingMenu() {
		if (slidingMenuList == null) {
			slidingMenuList = new RulesSlidingMenuList().getSlidingMenu(getActivity());
		}
        return slidingMenuList;
    }
	
	@Override
	protected void onListItemClick(SlidingMenuListItem selectedSlidingMenuListItem) {
	}
}
