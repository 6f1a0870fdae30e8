/*
 * Row view for the history list; bind copies one item's name, time and guv into three text views
 * and colours the guv by its sign.
 */
package com.dalvino.cfd.android2.ui.history;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.Utils;

@EViewGroup(R.layout.history_list_item)
public class HistoryListItemView extends LinearLayout {

	@ViewById(R.id.guvInEur)
	protected TextView guv;
	@ViewById(R.id.nameHistory)
	protected TextView name;
	@ViewById(R.id.executionTime)
	protected TextView execTime;
	
	public HistoryListItemView(Context context) {
		super(context);
	}

	public void bind(HistoryListItem item) {
		// The text views are null until the layout has been inflated and bound, so bind only works
		// on instances created through build.
		name.setText(Utils.toNullSaveFrontendView(item.getName()));
		execTime.setText(Utils.toNullSaveFrontendView(item.getExecutionTime()));
		// Null values are passed through the Utils display conversion rather than shown raw.
		guv.setText(Utils.toNullSaveFrontendView(item.getGuv()));
		guv.setTextColor(getGuvColor(item.getGuv()));
	}

	/** gets a color for the guv, based on its value */
	private int getGuvColor(Double guvVal) {
		// Negative values use priceNegative. Zero, positive and missing values use pricePositive.
		return (guvVal != null && guvVal < 0) ? getResources().getColor(R.color.priceNegative) : getResources().getColor(R.color.pricePositive);
	}


}
