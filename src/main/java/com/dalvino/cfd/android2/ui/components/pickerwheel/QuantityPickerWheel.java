/*
 * Vertical quantity picker over twelve fixed amounts from 1 to 10000, mirroring the horizontal
 * base class on a vertical wheel. Setup is split in two. init(listener) only stores the items and
 * listener. The adapter, the default selection and the scroll listener are attached on the first
 * onSizeChanged. So init(listener) must run before the view is first sized. The selected index
 * lives in the "cfdmtpref" preferences; it is read when defaults are applied and written when a
 * scroll ends.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.googlecode.androidannotations.annotations.EView;
import com.dalvino.cfd.android2.R;

@EView
public class QuantityPickerWheel extends WheelVerticalView {

    private static final String PREFS_DEFAULT_INDEX = "defaultQuantityPickerIndex";

    private boolean isScrolling;
    private int defaultIndex;

    private IPickerWheelListener listener;
    private Integer[] spinnerItems = null;

    public QuantityPickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the deferred setup run only once, although onSizeChanged fires on every resize.
     */
    private boolean initialized = false;

    public void init(IPickerWheelListener listener) {
        setVisibleItems(100);
        spinnerItems = new Integer[12];
        spinnerItems[0] = 1;
        spinnerItems[1] = 2;
        spinnerItems[2] = 5;
        spinnerItems[3] = 10;
        spinnerItems[4] = 25;
        spinnerItems[5] = 50;
        spinnerItems[6] = 100;
        spinnerItems[7] = 500;
        spinnerItems[8] = 1000;
        spinnerItems[9] = 2500;
        spinnerItems[10] = 5000;
        spinnerItems[11] = 10000;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!initialized) {
            initialized = true;
            // Uses the items and listener that init(listener) stored; if that call hasn't
            // happened, both are still null and the adapter reports zero items.
            init();
        }
    }

    private void init() {
        setViewAdapter(new QuantityWheelAdapter(getContext(), spinnerItems, this));
        // setDefaultValues runs before the scroll listener is attached. Unlike in the base class,
        // initDefault here never reports, so the informListener call in setDefaultValues gives the
        // listener its first value.
        setDefaultValues();
        initDefault(listener, spinnerItems);
    }

    public int getSelectedQuantity() {
        // Valid only after init(listener) has filled spinnerItems.
        return spinnerItems[getCurrentItem()];
    }

    protected void initDefault(final IPickerWheelListener listener, final Integer[] items) {
        setCyclic(false);
        addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                isScrolling = true;
            }

            public void onScrollingFinished(AbstractWheel wheel) {
                isScrolling = false;
                Integer number = items[getCurrentItem()];
                if (number != null) {
                    listener.updateValue(number);
                    setDefaultIndexToPreferences();
                }
                setItemsColors();
            }
        });
    }

    private void setItemsColors() {
        // Position of the current item among the laid-out child views, counted from the first item
        // shown.
        int currentItem = (mCurrentItemIdx - mFirstItemIdx);
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            if (i != currentItem) {
                this.setItemTextColor(this.getResources().getColor(R.color.white), i);
            } else {
                this.setItemTextColor(this.getResources().getColor(R.color.blue), i);
            }
        }
    }

    private void setItemTextColor(int color, int item) {
        TextView text = (TextView) mItemsLayout.getChildAt(item).findViewById(R.id.text);
        text.setTextColor(color);
    }

    /**
     * Empty override, so the inherited selector paint adjustment is skipped.
     */
    @Override
    public void setSelectorPaintCoeff(float coeff) {

    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setDefaultValues() {
        defaultIndex = getDefaultIndexFromPreferences();
        setCurrentItem(defaultIndex);
        setItemsColors();
        informListener();
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    private int getDefaultIndexFromPreferences() {
        SharedPreferences settings = getContext().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        // A missing key, or a value that Integer.valueOf rejects, falls back to index 2, which is
        // quantity 5.
        String index = settings.getString(PREFS_DEFAULT_INDEX, "2");
        int toReturn = 2;
        try {
            toReturn = Integer.valueOf(index);
        } catch (Exception e) {
        }
        return toReturn;
    }

    private void setDefaultIndexToPreferences() {
        SharedPreferences settings = getContext().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_DEFAULT_INDEX, String.valueOf(getCurrentItem()));
        // Stores the index, not the quantity, so reordering spinnerItems would change which
        // quantity a saved preference selects.
        editor.commit();
    }

    private void informListener() {
        if (listener != null && spinnerItems != null)
            listener.updateValue(spinnerItems[getCurrentItem()]);
    }
}
