/*
 * Builds the main sliding menu's rows on top of the row returned by the base
 * SlidingMenuListAdapter.getView, then restyles each row by its item Id. The account row gets the
 * action-bar height and an inflated view that shows the account number passed in at construction.
 * Caption rows get the caption height and text style, the tradepad row gains a trademark sign, and
 * the settings row shows its accessory icon. After styling, setSelectedRow compares the row's Id
 * with the fragment currently shown in MainActivity and highlights the matching row.
 * MainSlidingMenuListFragment creates this adapter and calls notifyDataSetChanged after each
 * click, so the highlight follows the new content.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.MainActivity;
import com.dalvino.cfd.android2.util.EnumFragment;

import java.util.List;

public class MainSlidingMenuListAdapter extends SlidingMenuListAdapter {
    /**
     * Account number shown in the select-account row. When it is null, the inflated view keeps the
     * text from its layout.
     */
    private String elaxyAccountNo;
    
	public MainSlidingMenuListAdapter(FragmentActivity activity, int rowViewResourceId, List<SlidingMenuListItem> objects, String elaxyAccountNo) {
		super(activity, rowViewResourceId, objects);
		this.elaxyAccountNo = elaxyAccountNo;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base row is built first; every case below only adjusts it.
		View row = super.getView(position, convertView, parent);
		
		SlidingMenuListItem slidingMenuListItem = getItem(position);
		// Set before the cases, so the trademark sign the tradepad row appends stays.
		slidingMenuItemName.setText(getItem(position).Name);
		
		switch(slidingMenuListItem.Id) {
			case R.slidingmenu.list_item_select_account_id:
		        // The height is written into the row's existing layout params, so the row must
		        // already carry params from the base getView.
		        row.getLayoutParams().height = getActionBarHeight();
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty1);
		        // Each call inflates a new account view and adds it to the row, which is cast to
		        // ViewGroup; the params make it fill the whole row.
		        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View v = inflater.inflate(R.layout.select_account_menu_item, null);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        ((ViewGroup)row).addView(v, params );
		        if( elaxyAccountNo != null ){
		            TextView textView = (TextView) v.findViewById(R.id.accountText);
		            textView.setText(elaxyAccountNo);
		        }
				break;
			case R.slidingmenu.list_item_caption_id:
			case R.slidingmenu.list_item_empty2_id:
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty2);
		        row.getLayoutParams().height = getPixelsForDp(DEFAULT_CAPTION_ROW_HEIGHT);	
				// The appearance is applied first, because a style can also set a text size; the
				// size is then overridden in pixels from the dimension resource.
				slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemCaptionText);
				slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (activity.getResources().getDimension(R.dimen.sliding_menu_item_caption_text_size)));
				break;
			case R.slidingmenu.list_item_tradepad_id:
				// append the trademark sign
				slidingMenuItemName.setText(Html.fromHtml(slidingMenuItemName.getText() + "&#8482;"));
				break;
			case R.slidingmenu.list_item_settings_id:
				accessoryIcon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
		// Runs for every row, whatever its Id, after its styling is done.
		setSelectedRow(row, slidingMenuListItem.Id);
        
        return row;
	}

	/**
	 * Takes the class name of MainActivity's current content fragment, maps it to EnumFragment,
	 * and highlights the row only when its Id is the one paired with that fragment. For example,
	 * with the watch list shown, only the row whose Id is list_item_watchlist_id reaches the
	 * one-argument setSelectedRow. Outside MainActivity no row is highlighted.
	 */
	private void setSelectedRow(View row, int id) {
		if (activity instanceof MainActivity) {
			String name = ((MainActivity) activity).getContent().getClass().getName();
			EnumFragment shownFragment = EnumFragment.getEnum(name);
			switch(shownFragment){
				case HotStocks:
					if (id == R.slidingmenu.list_item_hotstocks_id){
						setSelectedRow(row);
					}
					break;
				case WatchList:
					if (id == R.slidingmenu.list_item_watchlist_id){
						setSelectedRow(row);
					}
					break;
				case TradePad:
					if (id == R.slidingmenu.list_item_tradepad_id){
						setSelectedRow(row);
					}
					break;
				case PositionsList:
					if (id == R.slidingmenu.list_item_positions_id){
						setSelectedRow(row);
					}
					break;
				case OrdersList:
					if (id == R.slidingmenu.list_item_orders_id){
						setSelectedRow(row);
					}
					break;
				case History:
					if (id == R.slidingmenu.list_item_history_id){
						setSelectedRow(row);
					}
					break;
				case Impressum:
					if (id == R.slidingmenu.list_item_impressum_id){
						setSelectedRow(row);
					}
					break;
				case Tour:
					if (id == R.slidingmenu.list_item_tour_id){
						setSelectedRow(row);
					}
					break;
			}
		}		
	}    	
}
