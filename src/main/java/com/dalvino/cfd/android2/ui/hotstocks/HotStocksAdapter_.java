/*
 * Wires HotStocksAdapter to its context and to the shared data and quote-refresh instances, and
 * runs quote refreshing off the calling thread. getInstance_ builds the adapter and runs init_,
 * which calls initAdapter. Once the host view exists, afterSetContentView_ binds the list panel,
 * forwards the same hook to both dependencies and runs initAdapter a second time. rebind swaps the
 * context and repeats init_.
 */
package com.dalvino.cfd.android2.ui.hotstocks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;

public final class HotStocksAdapter_
    extends HotStocksAdapter
{

    private Context context_;

    private HotStocksAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            this.listPanel = (LinearLayout) findViewById(R.id.listPanel);
            ((DataStatic_) this.data).afterSetContentView_();
            ((QuotesRefreshObservableImpl_) this.refreshQuotes).afterSetContentView_();
            initAdapter();
        }
    }

    /**
     * Casts the context to Activity. afterSetContentView_ calls this only after it has checked
     * that the context is an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        this.context = this.context_;
        data = DataStatic_.getInstance_(this.context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(this.context_);
        initAdapter();
    }

    public static HotStocksAdapter_ getInstance_(Context context) {
        return new HotStocksAdapter_(context);
    }

    /**
     * This replaces the data and quote-refresh instances and rebuilds the search row for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshQuotes() {
        // Returns at once. The inherited refresh runs on the background executor, and a
        // RuntimeException thrown there is logged and dropped instead of reaching the caller.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksAdapter_.super.refreshQuotes();
                } catch (RuntimeException e) {
                    Log.e("HotStocksAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
