// Stand-in for the AFreeChart chart library (org.afree): the plot that lays out a domain
// (horizontal) and a range (vertical) axis around a data area and draws grid lines, the dataset
// through its renderer, the axes and the text annotations.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.afree.chart.AFreeChart;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.AxisLocation;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.Range;
import org.afree.data.general.DatasetChangeListener;
import org.afree.data.xy.DefaultHighLowDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.ui.RectangleInsets;

/**
 * Fits a data area inside the chart's area less the insets, leaving room for the axis labels. It
 * then draws the background, grid lines, the series through the renderer clipped to the data area,
 * the outline, the axes and the annotations, all while holding the dataset's lock and after
 * recomputing the auto ranges. A dataset refresh reruns the auto ranges and asks the chart to
 * redraw; axis changes and addAnnotation only ask for the redraw. Unlike JFreeChart's XYPlot, it
 * accepts only a DefaultHighLowDataset, NumberAxis axes and a single renderer.
 */
public class XYPlot implements DatasetChangeListener {

    private final DefaultHighLowDataset dataset;
    private final NumberAxis domainAxis;
    private final NumberAxis rangeAxis;
    private volatile XYItemRenderer renderer;
    private volatile AFreeChart chart;

    private PaintType backgroundPaintType = new SolidColor(Color.WHITE);
    private boolean domainGridlinesVisible = true;
    private boolean rangeGridlinesVisible = true;
    private PaintType domainGridlinePaintType = new SolidColor(Color.LTGRAY);
    private PaintType rangeGridlinePaintType = new SolidColor(Color.LTGRAY);
    private float gridlineStroke = 1f;
    private PathEffect domainGridlineEffect = null;
    private PathEffect rangeGridlineEffect = null;
    private boolean outlineVisible = true;
    private PaintType outlinePaintType = new SolidColor(Color.GRAY);
    private AxisLocation domainAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
    private AxisLocation rangeAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
    private RectangleInsets insets = new RectangleInsets(4, 8, 4, 8);

    private final List<XYTextAnnotation> annotations = new CopyOnWriteArrayList<XYTextAnnotation>();

    private volatile RectF dataArea = null;

    /**
     * @param dataset the data, may be null
     * @param domainAxis the horizontal axis (x values)
     * @param rangeAxis the vertical axis (prices)
     * @param renderer draws the items, may be null (then only grid and axes are drawn)
     */
    public XYPlot(DefaultHighLowDataset dataset, NumberAxis domainAxis, NumberAxis rangeAxis,
            XYItemRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
        domainAxis.setPlot(this);
        rangeAxis.setPlot(this);
        if (dataset != null) {
            dataset.addChangeListener(this);
        }
        adjustAutoRanges();
    }

    public NumberAxis getDomainAxis() {
        return domainAxis;
    }

    public NumberAxis getRangeAxis() {
        return rangeAxis;
    }

    /** Called by AFreeChart's constructor. */
    public void setChart(AFreeChart chart) {
        this.chart = chart;
    }

    // ---- changes ------------------------------------------------------------------------------

    @Override
    public void datasetChanged(DefaultHighLowDataset changed) {
        adjustAutoRanges();
        fireChanged();
    }

    /** Called by an axis whose range or tick unit was set with notify on. */
    public void axisChanged(NumberAxis axis) {
        // JFreeChart's plot is passed an AxisChangeEvent here; this one is passed the axis,
        // ignores it and only asks the chart to redraw.
        fireChanged();
    }

    private void fireChanged() {
        AFreeChart c = chart;
        if (c != null) {
            c.fireChartChanged();
        }
    }

    /** Recomputes the auto ranges, domain first since the range axis looks at the visible items. */
    private void adjustAutoRanges() {
        Object lock = dataset != null ? dataset : this;
        synchronized (lock) {
            if (domainAxis.isAutoRange()) {
                domainAxis.autoAdjustRange();
            }
            if (rangeAxis.isAutoRange()) {
                rangeAxis.autoAdjustRange();
            }
        }
    }

