/*
 * Supplies vertical wheel item views for a QuantityPickerWheel's Integer amounts, formatted with
 * locale grouping and no suffix. As each view is built, it reads the wheel's scrolling flag and
 * current item. The current entry is coloured blue only while the wheel is at rest, and the others
 * are white.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.dalvino.cfd.android2.R;

import java.text.DecimalFormat;

public class QuantityWheelAdapter extends AbstractWheelTextAdapter {
    private Integer[] amounts;
    private QuantityPickerWheel wheel;
    private DecimalFormat numberFormatter;

    public QuantityWheelAdapter(Context context, Integer[] amounts, QuantityPickerWheel wheel) {
        super(context, R.layout.tradepad_vertical_spinner_wheel_item, NO_RESOURCE);
        setItemTextResource(R.id.text);
        this.amounts = amounts;
        this.wheel = wheel;
        numberFormatter = new DecimalFormat();
        numberFormatter.setGroupingUsed(true);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setTextColor(context.getResources().getColor(R.color.ftxWhite));
        // when wheel is not scrolling, colour the selected value
        if (!wheel.isScrolling() && wheel.getCurrentItem() == index) {
            text.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            text.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        // Returns 0 while the array is still null, so an adapter built before init(listener) shows
        // an empty wheel.
        return amounts == null ? 0 : amounts.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // With grouping on, 10000 shows as "10,000" in a locale that uses commas, while 1 stays
        // "1".
        return numberFormatter.format(amounts[index]);
    }
}
