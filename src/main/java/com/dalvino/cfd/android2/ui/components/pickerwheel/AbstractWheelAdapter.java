/*
 * Supplies the text views for a horizontal picker wheel from an array of Integer amounts. Each
 * amount is formatted with locale grouping plus a suffix that subclasses choose. While building
 * each view it reads the wheel's scrolling flag and current item. The current entry is coloured
 * blue only when the wheel is at rest, and every other entry is white.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.dalvino.cfd.android2.R;

import java.text.DecimalFormat;

public abstract class AbstractWheelAdapter extends AbstractWheelTextAdapter {
    private Integer[] amounts;
    private AbstractPickerWheel wheel;
    private DecimalFormat numberFormatter;

    public AbstractWheelAdapter(Context context, Integer[] amounts, AbstractPickerWheel wheel) {
        super(context, R.layout.tradepad_horizontal_spinner_wheel_item, NO_RESOURCE);
        setItemTextResource(R.id.text);
        this.amounts = amounts;
        this.wheel = wheel;
        numberFormatter = new DecimalFormat();
        numberFormatter.setGroupingUsed(true);
    }

    protected String getValueSuffix() {
        return "";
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
        return amounts.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // With grouping on, 15000 becomes "15,000" in a locale that uses commas, then the suffix
        // is appended; the suffix is empty unless a subclass overrides getValueSuffix.
        return numberFormatter.format(amounts[index]) + getValueSuffix();
    }
}
