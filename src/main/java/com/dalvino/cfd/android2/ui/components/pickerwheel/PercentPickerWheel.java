/*
 * Horizontal picker offering 100, 75, 50 and 25 percent. It keeps the base class's empty
 * persistence hook, so its selection is not stored in preferences.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.util.AttributeSet;

import com.googlecode.androidannotations.annotations.EView;

@EView
public class PercentPickerWheel extends AbstractPickerWheel {

    public PercentPickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(IPickerWheelListener listener) {
        Integer[] spinnerItems = new Integer[4];
        spinnerItems[0] = 100;
        spinnerItems[1] = 75;
        spinnerItems[2] = 50;
        spinnerItems[3] = 25;
        setViewAdapter(new PercentWheelAdapter(getContext(), spinnerItems, this));
        // Assigned before setDefaultValues, which selects index 1; initDefault then reports 75 to
        // the listener.
        defaultIndex = 1;
        setDefaultValues();
        initDefault(listener, spinnerItems);
    }
}
