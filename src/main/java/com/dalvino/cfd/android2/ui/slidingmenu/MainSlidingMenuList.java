/*
 * Builds the main sliding menu's items in display order. The first row has the select_account ID,
 * followed by a caption and the tradepad, hotstocks, watchlist, positions, orders and history
 * entries. A blank row comes next, then settings, tour, impressum and logout. Labels come from
 * string resources, and icons are also read with getString from R.slidingmenu, so each item
 * receives its icon as text.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;

import com.dalvino.cfd.android2.R;

import java.util.ArrayList;
import java.util.List;

public final class MainSlidingMenuList extends SlidingMenuList {

    @Override
    public List<SlidingMenuListItem> getSlidingMenu(Activity activity) {
        List<SlidingMenuListItem> list = new ArrayList<SlidingMenuListItem>();
        // Carries only its ID, with neither label nor icon.
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_select_account_id, null, null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_caption_id,
            activity.getResources().getString(R.string.list_item_caption_label), null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_tradepad_id,
            activity.getResources().getString(R.string.list_item_tradepad_label),
            activity.getResources().getString(R.slidingmenu.list_item_tradepad_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_hotstocks_id,
            activity.getResources().getString(R.string.list_item_hotstocks_label),
            activity.getResources().getString(R.slidingmenu.list_item_hotstocks_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_watchlist_id,
            activity.getResources().getString(R.string.list_item_watchlist_label),
            activity.getResources().getString(R.slidingmenu.list_item_watchlist_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_positions_id,
            activity.getResources().getString(R.string.list_item_positions_label),
            activity.getResources().getString(R.slidingmenu.list_item_positions_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_orders_id,
            activity.getResources().getString(R.string.list_item_orders_label),
            activity.getResources().getString(R.slidingmenu.list_item_orders_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_history_id,
            activity.getResources().getString(R.string.list_item_history_label),
            activity.getResources().getString(R.slidingmenu.list_item_history_icon)));
        // An empty row with only an ID, placed between the history entry and the settings entry.
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_empty2_id, null, null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_settings_id,
            activity.getResources().getString(R.string.list_item_settings_label),
            activity.getResources().getString(R.slidingmenu.list_item_settings_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_tour_id,
            activity.getResources().getString(R.string.list_item_tour_label),
            activity.getResources().getString(R.slidingmenu.list_item_tour_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_impressum_id,
            activity.getResources().getString(R.string.list_item_impressum_label),
            activity.getResources().getString(R.slidingmenu.list_item_impressum_icon)));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_logout_id,
            activity.getResources().getString(R.string.list_item_logout_label),
            activity.getResources().getString(R.slidingmenu.list_item_logout_icon)));
        // A new list is built on every call, so a caller that wants one instance must keep it, as
        // ChartsSlidingMenuListFragment does with its own menu list.
        return list;
    }

}
