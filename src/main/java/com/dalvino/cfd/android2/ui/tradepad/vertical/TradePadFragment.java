/*
 * Shows the portrait trade pad list: a price wheel feeds its value into a TradePadAdapter filled
 * with the instrument IDs from EnumTradePadInstruments. The list and a portrait orientation sensor
 * are set up 500 ms after the views are bound. While resumed, the fragment observes the limits
 * observable and shows or hides its stop-loss and take-profit markers. When the sensor reports a
 * rotation, it starts the horizontal TradePadActivity_ for a result, at most once per resume.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.lockpattern.PatternController;
import com.dalvino.cfd.android2.ui.CFDFragment;
import com.dalvino.cfd.android2.ui.components.pickerwheel.IPickerWheelListener;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.tradepad.EnumTradePadInstruments;
import com.dalvino.cfd.android2.ui.tradepad.horizontal.TradePadActivity_;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservable;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObserver;
import com.dalvino.cfd.android2.util.sensor.SensorController;
import com.dalvino.cfd.android2.util.sensor.SensorListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_trade_pad)
public class TradePadFragment extends CFDFragment implements LimitsObserver, SensorListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(TradePadFragment.class.getSimpleName());

	@ViewById(R.id.tradePadList)
	protected ListView lv;

	@Bean
	protected TradePadAdapter adapter;

	@Bean(LimitsObservableImpl.class)
	protected LimitsObservable limitsObservable;

	@ViewById(R.id.trade_pad_price_spinner)
	protected PricePickerWheel spinnerWheel;

	@ViewById(R.id.trade_pad_stop_loss_arrow)
	protected ImageView stopLossImage;

	@ViewById(R.id.trade_pad_stop_loss_text)
	protected TextView stopLossText;

	@ViewById(R.id.trade_pad_take_profit_arrow)
	protected ImageView takeProfitImage;

	@ViewById(R.id.trade_pad_take_profit_text)
	protected TextView takeProfitText;

	private SensorController sensorController = null;
	
	private boolean orientationAlreadyChanged = false;
	
	@AfterViews
	protected void initTradePad(){
		// Every wheel change goes to adapter.updatePrice; the adapter is injected, so this works
		// even before it is attached to the list.
		spinnerWheel.init(new IPickerWheelListener() {			
			@Override
			public void updateValue(int value) {
				adapter.updatePrice(value);
			}
		});
		// The list is filled and the sensor started 500 ms later. Until then lv has no adapter and
		// sensorController is null. A fragment that was left in the meantime is not set up.
		spinnerWheel.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isAdded()) {
					TradePadFragment.this.init();
				}
			}
		}, 500);
	}
	
	private void init(){
		loadTradePadInstruments();
		lv.setAdapter(adapter);
		initSensor();
	}


	private void loadTradePadInstruments() {
		// IDs are added in enum declaration order and only then subscribed all at once.
		adapter.addInstruments(getInstrumentsIDs());
		adapter.subscribeAllInstruments();
	}
	
	private List<String> getInstrumentsIDs() {
		List<String> instrumentsIDs = new ArrayList<String>();
		for (EnumTradePadInstruments instr : EnumTradePadInstruments.values()) {
			instrumentsIDs.add(instr.getInstrumentID());
		}
		return instrumentsIDs;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap opens the row's context menu.
		parent.showContextMenuForChild(view);
	}

	@Override
	public void onTabChangedContinueRefreshing(boolean isRefreshing) {
		// Called on tab changes, so the adapter refreshes only while the tab is in use.
		if (adapter != null) {
			adapter.continueRefreshing(isRefreshing);
		}
	}

	@Override
	public void onResume() {
		// Resets the wheel, then registers and fires a refresh so the markers show the current
		// limits before super.onResume.
		spinnerWheel.setDefaultValues();
		limitsObservable.addObserver(this);
		limitsObservable.fireLimitsRefresh();
		super.onResume();
		// The sensor exists only once the delayed init has run.
		if (sensorController != null) {
			sensorController.onResume();
		}
		// Cleared on every resume so that a rotation after coming back can start the landscape
		// screen again.
		orientationAlreadyChanged = false;
	}

	@Override
	public void onPause() {
		limitsObservable.removeObserver(this);
		super.onPause();
		if (sensorController != null) {
			sensorController.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// The adapter is destroyed and the sensor gets only its onPause call before
		// super.onDestroy.
		if (adapter != null) {
			adapter.destroy();
		}
		if (sensorController != null) {
			sensorController.onPause();
		}
		super.onDestroy();
	}

	@Override
	public void onStopLossChanged(int percent) {
		// A value of 0 hides both arrow and label; any other value shows them, e.g. 5 as "5%".
		if (percent == 0) {
			stopLossImage.setVisibility(View.INVISIBLE);
			stopLossText.setVisibility(View.INVISIBLE);
		} else {
			stopLossImage.setVisibility(View.VISIBLE);
			stopLossText.setVisibility(View.VISIBLE);
			stopLossText.setText(percent + "%");
		}
	}

	@Override
	public void onTakeProfitChanged(int percent) {
		if (percent == 0) {
			takeProfitImage.setVisibility(View.INVISIBLE);
			takeProfitText.setVisibility(View.INVISIBLE);
		} else {
			takeProfitImage.setVisibility(View.VISIBLE);
			takeProfitText.setVisibility(View.VISIBLE);
			takeProfitText.setText(percent + "%");
		}
	}
	
	private void initSensor() {
		// Built with this fragment as listener and ORIENTATION_PORTRAIT as its configuration
		// argument.
		sensorController = new SensorController(getActivity(), this, Configuration.ORIENTATION_PORTRAIT);		
	}
	
	@Override
	public void orientationChanged() {
		// The flag lets repeated sensor reports start the landscape activity only once until the
		// next onResume.
		if(!orientationAlreadyChanged){
			if (LOG.isDebugEnabled()) {
				LOG.debug("Orientation changed");
			}
			orientationAlreadyChanged = true;
			startTradePadActivity();
		}
	}

	private void startTradePadActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("TradePadActivity: start ");
			}
			// The pattern login flag is cleared before the landscape activity is started with
			// request code 1.
			PatternController.setShowPatternLoginFlag(false);
			TradePadActivity_.intent(getActivity()).startForResult(1);
		}
	}

}
