/*
 * Subclass that supplies the context and data beans and posts row refreshes to a Handler.
 * getInstance_ creates a new adapter on every call. The constructor stores the context, fetches
 * the static and dynamic data beans and initialises the adapter. With an Activity context,
 * afterSetContentView_ also finds listPanel, lets both beans finish setup and initialises again.
 */
package com.dalvino.cfd.android2.ui.history;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PnLElementXml;

import java.util.List;

public final class HistoryListAdapter_
    extends HistoryListAdapter
{

    private Context context_;
    private Handler handler_ = new Handler();

    private HistoryListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            listPanel = ((LinearLayout) findViewById(R.id.listPanel));
            ((DataStatic_) data).afterSetContentView_();
            ((DataDynamic_) dynData).afterSetContentView_();
            // Runs initAdapter a second time, which replaces historyList with an empty list.
            initAdapter();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        // Casts unconditionally; the only caller checks for an Activity first.
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
        data = DataStatic_.getInstance_(context_);
        dynData = DataDynamic_.getInstance_(context_);
        initAdapter();
    }

    public static HistoryListAdapter_ getInstance_(Context context) {
        return new HistoryListAdapter_(context);
    }

    /**
     * Switches to a new context and repeats init_, which fetches the beans again and empties the
     * list.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshRows(final List<PnLElementXml> pnlElements) {
        // Posting lets refresh sources call in from any thread, while the rebuild and
        // notifyDataSetChanged run on the handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HistoryListAdapter_.super.refreshRows(pnlElements);
                } catch (RuntimeException e) {
                    Log.e("HistoryListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
