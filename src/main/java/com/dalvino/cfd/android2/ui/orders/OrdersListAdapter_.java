/*
 * Extends the orders adapter so that it is bound to an Android Context. It gets DataDynamic and
 * DataStatic for that context and initialises the adapter at construction and on each rebind.
 * refreshRows is sent through a Handler, so the base method runs on the thread of that handler's
 * Looper. Runtime exceptions there are logged and not rethrown.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.OrdXml;

import java.util.List;

public final class OrdersListAdapter_
    extends OrdersListAdapter
{

    /**
     * Created with no arguments, so it uses the Looper of the thread that builds the adapter. That
     * thread must have a Looper.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private OrdersListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            // Needs an Activity whose layout is already set, since it looks up the list panel
            // there. Calling initAdapter again empties the rows until the next refresh.
            listPanel = ((LinearLayout) findViewById(R.id.listPanel));
            ((DataDynamic_) dynData).afterSetContentView_();
            ((DataStatic_) data).afterSetContentView_();
            initAdapter();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Sets the base class's context, which getView uses to build row views.
        context = context_;
        dynData = DataDynamic_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        // Runs after both data fields are set.
        initAdapter();
    }

    public static OrdersListAdapter_ getInstance_(Context context) {
        return new OrdersListAdapter_(context);
    }

    /**
     * Takes a new context and fetches the data instances again. initAdapter leaves the list empty
     * until the next refresh.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshRows(final List<OrdXml> listOfOrdXml) {
        // Returns at once; the rows change only when the handler runs the task. Posts from one
        // thread run in the order they were made.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // If conversion throws partway through, the list may keep only the rows built
                    // before the failure, because the base method clears the list first.
                    OrdersListAdapter_.super.refreshRows(listOfOrdXml);
                } catch (RuntimeException e) {
                    Log.e("OrdersListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
