/*
 * Final subclass of SearchItemView that inflates the search item layout into itself and binds its
 * edit field. The first onFinishInflate, reached either from XML inflation or from a build
 * factory, inflates the layout and then looks up the search text box by id, so searchEdt stays
 * null until then.
 */
package com.dalvino.cfd.android2.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalvino.cfd.android2.R;

public final class SearchItemView_ extends SearchItemView
{


    private Context context_;

    public SearchItemView_(Context context) {
        super(context);
        init_();
    }

    public SearchItemView_(Context context, AttributeSet attrs) {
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
        searchEdt = ((EditText) findViewById(R.id.search_edit));
    }

    private boolean mAlreadyInflated_ = false;

    @Override
    public void onFinishInflate() {
        // Keeps the layout from being inflated twice when both paths call this method.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.search_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static SearchItemView build(Context context) {
        SearchItemView_ instance = new SearchItemView_(context);
        // A view built in code gets no inflation callback, so build triggers it.
        instance.onFinishInflate();
        return instance;
    }

    public static SearchItemView build(Context context, AttributeSet attrs) {
        SearchItemView_ instance = new SearchItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
