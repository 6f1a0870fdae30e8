package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import android.content.res.Resources;

import com.dalvino.cfd.android2.R;

/**
 * Constant names must match the trdStat text exactly. Each constant carries a string resource id
 * for display.
 */
public enum EnumTradingStatus {

	/* Trading status of the instrument:
	Market is disabled.
	Market is open.
	Market is closed.
	Market is in auction mode.
	Instrument is suspended.*/
	DISABLED(R.string.instrument_market_disabled),
	TRADING_OPEN(R.string.instrument_market_open),
	TRADING_CLOSED(R.string.instrument_market_closed),
	AUCTION(R.string.instrument_market_auction),
	SUSPENDED(R.string.instrument_market_suspended);

    private int tradeStatusFrontendValue;

    private EnumTradingStatus(int tradeStatusFrontendValue) {
        this.tradeStatusFrontendValue = tradeStatusFrontendValue;
    }

    /**
     * The id is resolved on each call, so the text follows the current resource configuration.
     */
    public String getFrontendValue(Resources res) {
        return res.getString(tradeStatusFrontendValue);
    }
}
