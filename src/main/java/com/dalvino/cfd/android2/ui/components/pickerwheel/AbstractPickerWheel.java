/*
 * Horizontal, non-cyclic picker wheel over a fixed Integer array that reports the chosen value to
 * an IPickerWheelListener. The shown subclasses set up their items and adapter in init and then
 * call initDefault. initDefault stores the listener and items, attaches a scroll listener and
 * reports the current value. When a scroll ends, the wheel reports the new value, calls the
 * persistence hook and recolours the items so only the current one is blue. The adapter reads the
 * isScrolling flag while building views.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;

import com.googlecode.androidannotations.annotations.EView;
import com.dalvino.cfd.android2.R;

@EView
public abstract class AbstractPickerWheel extends WheelHorizontalView {

    /**
     * True from the start of a scroll until it finishes, so adapters don't highlight an item while
     * the wheel is still moving.
     */
    private boolean isScrolling;

    /**
     * Index that setDefaultValues selects; subclasses assign it before calling that method.
     */
    protected int defaultIndex;
    private IPickerWheelListener listener;
    private Integer[] spinnerItems;

    public AbstractPickerWheel(Context context) {
        this(context, null);
    }

    public AbstractPickerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.abstractWheelViewStyle);
    }

    public AbstractPickerWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void init(IPickerWheelListener listener);

    protected void initDefault(final IPickerWheelListener listener, final Integer[] items) {
        this.listener = listener;
        this.spinnerItems = items;
        setCyclic(false);
        addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                isScrolling = true;
            }

            public void onScrollingFinished(AbstractWheel wheel) {
                isScrolling = false;
                // A null slot in the items array skips both the report and the persisting, but the
                // colours are still refreshed.
                Integer number = items[getCurrentItem()];
                if (number != null) {
                    listener.updateValue(number);
                    setDefaultIndexToPreferences();
                }
                setItemsColors();
            }
        });
        // Gives the listener a value at once, before any scroll happens.
        informListener();
    }

    protected void informListener() {
        if (listener != null && spinnerItems != null)
            listener.updateValue(spinnerItems[getCurrentItem()]);
    }

    /**
     * Hook called after each finished scroll; PricePickerWheel overrides it to save the index, and
     * PercentPickerWheel keeps this empty version.
     */
    protected void setDefaultIndexToPreferences() {
    }

    protected void setItemsColors() {
        if (null != mItemsLayout) {
            // Turns the absolute current index into a position among the laid-out child views,
            // counted from the first item shown.
            int currentItem = (mCurrentItemIdx - mFirstItemIdx);
            for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
                if (i != currentItem) {
                    this.setItemTextColor(this.getResources().getColor(R.color.white), i);
                } else {
                    this.setItemTextColor(this.getResources().getColor(R.color.blue), i);
                }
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
        setCurrentItem(defaultIndex);
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }
}
