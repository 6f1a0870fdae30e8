// Stand-in for the AFreeChart chart library (org.afree): draws each item as a candle, a wick
// from low to high and a filled body from open to close, in the up colour when close >= open and
// in the down colour otherwise.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.XYPlot;
import org.afree.data.xy.DefaultHighLowDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

/**
 * Draws candles whose body is 0.7 of the smallest gap between items and at least one pixel wide
 * and tall; items without a date or a close are skipped.
 */
public class CandlestickRenderer extends XYItemRenderer {

    private volatile PaintType upPaintType = new SolidColor(Color.GREEN);
    private volatile PaintType downPaintType = new SolidColor(Color.RED);
    /** Body width as a fraction of the distance between items. */
    private volatile double bodyWidthRatio = 0.7;

    public CandlestickRenderer() {
    }

    @Override
    public void drawSeries(Canvas canvas, RectF dataArea, XYPlot plot, DefaultHighLowDataset dataset,
            int series) {
        float bodyWidth = Math.max(1f, (float) (itemSpacing(plot, dataArea, dataset, series) * bodyWidthRatio));
        Paint upLine = paint(upPaintType, series, false);
        Paint upFill = paint(upPaintType, series, true);
        Paint downLine = paint(downPaintType, series, false);
        Paint downFill = paint(downPaintType, series, true);
        int count = dataset.getItemCount(series);
        for (int i = 0; i < count; i++) {
            double x = dataset.getXValue(series, i);
            double close = dataset.getCloseValue(series, i);
            if (Double.isNaN(x) || Double.isNaN(close)) {
                continue;
            }
            double open = dataset.getOpenValue(series, i);
            if (Double.isNaN(open)) {
                open = close;
            }
            double high = dataset.getHighValue(series, i);
            if (Double.isNaN(high)) {
                high = Math.max(open, close);
            }
            double low = dataset.getLowValue(series, i);
            if (Double.isNaN(low)) {
                low = Math.min(open, close);
            }
            float px = xToPx(plot, dataArea, x);
            if (px < dataArea.left - bodyWidth || px > dataArea.right + bodyWidth) {
                continue;
            }
            boolean up = close >= open;
            // The wick takes the up or down colour here, where JFreeChart draws it in the series
            // paint.
            canvas.drawLine(px, yToPx(plot, dataArea, high), px, yToPx(plot, dataArea, low),
                    up ? upLine : downLine);
            float yOpen = yToPx(plot, dataArea, open);
            float yClose = yToPx(plot, dataArea, close);
            float top = Math.min(yOpen, yClose);
            float bottom = Math.max(yOpen, yClose);
            if (bottom - top < 1f) {
                bottom = top + 1f;
            }
            canvas.drawRect(px - bodyWidth / 2, top, px + bodyWidth / 2, bottom, up ? upFill : downFill);
        }
    }
}
