/*
 * Builds the settings menu's items in display order: the settings caption, a general caption, the
 * swipe and chart entries, a trade caption and the rules entry. Captions carry no icon, while the
 * other three read an icon string from R.slidingmenu resources. SettingsSlidingMenuListAdapter
 * styles these same Ids and SettingsSlidingMenuListFragment acts on them when clicked, so all
 * three must stay in step.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;

import com.dalvino.cfd.android2.R;

import java.util.ArrayList;
import java.util.List;

public final class SettingsSlidingMenuList extends SlidingMenuList {	
	@Override
	public List<SlidingMenuListItem> getSlidingMenu(Activity activity) {
		List<SlidingMenuListItem> list = new ArrayList<SlidingMenuListItem>();		
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_settings_caption_id, activity.getResources().getString(R.string.list_item_settings_caption_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_settings_general_caption_id, activity.getResources().getString(R.string.list_item_settings_general_caption_label), null));
		// The icon string is read with getString from an R.slidingmenu id.
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_swipe_id, activity.getResources().getString(R.string.list_item_swipe_label), activity.getResources().getString(R.slidingmenu.list_item_swipe_icon)));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_charts_id, activity.getResources().getString(R.string.list_item_chart_label), activity.getResources().getString(R.slidingmenu.list_item_charts_icon)));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_settings_trade_caption_id, activity.getResources().getString(R.string.list_item_settings_trade_caption_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_id, activity.getResources().getString(R.string.list_item_rules_label), activity.getResources().getString(R.slidingmenu.list_item_rules_icon)));
		return list;
	}
}
