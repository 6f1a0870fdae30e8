/*
 * Adapter for the percent wheel that appends a percent sign to each formatted amount, so 75 shows
 * as "75%".
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;

public class PercentWheelAdapter extends AbstractWheelAdapter {

    public PercentWheelAdapter(Context context, Integer[] amounts, AbstractPickerWheel wheel) {
        super(context, amounts, wheel);
    }

    @Override
    protected String getValueSuffix() {
        return "%";
    }
}
