/*
 * Header panel of the detail trade pad: an InstrumentPanel for one instrument with a price wheel
 * and a percent wheel, which also acts as a LimitsObserver for the stop-loss and take-profit
 * markers. Each price change updates the panel and is sent on to the owning
 * TradePadDetailsActivity for its quantity toast. Each percent change updates the reduction
 * percent. In a short position the texts turn red, otherwise green.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.components.pickerwheel.IPickerWheelListener;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PercentPickerWheel;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObserver;

/**
 * Header for detail trade-pad.
 * 
 */
@EViewGroup(R.layout.tradepad_detail_vertical_info)
public class TradepadDetailVerticalInfo  extends InstrumentPanel implements LimitsObserver{

	@ViewById(R.id.trade_pad_price_spinner)
	protected PricePickerWheel spinnerWheelQuote;
	
	@ViewById(R.id.trade_pad_price_spinner1)
	protected PercentPickerWheel spinnerWheelPosition;
	
	@ViewById(R.id.trade_pad_detail_stop_loss_arrow)
	protected ImageView stopLossImage;

	@ViewById(R.id.trade_pad_detail_stop_loss_text)
	protected TextView stopLossText;

	@ViewById(R.id.trade_pad_detail_take_profit_arrow)
	protected ImageView takeProfitImage;

	@ViewById(R.id.trade_pad_detail_take_profit_text)
	protected TextView takeProfitText;
	
	/**
	 * The owning activity, kept so the price wheel can call onPriceChanged.
	 */
	private TradePadDetailsActivity activity;
	
	public TradepadDetailVerticalInfo(Instrument instrument, TradePadDetailsActivity context) {
		super(instrument, context);
		activity = context;
		this.instrument = instrument;
	}

	@Override
	protected void init(){
		super.init();
		spinnerWheelQuote.init(new IPickerWheelListener() {			
			@Override
			public void updateValue(int value) {
				updatePrice(value);
				activity.onPriceChanged(value);
			}
		});
		
		spinnerWheelPosition.init(new IPickerWheelListener() {			
			@Override
			public void updateValue(int value) {
				updateReductionPercent(value);				
			}
		});
		
		super.subscribeInstrument();
	}
	
	public void onResume(){
		// Resets the price wheel to its defaults and selects item 1 of the percent wheel.
		spinnerWheelQuote.setDefaultValues();
		spinnerWheelPosition.setCurrentItem(1);
	}
	
	@Override
	protected void showPositionShortLayout(boolean shortLayout){
		int positionColor;
		int quoteColor;
		if(shortLayout){
			positionColor = getContext().getResources().getColor(R.color.instrument_panel_position_red_bg);
			quoteColor = getContext().getResources().getColor(R.color.instrument_panel_position_red_quote_bg);
			if(!btnCloseCounting){
				instrumentPanelPostionGreenButtonImage.setVisibility(View.INVISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.VISIBLE);
			}
		} else {
			positionColor = getContext().getResources().getColor(R.color.instrument_panel_position_green_bg);
			quoteColor = getContext().getResources().getColor(R.color.instrument_panel_position_green_quote_bg);
			if(!btnCloseCounting){
				instrumentPanelPostionGreenButtonImage.setVisibility(View.VISIBLE);
				instrumentPanelPostionRedButtonImage.setVisibility(View.INVISIBLE);
			}
		}
		// Name, time and trading status take the position colour; the guv and glattstellen labels
		// take the quote colour.
		pInstrumentNameTextView.setTextColor(positionColor);
		pTimeTextView.setTextColor(positionColor);
		pTradingStatusTextView.setTextColor(positionColor);
		guvTextView.setTextColor(quoteColor);
		glattstellenTextView.setTextColor(quoteColor);		
	}
	
	@Override
	public void onStopLossChanged(int percent) {
		// A value of 0 hides both arrow and label; any other value shows them, e.g. 10 as "10%".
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
	
}
