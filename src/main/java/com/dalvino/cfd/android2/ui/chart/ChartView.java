/*
 * Listens to its AFreeChart and redraws whenever it changes. Touch moves work only when a panel is
 * set and the chart is not live; the panel is told of each move and, when present, chooses the
 * renderer type.
 */
package com.dalvino.cfd.android2.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvino.cfd.android2.charts.EnumChartType;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartChangeListener;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.xy.CandlestickRenderer;
import org.afree.chart.renderer.xy.HighLowRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.Range;

/**
 * Draws the chart of a ChartPanel. A horizontal drag moves a history chart along its time axis.
 */
public class ChartView extends View implements ChartChangeListener {

    private boolean isLiveChart;
    private EnumChartType chartType;
    private ChartPanel chartPanel;
    private AFreeChart chart;
    private float lastX;

    public ChartView(Context context, boolean isLiveChart, EnumChartType chartType, ChartPanel chartPanel) {
        super(context);
        this.isLiveChart = isLiveChart;
        this.chartType = chartType;
        this.chartPanel = chartPanel;
    }

    /**
     * The layout constructor sets no panel and no type, so touches are ignored and
     * getCurrentRenderer falls back to candles.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChart(AFreeChart chart) {
        // Detaching from the old chart stops it from invalidating this view after it has been
        // replaced.
        if (this.chart != null) {
            this.chart.removeChangeListener(this);
        }
        this.chart = chart;
        if (chart != null) {
            chart.addChangeListener(this);
        }
        postInvalidate();
    }

    /**
     * A renderer for the panel's chart type, read when the chart is plotted, after the panel has
     * read the settings: candles, OHLC bars or a line.
     */
    public XYItemRenderer getCurrentRenderer() {
        // The panel's current type wins over the one given at construction; a null type ends up as
        // candlesticks.
        EnumChartType type = chartPanel != null ? chartPanel.getChartType() : chartType;
        if (type == EnumChartType.LINE) {
            return new XYLineAndShapeRenderer(true, false);
        } else if (type == EnumChartType.OHLC) {
            return new HighLowRenderer();
        }
        return new CandlestickRenderer();
    }

    @Override
    public void chartChanged(AFreeChart chart) {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            // The chart fills the whole view, from 0,0 to the current width and height.
            chart.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chart == null || isLiveChart || chartPanel == null) {
            // Returning false lets the touch pass on to the parent views.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            NumberAxis timeAxis = chart.getXYPlot().getDomainAxis();
            Range range = timeAxis.getRange();
            // Example: width 500, a visible range 100 units long, finger moved from x 300 to x
            // 250: shift is 50 / 500 * 100 = 10, so the window moves 10 units later; dragging
            // right moves it earlier.
            double shift = (lastX - event.getX()) / getWidth() * range.getLength();
            lastX = event.getX();
            // The two true flags turn off auto range, so the shifted window stays, and notify
            // listeners, which triggers chartChanged and a redraw.
            timeAxis.setRange(new Range(range.getLowerBound() + shift, range.getUpperBound() + shift), true, true);
            chartPanel.chartMoved();
            chartPanel.adjustRange();
        }
        // Every event is consumed, ACTION_DOWN included, which keeps the following move events
        // coming to this view.
        return true;
    }
}
