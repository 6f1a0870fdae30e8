/*
 * Shows an account's margin, profit-and-loss and free cash in three text lines, and keeps them
 * current by observing an account-info refresh source. Shortly after construction, init looks up
 * the shared refresh observable and dynamic data holder, subscribes this panel and installs a
 * click handler that forwards to the host context. Each refresh notification calls onDataUpdated,
 * which reads the latest account info from the data holder and hands it to fillAccountInfo on the
 * UI thread. The host must call onPause and onResume to unsubscribe and resubscribe.
 */
package com.dalvino.cfd.android2.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl_;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

@EViewGroup(R.layout.account_info_panel)
public class AccountInfoPanel extends LinearLayout implements RefreshObserver {
	
	public static final String INSTRUMENT = "instrument";
	public static final String RESULT = "result";
	public static final String CLICKED = "clicked";
	
	@ViewById(R.id.info_line_margin)
	protected TextView txtMargin;
	@ViewById(R.id.info_line_guv)
	protected TextView txtGuv;
	@ViewById(R.id.info_line_cash)
	protected TextView txtCash;
	@Bean
	protected AccountInfoRefreshObservableImpl accountInfoRefresh;
	@Bean
	protected DataDynamic dynData;

	public AccountInfoPanel(Context ctx) {
		super(ctx);
		initAccountPanel();
	}
	
	public AccountInfoPanel(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		initAccountPanel();
	}
	
	protected void initAccountPanel() {
		// Posts init to the view's message queue with a 500 ms delay instead of running it here,
		// so the lookup and subscription happen only after the constructor has returned.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}}, 500);
	}
	
	private void init() {
		Context cont = getContext();
		// Overwrites whatever the bean fields already hold with the instances getInstance_ returns
		// for this context.
		accountInfoRefresh = AccountInfoRefreshObservableImpl_.getInstance_(cont);
		dynData = DataDynamic_.getInstance_(cont);
		if (accountInfoRefresh != null) {
			accountInfoRefresh.addObserver(this);
			accountInfoRefresh.goOn(true);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context cont = getContext();
				// A click reaches the host only when the context implements AccountPanelListener;
				// any other context ignores it.
				if (cont instanceof AccountPanelListener)
					((AccountPanelListener)cont).accountPanelClicked();
			}});
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onDataUpdated() {
		fillAccountInfo(dynData.getRespAccountInfo());
	}
	
	@UiThread
	protected void fillAccountInfo(RespAccountInfoXml accInfo) {
		// Each value is formatted with two decimal places; accInfo must not be null, or the first
		// getter call throws.
		txtMargin.setText(Utils.formatPrice(accInfo.getTotMargin(), 2, getResources()));
		txtCash.setText(Utils.formatPrice(accInfo.getFreeCash(), 2, getResources()));
		txtGuv.setText(Utils.formatPrice(accInfo.getTotPnL(), 2, getResources()));
	}

	/**
	 * View has no pause callback, so the host must forward this call; if it does not, the panel
	 * stays subscribed.
	 */
	public void onPause() {
		if (accountInfoRefresh != null)
			accountInfoRefresh.removeObserver(this);
	}

	public void onResume() {
		if (accountInfoRefresh != null) {
			accountInfoRefresh.addObserver(this);
			accountInfoRefresh.goOn(true);
		}
	}
}
