/*
 * Builds the rules menu's rows: a caption with a back button, a section caption, two spinner rows
 * for automatic take-profit and stop-loss, and a multi-line text row. Each getView first reloads
 * the saved choices from shared preferences into rulesProfit and rulesLoss, then styles the row by
 * its item Id. The spinner rows fill their spinner from getData, preselect the saved choice by
 * enum ordinal, and write each new choice back through storePreferences. The back button replaces
 * the menu frame with the settings menu.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.charts.EnumChartAutomatic;
import com.dalvino.cfd.android2.util.SpinnerData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RulesSlidingMenuListAdapter extends SlidingMenuListAdapter {
	private final static Logger LOG = LoggerFactory.getLogger(RulesSlidingMenuListAdapter.class.getSimpleName());
	
	/**
	 * Holds the choice last read from preferences. It is NONE until restorePreferences runs and is
	 * refreshed on every getView.
	 */
	private EnumChartAutomatic rulesProfit = EnumChartAutomatic.NONE;
	private EnumChartAutomatic rulesLoss = EnumChartAutomatic.NONE;
	
	public RulesSlidingMenuListAdapter(FragmentActivity activity, int rowViewResourceId, List<SlidingMenuListItem> objects) {
		super(activity, rowViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Reloaded for every row, so a spinner built after a change shows the value now stored.
		restorePreferences();
		
		SlidingMenuListItem slidingMenuListItem = getItem(position);
		// Hidden first; only the caption row shows it again.
		Button backBtn = (Button)row.findViewById(R.id.menu_back_button);
		backBtn.setVisibility(View.GONE);
		Spinner spinner = (Spinner)row.findViewById(R.id.menu_spinner);
		// Auto-resize is on by default, and only the text row turns it off.
		slidingMenuItemName.setAutoResize(true);
		
		switch (slidingMenuListItem.Id) {
			case R.slidingmenu.list_item_rules_caption_id:
		        row.getLayoutParams().height = getActionBarHeight();
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty1);
				backBtn.setText(R.string.list_item_settings_caption_label);
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(new View.OnClickListener() {
				    @Override
					public void onClick(View v) {
				    	// Slides the settings menu in from the right, the reverse of the left
				    	// slide that the settings menu uses to open this one.
				    	FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				        ft.setCustomAnimations(R.anim.slideinright, R.anim.slideoutright);
				        ft.replace(R.id.sliding_menu_frame, new SettingsSlidingMenuListFragment());
				        ft.commit();
					}
				});
				slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemText);
				// The size is overridden after the style, in pixels taken from the caption
				// dimension.
				slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (activity.getResources().getDimension(R.dimen.sliding_menu_caption_text_size)));
				break;
			case R.slidingmenu.list_item_rules_automatic_caption_id:
				row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty2);
		        row.getLayoutParams().height = getPixelsForDp(DEFAULT_CAPTION_ROW_HEIGHT);
				slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemCaptionText);
				slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (activity.getResources().getDimension(R.dimen.sliding_menu_item_caption_text_size)));
				break;
			case R.slidingmenu.list_item_rules_profit_id:{
				spinner.setVisibility(View.VISIBLE);
				// Declared final so the listener can map a selected position back to its stored
				// value.
				final SpinnerData[] profitData = getData(EnumChartSettings.TAKE_PROFIT);
				ArrayAdapter<SpinnerData> spinnerAdapter = getChartSettingsAdapter(profitData);
				spinner.setAdapter(spinnerAdapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// position indexes profitData, so the spinner adapter must list the same
						// entries in the same order.
						storePreferences(EnumChartSettings.TAKE_PROFIT, profitData[position].getValue());
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});
				
				// The saved enum's ordinal is used as the spinner position, so the entries from
				// getData must follow EnumChartAutomatic's declaration order. The listener is
				// attached before this call, so this selection can reach onItemSelected and be
				// stored again.
				spinner.setSelection(rulesProfit.ordinal());
				}				
				break;	
			case R.slidingmenu.list_item_rules_loss_id:{
				spinner.setVisibility(View.VISIBLE);
				final SpinnerData[] lossData = getData(EnumChartSettings.STOP_LOSS);
				ArrayAdapter<SpinnerData> spinnerAdapter = getChartSettingsAdapter(lossData);
				spinner.setAdapter(spinnerAdapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The same mapping as the profit row, using lossData and the STOP_LOSS
						// key.
						storePreferences(EnumChartSettings.STOP_LOSS, lossData[position].getValue());
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});
				
				spinner.setSelection(rulesLoss.ordinal());
				}				
				break;	
			case R.slidingmenu.list_item_rules_text_id: {
		        // Wrap-content height, together with multi-line, non-resized small text, lets the
		        // explanatory text take as many lines as it needs.
		        row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        
				slidingMenuItemName.setTextAppearance(activity, android.R.style.TextAppearance_Small);				
				slidingMenuItemName.setAutoResize(false);
				slidingMenuItemName.setSingleLine(false);				
				// 10 dp on every side, converted to pixels for the current screen density.
				int defaultPadding = getPixelsForDp(10);
				slidingMenuItemName.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
			    }				
				break;	
		}

		return row;
	}
	
	/**
	 * Reads the private "cfdmtpref" file, keyed by EnumChartSettings names. A missing key
	 * defaults to NONE. A stored string that matches no constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private void restorePreferences() {
		SharedPreferences settings = activity.getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE); 
		rulesProfit = EnumChartAutomatic.valueOf(settings.getString(EnumChartSettings.TAKE_PROFIT.name(), EnumChartAutomatic.NONE.name()));
		rulesLoss = EnumChartAutomatic.valueOf(settings.getString(EnumChartSettings.STOP_LOSS.name(), EnumChartAutomatic.NONE.name()));
	}
}
