/*
 * Sets up a WatchListAdapter from a Context. The constructor stores the context and runs init_,
 * which fills the context and bean fields and then runs initAdapter. afterSetContentView_ acts
 * only when the context is an Activity: it looks up listPanel, forwards the call to the beans and
 * runs initAdapter again. refreshQuotes is moved onto BackgroundExecutor.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;

public final class WatchListAdapter_
    extends WatchListAdapter
{

    private Context context_;

    private WatchListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            // findViewById casts the context to Activity, so it is only used inside this check.
            listPanel = ((LinearLayout) findViewById(R.id.listPanel));
            ((DataStatic_) dataStatic).afterSetContentView_();
            ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
            ((DataStatic_) data).afterSetContentView_();
            // This second initAdapter run builds a new search row, which replaces the one made
            // during construction.
            initAdapter();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
        // dataStatic and data both receive what DataStatic_.getInstance_ returns for this context.
        dataStatic = DataStatic_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        initAdapter();
    }

    public static WatchListAdapter_ getInstance_(Context context) {
        // Each call creates a new adapter; nothing is shared between callers.
        return new WatchListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        // Swaps the context and redoes all field setup, including initAdapter.
        init_();
    }

    public void refreshQuotes() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // Runtime exceptions are logged and dropped, so callers never see them.
                    WatchListAdapter_.super.refreshQuotes();
                } catch (RuntimeException e) {
                    Log.e("WatchListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
