/*
 * Empty-state panel inflated from the no-item layout, holding one label that a list adapter fills
 * with a message when its list is empty.
 */
package com.dalvino.cfd.android2.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;

@EViewGroup(R.layout.no_item_panel)
public class NoItemPanel extends LinearLayout {
	/**
	 * Bound after inflation and null until then.
	 */
	@ViewById(R.id.nameFragment)
	protected TextView fragName;

	public NoItemPanel(Context ctx) {
		super(ctx);
	}
	
	public NoItemPanel(Context ctx, AttributeSet attr) {
		super(ctx, attr);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

}
