/*
 * Concrete ChartView with a constructor and a static build factory for each ChartView constructor.
 * Each build calls onFinishInflate, which runs the once-only setup guarded by mAlreadyInflated_.
 * That setup binds nothing here, so in practice only the superclass callback runs.
 */
package com.dalvino.cfd.android2.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.dalvino.cfd.android2.charts.EnumChartType;

public final class ChartView_
    extends ChartView
{

    private Context context_;
    /**
     * Keeps the setup step to one run even when onFinishInflate is called twice.
     */
    private boolean mAlreadyInflated_ = false;

    public ChartView_(Context context, boolean isLiveChart, EnumChartType chartType, ChartPanel chartPanel) {
        super(context, isLiveChart, chartType, chartPanel);
        init_();
    }

    public ChartView_(Context context, AttributeSet attrs) {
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
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Views built in code get no inflation callback, so build runs onFinishInflate itself.
     */
    public static ChartView build(Context context, boolean isLiveChart, EnumChartType chartType, ChartPanel chartPanel) {
        ChartView_ instance = new ChartView_(context, isLiveChart, chartType, chartPanel);
        instance.onFinishInflate();
        return instance;
    }

    public static ChartView build(Context context, AttributeSet attrs) {
        ChartView_ instance = new ChartView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
