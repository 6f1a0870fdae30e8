/*
 * Main sliding menu fragment: it builds its item list from MainSlidingMenuList and its
 * MainSlidingMenuListAdapter lazily, and turns a row click into navigation. Most item Ids map to a
 * content fragment, which is fetched from MainActivity by its EnumFragment index and handed to
 * switchFragment. The settings item swaps the menu frame for the settings menu, and the logout
 * item calls Utils.logout. fireListItemClick lets other code take the same path with only an Id.
 * Click handling, and the adapter refresh that moves the highlight, happen only while the host is
 * a MainActivity.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.rest.MobileGateService;
import com.dalvino.cfd.android2.ui.MainActivity;
import com.dalvino.cfd.android2.util.EnumFragment;
import com.dalvino.cfd.android2.util.Utils;

import java.util.List;

@EBean
public class MainSlidingMenuListFragment extends SlidingMenuListFragment {
	/**
	 * Injected service; it supplies the account number shown in the menu's account row.
	 */
	@Bean
	protected MobileGateService mgService;
	
	@Override
	public SlidingMenuListAdapter getAdapter() {
		// Built once and cached. The account number is captured when the adapter is first created.
		if (adapter == null) {
			adapter = new MainSlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_holo_dark_list_row, getSlidingMenu(), mgService.getElaxyAccountNo());
		}
		return adapter;
	}
	
	@Override
	protected List<SlidingMenuListItem> getSlidingMenu() {
		// Built once per fragment instance; the adapter receives this same list.
		if (slidingMenuList == null) {
			slidingMenuList = new MainSlidingMenuList().getSlidingMenu(getActivity());
		}
		
		return slidingMenuList;
	}
	
	public void fireListItemClick(int slidingmenuItemId) {
		// onListItemClick reads only the Id, so the name and icon are null.
		onListItemClick(new SlidingMenuListItem(slidingmenuItemId, null, null));
	}
	
	@Override
	protected void onListItemClick(SlidingMenuListItem selectedSlidingMenuListItem) {
		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			Fragment newContent = null;
			switch (selectedSlidingMenuListItem.Id) {
				case R.slidingmenu.list_item_hotstocks_id:
					newContent = activity.getFragment(EnumFragment.HotStocks.getIndex());
					break;
				case R.slidingmenu.list_item_watchlist_id:
					newContent = activity.getFragment(EnumFragment.WatchList.getIndex());
					break;
				case R.slidingmenu.list_item_tradepad_id:
					newContent = activity.getFragment(EnumFragment.TradePad.getIndex());
					break;
				case R.slidingmenu.list_item_positions_id:
					newContent = activity.getFragment(EnumFragment.PositionsList.getIndex());
					break;
				case R.slidingmenu.list_item_orders_id:
					newContent = activity.getFragment(EnumFragment.OrdersList.getIndex());
					break;
				case R.slidingmenu.list_item_history_id:
					newContent = activity.getFragment(EnumFragment.History.getIndex());
					break;
				case R.slidingmenu.list_item_settings_id:
					// The settings item replaces the menu itself rather than the content, sliding
					// the settings menu in from the left. newContent stays null, so switchFragment
					// is skipped.
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			        ft.setCustomAnimations(R.anim.slideinleft, R.anim.slideoutleft);
			        ft.replace(R.id.sliding_menu_frame, new SettingsSlidingMenuListFragment());
			        ft.commit();
					break;
				case R.slidingmenu.list_item_tour_id:
					newContent = activity.getFragment(EnumFragment.Tour.getIndex());
					break;
				case R.slidingmenu.list_item_impressum_id:
					newContent = activity.getFragment(EnumFragment.Impressum.getIndex());
					break;
				case R.slidingmenu.list_item_logout_id:
					Utils.logout(getActivity());
					break;
			}
	
			// newContent is null for settings, logout and any Id not listed, so the content is not
			// switched in those cases.
			if (newContent != null) {
				switchFragment(newContent);
			}
				
			// refresh the item list, e.g for selection
			getAdapter().notifyDataSetChanged();
		}
	}	
}
