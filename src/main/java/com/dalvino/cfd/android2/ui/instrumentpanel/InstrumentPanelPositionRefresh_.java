/*
 * Binds InstrumentPanelPositionRefresh to a Context: construction and rebind both store the
 * context and fetch the open-positions observable from its factory, and afterSetContentView_ binds
 * the text view and forwards the same setup call to that observable only when the context is an
 * Activity.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl_;

public final class InstrumentPanelPositionRefresh_ extends InstrumentPanelPositionRefresh {

	private Context context_;

	private InstrumentPanelPositionRefresh_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			quoteguvTextView = (TextView) findViewById(R.id.quoteguvTextView);
			((OpenPositionsRefreshObservableImpl_) refreshOpenPositions).afterSetContentView_();
		}
	}

	/**
	 * Casts the context to Activity, so it throws ClassCastException for any other Context;
	 * afterSetContentView_ checks the type first.
	 */
	public View findViewById(int id) {
		Activity activity_ = (Activity) context_;
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity context_ = (Activity) this.context_;
		}
		refreshOpenPositions = OpenPositionsRefreshObservableImpl_.getInstance_(context_);
	}

	public static InstrumentPanelPositionRefresh_ getInstance_(Context context) {
		return new InstrumentPanelPositionRefresh_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
