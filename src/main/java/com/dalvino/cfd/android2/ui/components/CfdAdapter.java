/*
 * Base list adapter that switches between a list panel and an empty-state panel depending on an
 * item count; each subclass supplies the text for an empty list.
 */
package com.dalvino.cfd.android2.ui.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;

@EBean
public abstract class CfdAdapter extends BaseAdapter {
	protected NoItemPanel_ noPanel;
	@ViewById(R.id.listPanel)
	protected LinearLayout listPanel;
	@RootContext
	protected Context context;
	protected TextView fragName;
	/**
	 * -1 matches no real item count, so the first call always updates visibility.
	 */
	private int lastCount = -1;
	
	@AfterViews
	protected void initAdapter() {
		noPanel = (NoItemPanel_)findViewById(R.id.noItemPanel);
		fragName = (TextView)findViewById(R.id.nameFragment);
	}
	
	private View findViewById(int id) {
		// The root context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity)context;
		return activity.findViewById(id);
	}

	protected void changeListVisibility(int noElements) {
		// Repeated calls with an unchanged count do nothing.
		if (lastCount != noElements) {
			lastCount = noElements;
			if (noPanel != null && listPanel != null) {
				if (noElements != 0) {
					noPanel.setVisibility(View.GONE);
					listPanel.setVisibility(View.VISIBLE);
				} else {
					// The subclass value is used as a string resource id for the empty-state
					// label.
					fragName.setText(getEmptyListStringId());
					noPanel.setVisibility(View.VISIBLE);
					listPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	protected abstract int getEmptyListStringId();
}
