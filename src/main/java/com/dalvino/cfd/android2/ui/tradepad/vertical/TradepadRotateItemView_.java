/*
 * Adds to TradepadRotateItemView the step that inflates the tradepad_rotate_item layout into
 * itself, and does it only once. Both constructors read back the context, and the build factories
 * construct the view and call onFinishInflate, so the returned view already holds its children.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.dalvino.cfd.android2.R;

public final class TradepadRotateItemView_
    extends TradepadRotateItemView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public TradepadRotateItemView_(Context context) {
        super(context);
        init_();
    }

    public TradepadRotateItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * This overload and the one with attributes differ only in which superclass constructor they
     * reach.
     */
    public static TradepadRotateItemView build(Context context) {
        TradepadRotateItemView_ instance = new TradepadRotateItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TradepadRotateItemView build(Context context, AttributeSet attrs) {
        TradepadRotateItemView_ instance = new TradepadRotateItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    @Override
    public void onFinishInflate() {
        // On the first call only, the layout is inflated. When the framework also calls this
        // method after inflating the view from XML, the guard stops the children from being added
        // twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.tradepad_rotate_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    private void afterSetContentView_() {
    }

}
