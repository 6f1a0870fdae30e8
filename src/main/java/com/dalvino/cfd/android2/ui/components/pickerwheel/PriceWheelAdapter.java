/*
 * Adapter for the price wheel that appends the euro symbol to each formatted amount, so 10000
 * shows as "10,000€" in a locale that uses commas.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;

public class PriceWheelAdapter extends AbstractWheelAdapter {
    private static final String EURO_SYMBOL = "€";

    public PriceWheelAdapter(Context context, Integer[] amounts, AbstractPickerWheel wheel) {
        super(context, amounts, wheel);
    }

    @Override
    protected String getValueSuffix() {
        return EURO_SYMBOL;
    }
}
