/*
 * Declares a LinearLayout whose content is the tradepad_rotate_item layout named in @EViewGroup;
 * it adds nothing beyond the two standard view constructors.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.dalvino.cfd.android2.R;

@EViewGroup(R.layout.tradepad_rotate_item)
public class TradepadRotateItemView
    extends LinearLayout
{


    public TradepadRotateItemView(Context context) {
        super(context);
    }

    public TradepadRotateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
