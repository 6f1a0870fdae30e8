/*
 * Settings menu fragment: it builds its list from SettingsSlidingMenuList and its
 * SettingsSlidingMenuListAdapter lazily, and handles clicks by Id. The swipe item starts pattern
 * creation through PatternController. The charts and rules items each replace the menu frame with
 * a new submenu fragment that slides in from the left. Other Ids, such as the captions, are
 * ignored.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.support.v4.app.FragmentTransaction;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.lockpattern.PatternController;

import java.util.List;

public class SettingsSlidingMenuListFragment extends SlidingMenuListFragment {
	
	@Override
	protected SlidingMenuListAdapter getAdapter() {
		if (adapter == null) {
			adapter = new SettingsSlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_holo_dark_list_row, getSlidingMenu());
		}
		return adapter;
	}
	
	@Override
	protected List<SlidingMenuListItem> getSlidingMenu() {
		if (slidingMenuList == null) {
			slidingMenuList = new SettingsSlidingMenuList().getSlidingMenu(getActivity());
		}
		
		return slidingMenuList;
	}
	
	@Override
	protected void onListItemClick(SlidingMenuListItem selectedSlidingMenuListItem) {
		switch (selectedSlidingMenuListItem.Id) {
			case R.slidingmenu.list_item_swipe_id:
				PatternController.createPattern();
				break;
			case R.slidingmenu.list_item_charts_id: {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		        ft.setCustomAnimations(R.anim.slideinleft, R.anim.slideoutleft);
		        ft.replace(R.id.sliding_menu_frame, new ChartsSlidingMenuListFragment());
		        ft.commit();
				}
				break;
			case R.slidingmenu.list_item_rules_id: {
				// Each click creates a new RulesSlidingMenuListFragment, which then builds its
				// list and adapter again.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		        ft.setCustomAnimations(R.anim.slideinleft, R.anim.slideoutleft);
		        ft.replace(R.id.sliding_menu_frame, new RulesSlidingMenuListFragment());
		        ft.commit();
				}
				break;
		}
	}
}
