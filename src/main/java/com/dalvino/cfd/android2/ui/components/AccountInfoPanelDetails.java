/*
 * Extends the account panel with a line for one instrument: it shows total profit-and-loss, total
 * margin, the selected instrument's position margin and free cash. Once the views are bound, all
 * four lines start at zero. Each refresh fills them from the account info plus the position found
 * for the instrument given to setInstrument.
 */
package com.dalvino.cfd.android2.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

@EViewGroup(R.layout.account_info_panel_details)
public class AccountInfoPanelDetails extends AccountInfoPanel {
	
	private static final double ZERO = 0d;
	
	@ViewById(R.id.info_line_total_guv)
	protected TextView totalGUV;
	@ViewById(R.id.info_line_total_margin)
	protected TextView totalMargin;
	@ViewById(R.id.info_line_pos_margin)
	protected TextView posMargin;
	@ViewById(R.id.info_line_cash)
	protected TextView cash;
	
	private String instrumentID;

	public AccountInfoPanelDetails(Context ctx) {
		super(ctx);
		initAccountPanel();
	}
	
	public AccountInfoPanelDetails(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		initAccountPanel();
	}
	
	@AfterViews
	protected void initPanel() {
		// Runs after view binding, because the fields are null before that; each line shows 0
		// formatted with two decimals.
		totalGUV.setText(formatPrice(ZERO));
		totalMargin.setText(formatPrice(ZERO));
		posMargin.setText(formatPrice(ZERO));
		cash.setText(formatPrice(ZERO));
	}

	public void setInstrument(String instrumentID) {
		this.instrumentID = instrumentID;
	}

	@UiThread
	@Override
	protected void fillAccountInfo(RespAccountInfoXml accInfo) {
		totalGUV.setText(formatPrice(accInfo.getTotPnL()));
		totalMargin.setText(formatPrice(accInfo.getTotMargin()));
		PosXml position = dynData.getPositionFor(instrumentID);
		// When no position is returned, the position margin line keeps its previous value, which
		// is zero until a position has been shown.
		if (position != null) {
			posMargin.setText(formatPrice(position.getMargin()));
		}
		cash.setText(formatPrice(accInfo.getFreeCash()));
	}

	/**
	 * Fixes every value in this panel to two decimal places.
	 */
	private String formatPrice(Double price) {
		return Utils.formatPrice(price, 2, getResources());
	}

}
