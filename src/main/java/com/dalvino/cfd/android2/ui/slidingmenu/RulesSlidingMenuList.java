/*
 * Builds the rules menu's items in display order: the rules caption, the automatic-rules caption,
 * the take-profit row, the stop-loss row and a text row. Each item pairs an Id from R.slidingmenu
 * with a label from the string resources and has no icon. RulesSlidingMenuListAdapter styles each
 * row by these Ids, so an Id changed here must also change there.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;

import com.dalvino.cfd.android2.R;

import java.util.ArrayList;
import java.util.List;

public final class RulesSlidingMenuList extends SlidingMenuList {	
	@Override
	public List<SlidingMenuListItem> getSlidingMenu(Activity activity) {
		List<SlidingMenuListItem> list = new ArrayList<SlidingMenuListItem>();		
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_caption_id, activity.getResources().getString(R.string.list_item_rules_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_automatic_caption_id, activity.getResources().getString(R.string.list_item_rules_automatic_caption_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_profit_id, activity.getResources().getString(R.string.list_item_rules_profit_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_loss_id, activity.getResources().getString(R.string.list_item_rules_loss_label), null));
		list.add(new SlidingMenuListItem(R.slidingmenu.list_item_rules_text_id, activity.getResources().getString(R.string.list_item_rules_text_label), null));
		return list;
	}
}
