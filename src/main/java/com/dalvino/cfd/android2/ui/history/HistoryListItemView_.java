/*
 * Subclass that inflates the row layout into itself and binds the three text views. The static
 * build method does this at once by calling onFinishInflate directly.
 */
package com.dalvino.cfd.android2.ui.history;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;

public final class HistoryListItemView_
    extends HistoryListItemView
{

    private Context context_;
    /**
     * Guards against inflating twice: build calls onFinishInflate itself, so a later call has no
     * effect beyond the base method.
     */
    private boolean mAlreadyInflated_ = false;

    public HistoryListItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflates into this view, so the layout's children become children of the row.
            inflate(getContext(), R.layout.history_list_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    private void afterSetContentView_() {
        guv = ((TextView) findViewById(R.id.guvInEur));
        name = ((TextView) findViewById(R.id.nameHistory));
        execTime = ((TextView) findViewById(R.id.executionTime));
    }

    public static HistoryListItemView build(Context context) {
        HistoryListItemView_ instance = new HistoryListItemView_(context);
        // Called directly because the view is built in code, not inflated from XML, so the system
        // would never call it.
        instance.onFinishInflate();
        return instance;
    }

}
