/*
 * Subclass that builds OrdersListItemView from its layout. The constructor loads the text
 * resources into the string fields, and onFinishInflate inflates the row layout into the view once
 * and binds each view field by its ID. build creates an instance and calls onFinishInflate
 * directly, so the returned view is ready for bind.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;

public final class OrdersListItemView_ extends OrdersListItemView {

	private Context context_;

	/**
	 * Guards against inflating the layout twice when onFinishInflate is called both by build and
	 * by the framework.
	 */
	private boolean mAlreadyInflated_ = false;

	public OrdersListItemView_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
		Resources resources_ = context_.getResources();
		buyText = resources_.getString(R.string.orders_buy);
		emptyPrice = resources_.getString(R.string.empty_value);
		sellText = resources_.getString(R.string.orders_sell);
	}

	private void afterSetContentView_() {
		name = ((TextView) findViewById(R.id.name));
		txnTrnDate = ((TextView) findViewById(R.id.txnTrnDate));
		relatedOrder = ((FrameLayout) findViewById(R.id.relatedOrder));
		trailingStopType = ((TextView) findViewById(R.id.trailingStopType));
		qty = ((TextView) findViewById(R.id.qty));
		sltype = ((TextView) findViewById(R.id.sltype));
		stopPrice = ((TextView) findViewById(R.id.stopPrice));
		relType = ((TextView) findViewById(R.id.relType));
		status = ((TextView) findViewById(R.id.status));
		marketPrice = ((TextView) findViewById(R.id.marketPrice));
		buySell = ((TextView) findViewById(R.id.buySell));
		limitPrice = ((TextView) findViewById(R.id.limitPrice));
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			// Inflates the row layout with this view as its parent, so the layout's children
			// become children of this view.
			inflate(getContext(), R.layout.orders_list_item, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static OrdersListItemView build(Context context) {
		OrdersListItemView_ instance = new OrdersListItemView_(context);
		instance.onFinishInflate();
		return instance;
	}
}
