/*
 * Wires TradePadAdapter to a context. init_ sets the context and the shared quotes refresher and
 * static data beans, then builds the adapter. afterSetContentView_ looks up listPanel and builds
 * the adapter again, and refreshQuotes is moved onto a background thread.
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;

public final class TradePadAdapter_
    extends TradePadAdapter
{

    private Context context_;

    private TradePadAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            listPanel = ((LinearLayout) findViewById(R.id.listPanel));
            ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
            ((DataStatic_) data).afterSetContentView_();
            // Each initAdapter call builds a fresh rotate item view, replacing the previous one.
            initAdapter();
        }
    }

    /**
     * Casts unconditionally, so a context that is not an Activity throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        initAdapter();
        initAdapter();
    }

    public static TradePadAdapter_ getInstance_(Context context) {
        return new TradePadAdapter_(context);
    }

    /**
     * Switches to a new context and reruns the full init_, including the adapter setup.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshQuotes() {
        // The base refresh runs off the calling thread through BackgroundExecutor; a runtime
        // exception is logged and dropped.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TradePadAdapter_.super.refreshQuotes();
                } catch (RuntimeException e) {
                    Log.e("TradePadAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
