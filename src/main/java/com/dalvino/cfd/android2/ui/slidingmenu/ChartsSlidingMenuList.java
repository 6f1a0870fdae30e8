/*
 * Builds the four rows of the chart settings menu in display order: a charts caption, a
 * general-settings caption, then the chart type and period rows. Labels come from string
 * resources, and no row has an icon.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;

import com.dalvino.cfd.android2.R;

import java.util.ArrayList;
import java.util.List;

public final class ChartsSlidingMenuList extends SlidingMenuList {

    @Override
    public List<SlidingMenuListItem> getSlidingMenu(Activity activity) {
        List<SlidingMenuListItem> list = new ArrayList<SlidingMenuListItem>();
        // Row IDs choose how ChartsSlidingMenuListAdapter.getView styles each row: the two
        // captions get caption styling, and the other rows get a spinner.
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_charts_caption_id,
            activity.getResources().getString(R.string.list_item_chart_label), null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_settings_general_caption_id,
            activity.getResources().getString(R.string.list_item_settings_general_caption_label), null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_charts_type_id,
            activity.getResources().getString(R.string.list_item_charts_type_label), null));
        list.add(new SlidingMenuListItem(R.slidingmenu.list_item_charts_period_id,
            activity.getResources().getString(R.string.list_item_charts_period_label), null));
        return list;
    }

}
