/*
 * Concrete ChartPanel used at runtime. Its constructor fills the panel's data and service
 * references from singletons. onFinishInflate then inflates chart_panel into the panel once, binds
 * the child views and calls init. Methods that change views are posted to a Handler bound to the
 * constructing thread, and data-loading methods run on BackgroundExecutor, so either kind returns
 * before its work is done. Each wrapped call catches and logs RuntimeException, so a failure in
 * the ChartPanel code never reaches the caller.
 */
package com.dalvino.cfd.android2.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;
import com.dalvino.cfd.android2.rest.MobileGateService_;

public final class ChartPanel_
    extends ChartPanel
{

    private Context context_;
    /**
     * Makes inflation and binding run once, whether onFinishInflate comes from XML inflation or
     * from build.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * Created in the constructor, so posted work runs on the thread that built the panel.
     */
    private Handler handler_ = new Handler();

    public ChartPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Set before inflation, so afterSetContentView_ can finish each singleton's setup.
        dynData = DataDynamic_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        mgService = MobileGateService_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        // Binds the views inflated from chart_panel; the casts assume that layout's view types.
        chartPanelHighLowPanel = findViewById(R.id.chartPanelHighLowPanel);
        chartPanelDataLoadingTextView = ((TextView) findViewById(R.id.chartPanelDataLoadingTextView));
        group = ((LinearLayout) findViewById(R.id.chartPlot));
        chartPanelHighValueTextView = ((TextView) findViewById(R.id.chartPanelHighValueTextView));
        chartPanelLowValueTextView = ((TextView) findViewById(R.id.chartPanelLowValueTextView));
        ((DataDynamic_) dynData).afterSetContentView_();
        ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
        ((DataStatic_) data).afterSetContentView_();
        ((MobileGateService_) mgService).afterSetContentView_();
        // Runs last, so ChartPanel.init finds every view and service in place.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflates with this panel as the root, so the layout's children become the panel's
            // children.
            inflate(getContext(), R.layout.chart_panel, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Creation from code: no inflation callback arrives, so build calls onFinishInflate itself.
     */
    public static ChartPanel build(Context context, AttributeSet attrs) {
        ChartPanel_ instance = new ChartPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void setVisibility() {
        // Posted to the handler, so the visibility changes after this call returns.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Written as ChartPanel_.super because the call is inside an anonymous
                    // Runnable.
                    ChartPanel_.super.setVisibility();
                } catch (RuntimeException e) {
                    // The exception is logged and dropped, and the caller is not told.
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void updateHighLow() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.updateHighLow();
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showChart() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.showChart();
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void initIntervalAndPeriod() {
        // Runs on a background thread; the interval and period are not yet set when this method
        // returns.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.initIntervalAndPeriod();
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void refreshDataForInstrument() {
        // Loading runs off the calling thread; the caller does not wait for the data.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.refreshDataForInstrument();
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void continueRefreshing(final boolean isRefreshing) {
        // The parameter is final so the Runnable can capture it.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.continueRefreshing(isRefreshing);
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setInstrument(final String instrumentID) {
        // Returns before the instrument is applied on the background thread.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ChartPanel_.super.setInstrument(instrumentID);
                } catch (RuntimeException e) {
                    Log.e("ChartPanel_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
