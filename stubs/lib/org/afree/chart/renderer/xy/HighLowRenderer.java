// Stand-in for the AFreeChart chart library (org.afree): draws each item as an OHLC bar, a
// vertical line from low to high with the open ticked to the left and the close to the right.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.XYPlot;
import org.afree.data.xy.DefaultHighLowDataset;

/**
 * Draws OHLC bars, skipping items without a date or lying beyond the data area by more than a
 * tick.
 */
public class HighLowRenderer extends XYItemRenderer {

    /** Tick length as a fraction of the distance between items. */
    private volatile double tickLengthRatio = 0.35;

    public HighLowRenderer() {
    }

    @Override
    public void drawSeries(Canvas canvas, RectF dataArea, XYPlot plot, DefaultHighLowDataset dataset,
            int series) {
        // Ticks scale with the item spacing here; the library's ticks have a fixed pixel length
        // set by setTickLength.
        float tick = Math.max(1f, (float) (itemSpacing(plot, dataArea, dataset, series) * tickLengthRatio));
        Paint line = paint(getSeriesPaintType(series), series, false);
        int count = dataset.getItemCount(series);
        for (int i = 0; i < count; i++) {
            double x = dataset.getXValue(series, i);
            if (Double.isNaN(x)) {
                continue;
            }
            float px = xToPx(plot, dataArea, x);
            if (px < dataArea.left - tick || px > dataArea.right + tick) {
                continue;
            }
            double high = dataset.getHighValue(series, i);
            double low = dataset.getLowValue(series, i);
            if (!Double.isNaN(high) && !Double.isNaN(low)) {
                canvas.drawLine(px, yToPx(plot, dataArea, high), px, yToPx(plot, dataArea, low), line);
            }
            double open = dataset.getOpenValue(series, i);
            if (!Double.isNaN(open)) {
                float y = yToPx(plot, dataArea, open);
                canvas.drawLine(px - tick, y, px, y, line);
            }
            double close = dataset.getCloseValue(series, i);
            if (!Double.isNaN(close)) {
                float y = yToPx(plot, dataArea, close);
                canvas.drawLine(px, y, px + tick, y, line);
            }
        }
    }
}
