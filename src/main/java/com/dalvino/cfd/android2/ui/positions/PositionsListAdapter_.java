/*
 * Concrete PositionsListAdapter built from a Context. init_ fills context, dynData, data and
 * refreshQuotes with the instances for that context and calls initAdapter. Once the activity's
 * content view exists, afterSetContentView_ looks up listPanel, passes the same call on to the
 * three helpers and calls initAdapter again. rebind swaps the context and reruns init_, and
 * refreshQuotes moves the inherited refresh onto a background thread.
 */
package com.dalvino.cfd.android2.ui.positions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;

public final  class PositionsListAdapter_
    extends PositionsListAdapter
{

    private Context context_;

    private PositionsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // findViewById casts the context to Activity, so view lookups and the follow-up setup
        // happen only in this branch.
        if ((context_ instanceof Activity)) {
            listPanel = ((LinearLayout) findViewById(R.id.listPanel));
            ((DataDynamic_) dynData).afterSetContentView_();
            ((DataStatic_) data).afterSetContentView_();
            ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
            initAdapter();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
        dynData = DataDynamic_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        initAdapter();
    }

    public static PositionsListAdapter_ getInstance_(Context context) {
        return new PositionsListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        // Reruns the whole init_, so all three helpers are fetched again for the new context.
        init_();
    }

    @Override
    public void refreshQuotes() {
        // The superclass refresh runs off the UI thread, and a RuntimeException it throws is
        // logged instead of reaching the executor.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    PositionsListAdapter_.super.refreshQuotes();
                } catch (RuntimeException e) {
                    Log.e("PositionsListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
