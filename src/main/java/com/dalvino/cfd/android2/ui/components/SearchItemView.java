/*
 * A LinearLayout whose content is inflated from the search_item layout, with its one EditText
 * bound into searchEdt and handed to callers by getEditText.
 */
package com.dalvino.cfd.android2.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;

/**
 * The search row at the top of the watch list and hot stocks lists.
 */
@EViewGroup(R.layout.search_item)
public class SearchItemView extends LinearLayout {

	/**
	 * Set by the annotation binding after inflation, so it is null until then, and getEditText
	 * returns null before binding.
	 */
	@ViewById(R.id.search_edit)
	protected EditText searchEdt;

	public SearchItemView(Context ctx) {
		super(ctx);
	}

	public SearchItemView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
	}

	public EditText getEditText() {
		return searchEdt;
	}
}
