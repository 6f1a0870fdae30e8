// Stand-in for the AFreeChart chart library (org.afree): draws a line through the items' y
// (close) values and, if asked, a small dot at each item.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.chart.plot.XYPlot;
import org.afree.data.xy.DefaultHighLowDataset;

/**
 * Builds one path through the dated close values, lifting the pen at gaps, then draws the path and
 * the dots as enabled.
 */
public class XYLineAndShapeRenderer extends XYItemRenderer {

    private volatile boolean linesVisible;
    private volatile boolean shapesVisible;
    private volatile float shapeRadius = 3f;

    /** Lines and shapes. */
    public XYLineAndShapeRenderer() {
        this(true, true);
    }

    public XYLineAndShapeRenderer(boolean lines, boolean shapes) {
        this.linesVisible = lines;
        this.shapesVisible = shapes;
    }

    @Override
    public void drawSeries(Canvas canvas, RectF dataArea, XYPlot plot, DefaultHighLowDataset dataset,
            int series) {
        Paint line = paint(getSeriesPaintType(series), series, false);
        line.setStrokeJoin(Paint.Join.ROUND);
        Paint dot = paint(getSeriesPaintType(series), series, true);
        Path path = new Path();
        boolean penDown = false;
        int count = dataset.getItemCount(series);
        for (int i = 0; i < count; i++) {
            double x = dataset.getXValue(series, i);
            double y = dataset.getYValue(series, i);
            if (Double.isNaN(x) || Double.isNaN(y)) {
                penDown = false;
                continue;
            }
            float px = xToPx(plot, dataArea, x);
            float py = yToPx(plot, dataArea, y);
            if (penDown) {
                path.lineTo(px, py);
            } else {
                path.moveTo(px, py);
                penDown = true;
            }
        }
        if (linesVisible) {
            canvas.drawPath(path, line);
        }
        if (shapesVisible) {
            for (int i = 0; i < count; i++) {
                double x = dataset.getXValue(series, i);
                double y = dataset.getYValue(series, i);
                if (!Double.isNaN(x) && !Double.isNaN(y)) {
                    // Every item gets a fixed circle here; the library draws per-series shapes
                    // from its drawing supplier.
                    canvas.drawCircle(xToPx(plot, dataArea, x), yToPx(plot, dataArea, y), shapeRadius, dot);
                }
            }
        }
    }
}
