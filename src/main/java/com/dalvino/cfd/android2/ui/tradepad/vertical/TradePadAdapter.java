/*
 * List adapter for the vertical trade pad that puts a rotate item view at position 0, ahead of the
 * inherited instrument rows, shifting every other position down by one.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelAdapter;

@EBean
public class TradePadAdapter extends InstrumentPanelAdapter {

	private TradepadRotateItemView tpRotateItemView;

	@Override
	protected int getEmptyListStringId() {
		return R.string.no_trade_pad;
	}

	@Override
	@AfterInject
	protected void initAdapter() {
		super.initAdapter();
		tpRotateItemView = TradepadRotateItemView_.build(context);
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With three inherited rows, getCount gives 4 and position 2 maps to inherited position 1.
		return position == 0 ? tpRotateItemView : super.getView(position - 1, convertView, parent);
	}
}
