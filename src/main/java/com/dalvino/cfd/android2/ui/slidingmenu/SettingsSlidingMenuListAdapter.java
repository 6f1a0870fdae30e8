/*
 * Builds the settings menu's rows by item Id on top of the base row. The caption row takes the
 * action-bar height and shows a back button that puts MainActivity's main menu fragment back into
 * the menu frame. The two section captions get the caption height and style. The chart and rules
 * rows show the accessory icon, and these are the two entries SettingsSlidingMenuListFragment
 * opens as submenus. Other rows keep the base styling, with the back button hidden.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.MainActivity;

import java.util.List;

public class SettingsSlidingMenuListAdapter extends SlidingMenuListAdapter {
	public SettingsSlidingMenuListAdapter(FragmentActivity activity, int rowViewResourceId, List<SlidingMenuListItem> objects) {
		super(activity, rowViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		
		SlidingMenuListItem slidingMenuListItem = getItem(position);
		Button backBtn = (Button)row.findViewById(R.id.menu_back_button);
		// Hidden for every row first; only the caption case shows it again.
		backBtn.setVisibility(View.GONE);
		
		switch (slidingMenuListItem.Id) {
			case R.slidingmenu.list_item_settings_caption_id:
		        row.getLayoutParams().height = getActionBarHeight();
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty1);
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(new View.OnClickListener() {
				    @Override
					public void onClick(View v) {
				    	// Reuses the fragment instance held by MainActivity. The cast requires the
				    	// host to be a MainActivity.
				    	MainSlidingMenuListFragment fr = ((MainActivity) activity).getMainSlidingMenuListFragment();
				    	FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				        ft.setCustomAnimations(R.anim.slideinright, R.anim.slideoutright);
				        ft.replace(R.id.sliding_menu_frame, fr);
				        ft.commit();
					}
				});
				slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemText);
				slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (activity.getResources().getDimension(R.dimen.sliding_menu_caption_text_size)));
				break;
			case R.slidingmenu.list_item_settings_general_caption_id:
			case R.slidingmenu.list_item_settings_trade_caption_id:
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty2);
		        // Section captions take the default caption height, converted from dp to pixels.
		        row.getLayoutParams().height = getPixelsForDp(DEFAULT_CAPTION_ROW_HEIGHT);
				slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemCaptionText);
				slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (activity.getResources().getDimension(R.dimen.sliding_menu_item_caption_text_size)));
				break;
			case R.slidingmenu.list_item_charts_id:
			case R.slidingmenu.list_item_rules_id:
				accessoryIcon.setVisibility(View.VISIBLE);
				break;				
		}
		
		return row;
	}
}
