/*
 * Final subclass of the empty-state panel that inflates its layout and binds the label itself. The
 * first onFinishInflate, called either by the framework after XML inflation or by a build factory,
 * inflates the no-item layout into this view and then looks up the label by id.
 */
package com.dalvino.cfd.android2.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;

public final class NoItemPanel_ extends NoItemPanel
{


    private Context context_;

    public NoItemPanel_(Context context) {
        super(context);
        init_();
    }

    public NoItemPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        fragName = ((TextView) findViewById(R.id.nameFragment));
    }

    private boolean mAlreadyInflated_ = false;

    @Override
    public void onFinishInflate() {
        // Keeps the layout from being inflated twice when both paths call this method.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.no_item_panel, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static NoItemPanel build(Context context) {
        NoItemPanel_ instance = new NoItemPanel_(context);
        // A view built in code gets no inflation callback, so build triggers it.
        instance.onFinishInflate();
        return instance;
    }

    public static NoItemPanel build(Context context, AttributeSet attrs) {
        NoItemPanel_ instance = new NoItemPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
