// Stand-in for the AFreeChart chart library (org.afree): a chart made of one XYPlot, drawn on an
// Android Canvas, with a change-listener hook for the view that shows it.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

public class AFreeChart {

    private final XYPlot plot;
    private final List<ChartChangeListener> listeners = new CopyOnWriteArrayList<ChartChangeListener>();
    private volatile PaintType backgroundPaintType = new SolidColor(Color.WHITE);
    private volatile PaintType borderPaintType = null;
    private volatile float borderStroke = 1f;
    private volatile boolean legendVisible = true;

    public AFreeChart(XYPlot plot) {
        if (plot == null) {
            throw new IllegalArgumentException("null plot");
        }
        this.plot = plot;
        plot.setChart(this);
    }

    public XYPlot getXYPlot() {
        return plot;
    }

    /** This stand-in draws no legend; the flag is only kept. */
    public void removeLegend() {
        legendVisible = false;
    }

    public void setBackgroundPaintType(PaintType paintType) {
        this.backgroundPaintType = paintType;
    }

    /** Null (the default) draws no border. */
    public void setBorderPaintType(PaintType paintType) {
        this.borderPaintType = paintType;
    }

    /** Border width in pixels; 0 or less draws no border. */
    public void setBorderStroke(float stroke) {
        this.borderStroke = stroke;
    }

    public void addChangeListener(ChartChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChartChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that the chart changed; called by the plot, may be any thread. */
    public void fireChartChanged() {
        for (ChartChangeListener l : listeners) {
            l.chartChanged(this);
        }
    }

    /** Fills the area with the background, draws the plot inside it, then the border. */
    public void draw(Canvas canvas, RectF area) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PaintType background = backgroundPaintType;
        if (background != null) {
            background.applyTo(paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(area, paint);
        }
        plot.draw(canvas, area);
        PaintType border = borderPaintType;
        float stroke = borderStroke;
        // A border paint alone draws a border here; the library also needs setBorderVisible(true),
        // which is off by default.
        if (border != null && stroke > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.applyTo(borderPaint);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(stroke);
            float half = stroke / 2;
            canvas.drawRect(area.left + half, area.top + half, area.right - half, area.bottom - half, borderPaint);
        }
    }
}
