// Stand-in for the AFreeChart chart library (org.afree): the base of the renderers that draw a
// dataset's items into the plot's data area, with per-series colour and stroke width.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

import org.afree.chart.plot.XYPlot;
import org.afree.data.xy.DefaultHighLowDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

/**
 * Holds per-series paint and stroke with fallbacks, builds Paints, maps values to pixels and
 * measures item spacing; JFreeChart's XYItemRenderer is an interface that draws one item per call,
 * not a whole series.
 */
public abstract class XYItemRenderer {

    private final Map<Integer, PaintType> seriesPaintTypes = new HashMap<Integer, PaintType>();
    private final Map<Integer, Float> seriesStrokes = new HashMap<Integer, Float>();
    /**
     * Series without a paint fall back to white; JFreeChart picks series colours from its drawing
     * supplier.
     */
    private PaintType basePaintType = new SolidColor(Color.WHITE);
    private float baseStroke = 1f;

    /**
     * Draws one series. The canvas is already clipped to dataArea; x positions come from
     * dataset.getXValue(series, item), so subclasses of the dataset can move items.
     */
    public abstract void drawSeries(Canvas canvas, RectF dataArea, XYPlot plot,
            DefaultHighLowDataset dataset, int series);

    public synchronized PaintType getSeriesPaintType(int series) {
        PaintType p = seriesPaintTypes.get(series);
        return p != null ? p : basePaintType;
    }

    public synchronized float getSeriesStroke(int series) {
        Float s = seriesStrokes.get(series);
        return s != null ? s : baseStroke;
    }

    /** A Paint in the given colour; STROKE with the series stroke width unless fill. */
    protected Paint paint(PaintType type, int series, boolean fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (type != null) {
            type.applyTo(paint);
        }
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(getSeriesStroke(series));
        return paint;
    }

    protected static float xToPx(XYPlot plot, RectF dataArea, double x) {
        return (float) plot.getDomainAxis().valueToJava2D(x, dataArea.left, dataArea.right);
    }

    protected static float yToPx(XYPlot plot, RectF dataArea, double y) {
        return (float) plot.getRangeAxis().valueToJava2D(y, dataArea.bottom, dataArea.top);
    }

    /**
     * The pixel distance between neighbouring items: the smallest gap between successive x
     * values, or a twentieth of the data area when there are fewer than two items.
     */
    protected static float itemSpacing(XYPlot plot, RectF dataArea, DefaultHighLowDataset dataset,
            int series) {
        double length = plot.getDomainAxis().getRange().getLength();
        double minGap = Double.POSITIVE_INFINITY;
        double previous = Double.NaN;
        int count = dataset.getItemCount(series);
        for (int i = 0; i < count; i++) {
            double x = dataset.getXValue(series, i);
            if (Double.isNaN(x)) {
                continue;
            }
            if (!Double.isNaN(previous) && x > previous) {
                minGap = Math.min(minGap, x - previous);
            }
            previous = x;
        }
        if (Double.isInfinite(minGap) || !(length > 0)) {
            return dataArea.width() / 20f;
        }
        return (float) (minGap / length * dataArea.width());
    }
}
