/*
 * Final subclass of QuantityPickerWheel that keeps its context and runs a one-time hook on the
 * first onFinishInflate call. The static build factory constructs an instance and calls
 * onFinishInflate itself.
 */
package com.dalvino.cfd.android2.ui.components.pickerwheel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public final class QuantityPickerWheel_ extends QuantityPickerWheel {

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public QuantityPickerWheel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    private void afterSetContentView_() {
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the hook to the first call, while super.onFinishInflate still runs on
        // every call.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static QuantityPickerWheel build(Context context, AttributeSet attrs) {
        QuantityPickerWheel_ instance = new QuantityPickerWheel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }
}
