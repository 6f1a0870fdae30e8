/*
 * Inflates the leverage panel layout into itself once and moves hidePanel onto the thread of its
 * Handler. The Handler belongs to the thread that built the panel. The hide scheduled by
 * setTemporaryVisibility fires on a Timer thread, so it is posted back to that thread before the
 * view's visibility changes.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.dalvino.cfd.android2.R;

public final class TradePadLeveragePanel_
        extends TradePadLeveragePanel {
    private Context context_;
    /**
     * Guards the inflation: build calls onFinishInflate directly, and XML inflation may call it as
     * well, so without the flag the layout would be added twice.
     */
    private boolean mAlreadyInflated_ = false;
    private Handler handler_ = new Handler();

    public TradePadLeveragePanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if ((context_ instanceof Activity)) {
            Activity activity = (Activity) context_;
        }
    }

    private void afterSetContentView_() {
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.tradepad_leverage_panel, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static TradePadLeveragePanel build(Context context, AttributeSet attrs) {
        TradePadLeveragePanel_ tradePadLeveragePanel_ = new TradePadLeveragePanel_(context, attrs);
        tradePadLeveragePanel_.onFinishInflate();
        return tradePadLeveragePanel_;
    }

    /**
     * Posts the parent's hide to handler_; a RuntimeException thrown there is logged rather than
     * propagated.
     */
    public void hidePanel() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    TradePadLeveragePanel_.super.hidePanel();
                } catch (RuntimeException e) {
                    Log.e("TradePadLeveragePanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
