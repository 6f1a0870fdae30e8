/*
 * Horizontal price picker over fourteen fixed euro amounts, from 25 to 100000, whose selection
 * persists in the "cfdmtpref" shared preferences. The index is read there whenever defaults are
 * applied. It is written back each time a scroll ends, through the base class's hook.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.googlecode.androidannotations.annotations.EView;

@EView
public class PricePickerWheel extends AbstractPickerWheel {

    private static final String PREFS_DEFAULT_INDEX = "defaultPricePickerIndex";

    public PricePickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(IPickerWheelListener listener) {
        setVisibleItems(100);
        Integer[] spinnerItems = new Integer[14];
        spinnerItems[0] = 25;
        spinnerItems[1] = 50;
        spinnerItems[2] = 75;
        spinnerItems[3] = 250;
        spinnerItems[4] = 500;
        spinnerItems[5] = 1000;
        spinnerItems[6] = 2000;
        spinnerItems[7] = 3000;
        spinnerItems[8] = 5000;
        spinnerItems[9] = 10000;
        spinnerItems[10] = 15000;
        spinnerItems[11] = 20000;
        spinnerItems[12] = 50000;
        spinnerItems[13] = 100000;
        setViewAdapter(new PriceWheelAdapter(getContext(), spinnerItems, this));
        // Runs before initDefault has stored the listener, so on first init its own informListener
        // call finds none; only initDefault's report reaches the listener.
        setDefaultValues();
        initDefault(listener, spinnerItems);
    }

    /**
     * Loads defaultIndex from preferences before the base version selects it, then recolours the
     * items and notifies the listener.
     */
    public void setDefaultValues() {
        defaultIndex = getDefaultIndexFromPreferences();
        super.setDefaultValues();
        setItemsColors();
        informListener();
    }

    private int getDefaultIndexFromPreferences() {
        SharedPreferences settings = getContext().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        // Stored as a string; a missing key, or a value that Integer.valueOf rejects, both give
        // index 5, which selects 1000.
        String index = settings.getString(PREFS_DEFAULT_INDEX, "5");
        int toReturn = 5;
        try {
            toReturn = Integer.valueOf(index);
        } catch (Exception e) {
        }
        return toReturn;
    }

    protected void setDefaultIndexToPreferences() {
        SharedPreferences settings = getContext().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_DEFAULT_INDEX, String.valueOf(getCurrentItem()));
        editor.commit();
    }
}
