/*
 * Remembers the requested text size and, in each layout pass, measures the text against the inner
 * width, stepping down one pixel at a time from the requested size.
 */
package com.dalvino.cfd.android2.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that, while auto resize is on, shrinks its text until one line fits its width.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8f;

    private boolean autoResize;
    /**
     * The requested size in pixels; shrinking writes only to the paint and to super, so this keeps
     * the size to start from and to restore.
     */
    private float textSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getTextSize();
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
        if (!autoResize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        textSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the view has a width there is nothing to fit it to.
        if (!autoResize || width <= 0) {
            return;
        }
        float size = textSize;
        getPaint().setTextSize(size);
        // Example: 20 px text measuring 300 px in a 250 px width, if the width scales with size,
        // stops at 16 px; the floor is MIN_TEXT_SIZE, 8 px.
        while (size > MIN_TEXT_SIZE && getPaint().measureText(getText().toString()) > width) {
            size--;
            getPaint().setTextSize(size);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