    /**
     * The data's extent along an axis: for the domain axis the x values of all items; for the
     * range axis the lows and highs (closes where those are missing) of the items whose x lies in
     * the domain axis range, or of all items if none does. Null without data.
     */
    public Range getDataRange(NumberAxis axis) {
        DefaultHighLowDataset ds = dataset;
        if (ds == null) {
            return null;
        }
        synchronized (ds) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            int count = ds.getItemCount(0);
            if (axis == domainAxis) {
                for (int i = 0; i < count; i++) {
                    double x = ds.getXValue(0, i);
                    if (!Double.isNaN(x)) {
                        min = Math.min(min, x);
                        max = Math.max(max, x);
                    }
                }
            } else if (axis == rangeAxis) {
                Range visible = domainAxis.getRange();
                for (int pass = 0; pass < 2 && min > max; pass++) {
                    for (int i = 0; i < count; i++) {
                        double x = ds.getXValue(0, i);
                        if (Double.isNaN(x) || (pass == 0 && !visible.contains(x))) {
                            continue;
                        }
                        double low = ds.getLowValue(0, i);
                        double high = ds.getHighValue(0, i);
                        double close = ds.getCloseValue(0, i);
                        if (Double.isNaN(low)) {
                            low = close;
                        }
                        if (Double.isNaN(high)) {
                            high = close;
                        }
                        if (!Double.isNaN(low)) {
                            min = Math.min(min, low);
                        }
                        if (!Double.isNaN(high)) {
                            max = Math.max(max, high);
                        }
                    }
                }
            }
            return min <= max ? new Range(min, max) : null;
        }
    }

    // ---- drawing ------------------------------------------------------------------------------

    /** Draws the plot into the given area (the chart's whole area). */
    public void draw(Canvas canvas, RectF area) {
        RectF plotArea = insets.shrink(area);
        if (plotArea.width() <= 0 || plotArea.height() <= 0) {
            return;
        }
        Object lock = dataset != null ? dataset : this;
        synchronized (lock) {
            adjustAutoRanges();

            boolean domainTop = domainAxisLocation.isTop();
            boolean rangeLeft = rangeAxisLocation.isLeft();
            Paint domainLabelPaint = domainAxis.createTickLabelPaint();
            Paint rangeLabelPaint = rangeAxis.createTickLabelPaint();

            float domainSpace = domainAxis.getSpaceForHorizontal(domainLabelPaint);
            float dataHeight = plotArea.height() - domainSpace;
            RectangleInsets rin = rangeAxis.getTickLabelInsets();
            List<Double> rangeTicks = rangeAxis.refreshTicks(dataHeight,
                    NumberAxis.textHeight(rangeLabelPaint) + (float) (rin.getTop() + rin.getBottom()));
            List<String> rangeLabels = new ArrayList<String>();
            float maxLabelWidth = 0;
            for (Double v : rangeTicks) {
                String label = rangeAxis.formatTick(v);
                rangeLabels.add(label);
                maxLabelWidth = Math.max(maxLabelWidth, rangeLabelPaint.measureText(label));
            }
            float rangeSpace = rangeAxis.getSpaceForVertical(maxLabelWidth);

            RectF data = new RectF(
                    plotArea.left + (rangeLeft ? rangeSpace : 0),
                    plotArea.top + (domainTop ? domainSpace : 0),
                    plotArea.right - (rangeLeft ? 0 : rangeSpace),
                    plotArea.bottom - (domainTop ? 0 : domainSpace));
            if (data.width() <= 0 || data.height() <= 0) {
                return;
            }
            dataArea = data;

            // Domain labels are taken to be up to eight characters wide.
            float domainSpacing = domainLabelPaint.measureText("00000000") + domainLabelPaint.getTextSize();
            List<Double> domainTicks = domainAxis.refreshTicks(data.width(), domainSpacing);
            List<String> domainLabels = new ArrayList<String>();
            for (Double v : domainTicks) {
                domainLabels.add(domainAxis.formatTick(v));
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (backgroundPaintType != null) {
                backgroundPaintType.applyTo(paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(data, paint);
            }

            if (domainGridlinesVisible && domainGridlinePaintType != null) {
                Paint grid = gridPaint(domainGridlinePaintType, domainGridlineEffect);
                for (Double v : domainTicks) {
                    float x = (float) domainAxis.valueToJava2D(v, data.left, data.right);
                    canvas.drawLine(x, data.top, x, data.bottom, grid);
                }
            }
            if (rangeGridlinesVisible && rangeGridlinePaintType != null) {
                Paint grid = gridPaint(rangeGridlinePaintType, rangeGridlineEffect);
                for (Double v : rangeTicks) {
                    float y = (float) rangeAxis.valueToJava2D(v, data.bottom, data.top);
                    canvas.drawLine(data.left, y, data.right, y, grid);
                }
            }

            XYItemRenderer r = renderer;
            if (r != null && dataset != null) {
                canvas.save();
                canvas.clipRect(data);
                for (int series = 0; series < dataset.getSeriesCount(); series++) {
                    r.drawSeries(canvas, data, this, dataset, series);
                }
                canvas.restore();
            }

            if (outlineVisible && outlinePaintType != null) {
                Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
                outlinePaintType.applyTo(outline);
                outline.setStyle(Paint.Style.STROKE);
                outline.setStrokeWidth(1f);
                canvas.drawRect(data, outline);
            }

            domainAxis.drawHorizontal(canvas, data, domainTop, domainTicks, domainLabels, domainLabelPaint);
            rangeAxis.drawVertical(canvas, data, rangeLeft, rangeTicks, rangeLabels, rangeLabelPaint);

            for (XYTextAnnotation annotation : annotations) {
                annotation.draw(canvas, data, this);
            }
        }
    }

    private Paint gridPaint(PaintType type, PathEffect effect) {
        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        type.applyTo(grid);
        grid.setStyle(Paint.Style.STROKE);
        grid.setStrokeWidth(gridlineStroke);
        grid.setPathEffect(effect);
        return grid;
    }

    // ---- annotations --------------------------------------------------------------------------

    public void addAnnotation(XYTextAnnotation annotation) {
        annotations.add(annotation);
        fireChanged();
    }

    // ---- appearance ---------------------------------------------------------------------------

    public void setBackgroundPaintType(PaintType paintType) {
        // None of the appearance setters notify the chart, so a change shows only at the next
        // draw; the library's setters fire a plot change event.
        this.backgroundPaintType = paintType;
    }

    public void setDomainGridlinesVisible(boolean visible) {
        this.domainGridlinesVisible = visible;
    }

    public void setDomainGridlinePaintType(PaintType paintType) {
        this.domainGridlinePaintType = paintType;
    }

    public void setRangeGridlinePaintType(PaintType paintType) {
        this.rangeGridlinePaintType = paintType;
    }

    /** Dash effect of the vertical grid lines; null draws them solid. */
    public void setDomainGridlineEffect(PathEffect effect) {
        this.domainGridlineEffect = effect;
    }

    /** Dash effect of the horizontal grid lines; null draws them solid. */
    public void setRangeGridlineEffect(PathEffect effect) {
        this.rangeGridlineEffect = effect;
    }

    public void setOutlineVisible(boolean visible) {
        this.outlineVisible = visible;
    }

    /** TOP_OR_* puts the domain axis above the data area, BOTTOM_OR_* below. */
    public void setDomainAxisLocation(AxisLocation location) {
        this.domainAxisLocation = location;
    }

    /** *_OR_LEFT puts the range axis left of the data area, *_OR_RIGHT right of it. */
    public void setRangeAxisLocation(AxisLocation location) {
        this.rangeAxisLocation = location;
    }

    public void setInsets(RectangleInsets insets) {
        this.insets = insets;
    }
}
