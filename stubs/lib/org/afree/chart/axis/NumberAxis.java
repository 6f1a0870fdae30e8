// Stand-in for the AFreeChart chart library (org.afree): a numeric axis with its range, auto range,
// tick units and appearance, including this app's scroll limit (setLimitAble/setLimitRange) and a
// public autoAdjustRange(). XYPlot lays the axis out and asks it to draw itself.
package org.afree.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.afree.chart.plot.XYPlot;
import org.afree.data.Range;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.RectangleInsets;

public class NumberAxis {

    private volatile Range range = new Range(0, 1);
    private volatile boolean autoRange = true;
    private volatile boolean autoRangeIncludesZero = true;
    private volatile double lowerMargin = 0.05;
    private volatile double upperMargin = 0.05;

    private volatile boolean limitAble = false;
    private volatile Range limitRange = null;

    private volatile boolean autoTickUnitSelection = true;
    private volatile NumberTickUnit tickUnit = new NumberTickUnit(1);
    private volatile TickUnits standardTickUnits = null;
    private volatile NumberFormat numberFormatOverride = null;

    private Font tickLabelFont = new Font("SansSerif", Typeface.NORMAL, 10);
    private PaintType tickLabelPaintType = new SolidColor(Color.GRAY);
    private RectangleInsets tickLabelInsets = new RectangleInsets(2, 4, 2, 4);
    private PaintType labelPaintType = new SolidColor(Color.GRAY);
    private PaintType axisLinePaintType = new SolidColor(Color.GRAY);
    private float axisLineStroke = 1f;
    private PaintType tickMarkPaintType = new SolidColor(Color.GRAY);
    private float tickMarkStroke = 1f;
    private float tickMarkOutsideLength = 2f;
    private float tickMarkInsideLength = 0f;

    private volatile XYPlot plot;

    public NumberAxis() {
    }

    // ---- plot link ----------------------------------------------------------------------------

    /** Called by XYPlot's constructor. */
    public void setPlot(XYPlot plot) {
        this.plot = plot;
    }

    private void fireChanged() {
        XYPlot p = plot;
        if (p != null) {
            p.axisChanged(this);
        }
    }

    // ---- range --------------------------------------------------------------------------------

    public Range getRange() {
        return range;
    }

    public double getLowerBound() {
        return range.getLowerBound();
    }

    public double getUpperBound() {
        return range.getUpperBound();
    }

    public void setRange(Range range) {
        setRange(range, true, true);
    }

    public void setRange(double lower, double upper) {
        setRange(new Range(lower, upper));
    }

    /**
     * Sets the visible range (kept inside the limit range when limitAble is on).
     * @param turnOffAutoRange true switches auto range off
     * @param notify true tells the chart's listeners
     */
    public void setRange(Range range, boolean turnOffAutoRange, boolean notify) {
        // No check on the range's length is made here, so an empty or reversed range is stored;
        // the library throws IllegalArgumentException unless the length is positive.
        if (range == null) {
            throw new IllegalArgumentException("null range");
        }
        if (turnOffAutoRange) {
            autoRange = false;
        }
        this.range = limit(range);
        if (notify) {
            fireChanged();
        }
    }

    public boolean isAutoRange() {
        return autoRange;
    }

    public void setAutoRange(boolean autoRange) {
        // Only recomputes the range here; the library's setAutoRange also notifies the chart's
        // listeners.
        this.autoRange = autoRange;
        if (autoRange) {
            autoAdjustRange();
        }
    }

    public void setAutoRangeIncludesZero(boolean flag) {
        // Only stores the flag here; the library also recomputes the range when auto range is on
        // and notifies the chart's listeners.
        this.autoRangeIncludesZero = flag;
    }

    public void setLowerMargin(double margin) {
        // Only stores the margin here; the library also recomputes the range when auto range is on
        // and notifies the chart's listeners. The same holds for setUpperMargin.
        this.lowerMargin = margin;
    }

    public void setUpperMargin(double margin) {
        this.upperMargin = margin;
    }

    /** When on, every range set on this axis is moved (or cut) to lie inside the limit range. */
    public void setLimitAble(boolean limitAble) {
        this.limitAble = limitAble;
    }

    public void setLimitRange(double lower, double upper) {
        this.limitRange = new Range(lower, upper);
    }

    /**
     * Sets the range from the plot's data: for the domain axis all x values, for the range axis
     * the low/high values of the items whose x lies in the domain axis range. Zero is included
     * when autoRangeIncludesZero is on, then the lower/upper margins (fractions of the length)
     * are added. Does nothing without a plot or data.
     */
    public void autoAdjustRange() {
        XYPlot p = plot;
        if (p == null) {
            return;
        }
        Range data = p.getDataRange(this);
        if (data == null) {
            return;
        }
        double lower = data.getLowerBound();
        double upper = data.getUpperBound();
        if (autoRangeIncludesZero) {
            lower = Math.min(lower, 0);
            upper = Math.max(upper, 0);
        }
        // A zero-length range is padded here by 0.5 on each side at zero, or by 1% of the value
        // otherwise; the library instead widens any range shorter than its auto range minimum size
        // to that size.
        if (upper - lower <= 0) {
            double pad = lower == 0 ? 0.5 : Math.abs(lower) * 0.01;
            lower -= pad;
            upper += pad;
        }
        double length = upper - lower;
        lower -= length * lowerMargin;
        upper += length * upperMargin;
        range = limit(new Range(lower, upper));
    }

    private Range limit(Range r) {
        Range lim = limitRange;
        if (!limitAble || lim == null) {
            return r;
        }
        double length = r.getLength();
        if (length >= lim.getLength()) {
            return lim;
        }
        double lower = r.getLowerBound();
        double upper = r.getUpperBound();
        if (lower < lim.getLowerBound()) {
            lower = lim.getLowerBound();
            upper = lower + length;
        }
        if (upper > lim.getUpperBound()) {
            upper = lim.getUpperBound();
            lower = upper - length;
        }
        return new Range(lower, upper);
    }

    // ---- value <-> pixel ----------------------------------------------------------------------

    /** Pixel position of a value, lowPx being where the lower bound is drawn. */
    public double valueToJava2D(double value, float lowPx, float highPx) {
        Range r = range;
        double length = r.getLength();
        if (length <= 0) {
            return (lowPx + highPx) / 2.0;
        }
        return lowPx + (value - r.getLowerBound()) / length * (highPx - lowPx);
    }

    // ---- ticks --------------------------------------------------------------------------------

    public void setTickUnit(NumberTickUnit unit) {
        setTickUnit(unit, true, true);
    }

    /**
     * @param notify true tells the chart's listeners
     * @param turnOffAutoSelect true switches automatic tick unit selection off
     */
    public void setTickUnit(NumberTickUnit unit, boolean notify, boolean turnOffAutoSelect) {
        if (unit == null) {
            throw new IllegalArgumentException("null tick unit");
        }
        this.tickUnit = unit;
        if (turnOffAutoSelect) {
            autoTickUnitSelection = false;
        }
        if (notify) {
            fireChanged();
        }
    }

    public void setAutoTickUnitSelection(boolean flag) {
        // Only stores the flag here; the library's setAutoTickUnitSelection also notifies the
        // chart's listeners.
        this.autoTickUnitSelection = flag;
    }

    public void setStandardTickUnits(TickUnits units) {
        // Only stores the units here; the library also notifies the chart's listeners.
        this.standardTickUnits = units;
    }

    /** Whole-number units 1, 2, 5, 10, 20, 50, ... up to 5e9. */
    public static TickUnits createIntegerTickUnits() {
        TickUnits units = new TickUnits();
        double base = 1;
        for (int i = 0; i < 10; i++) {
            units.add(new NumberTickUnit(base));
            units.add(new NumberTickUnit(base * 2));
            units.add(new NumberTickUnit(base * 5));
            base *= 10;
        }
        return units;
    }

    /** Units 1, 2, 5 times powers of ten from 1e-10 to 5e12. */
    public static TickUnits createStandardTickUnits() {
        TickUnits units = new TickUnits();
        for (int exp = -10; exp <= 12; exp++) {
            double base = Math.pow(10, exp);
            units.add(new NumberTickUnit(base));
            units.add(new NumberTickUnit(base * 2));
            units.add(new NumberTickUnit(base * 5));
        }
        return units;
    }

    /**
     * The tick values inside the current range. With automatic selection, the smallest standard
     * unit whose ticks are at least minSpacingPx apart on an axis lengthPx long is chosen first
     * (and kept as the tick unit).
     */
    public List<Double> refreshTicks(float lengthPx, float minSpacingPx) {
        List<Double> ticks = new ArrayList<Double>();
        Range r = range;
        double length = r.getLength();
        if (!(length > 0) || !(lengthPx > 0)) {
            return ticks;
        }
        NumberTickUnit unit = tickUnit;
        if (autoTickUnitSelection) {
            TickUnits units = standardTickUnits != null ? standardTickUnits : createStandardTickUnits();
            unit = units.getCeilingTickUnit(length * minSpacingPx / lengthPx);
            tickUnit = unit;
        }
        double size = unit.getSize();
        double first = Math.ceil(r.getLowerBound() / size);
        double last = Math.floor(r.getUpperBound() / size);
        for (double k = first; k <= last && ticks.size() < 1000; k++) {
            ticks.add(k * size + 0.0); // + 0.0 turns -0.0 into 0.0
        }
        return ticks;
    }

    /**
     * The tick label for a value: the number format override, else digits to suit the unit. The
     * override is called in its three-argument form, the one that subclasses override:
     * format(double) may take DecimalFormat's own path past them.
     */
    public String formatTick(double value) {
        NumberFormat override = numberFormatOverride;
        if (override != null) {
            return override.format(value, new StringBuffer(), new FieldPosition(0)).toString();
        }
        double size = tickUnit.getSize();
        int digits = size >= 1 ? 0 : (int) Math.ceil(-Math.log10(size) - 1e-9);
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMinimumFractionDigits(digits);
        f.setMaximumFractionDigits(digits);
        return f.format(value);
    }

    public void setNumberFormatOverride(NumberFormat formatter) {
        // Only stores the format here; the library also notifies the chart's listeners.
        this.numberFormatOverride = formatter;
    }

    // ---- appearance ---------------------------------------------------------------------------

    public void setTickLabelFont(Font font) {
        // Like the other appearance setters below, this only stores the value here; the library's
        // setters also notify the chart's listeners.
        this.tickLabelFont = font;
    }

    public void setTickLabelPaintType(PaintType paintType) {
        this.tickLabelPaintType = paintType;
    }

    public RectangleInsets getTickLabelInsets() {
        return tickLabelInsets;
    }

    public void setTickLabelInsets(RectangleInsets insets) {
        this.tickLabelInsets = insets;
    }

    public void setLabelPaintType(PaintType paintType) {
        this.labelPaintType = paintType;
    }

    public void setAxisLinePaintType(PaintType paintType) {
        this.axisLinePaintType = paintType;
    }

    public void setAxisLineStroke(float stroke) {
        this.axisLineStroke = stroke;
    }

    public void setTickMarkPaintType(PaintType paintType) {
        this.tickMarkPaintType = paintType;
    }

    public void setTickMarkStroke(float stroke) {
        this.tickMarkStroke = stroke;
    }

    public void setTickMarkOutsideLength(float length) {
        this.tickMarkOutsideLength = length;
    }

    // ---- drawing (called by XYPlot) -----------------------------------------------------------

    /** A Paint set up with the tick label font and colour. */
    public Paint createTickLabelPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (tickLabelFont != null) {
            tickLabelFont.applyTo(paint);
        }
        if (tickLabelPaintType != null) {
            tickLabelPaintType.applyTo(paint);
        }
        return paint;
    }

    /** Height of one line of tick label text. */
    public static float textHeight(Paint labelPaint) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Pixels a horizontal axis takes beside the data area. */
    public float getSpaceForHorizontal(Paint labelPaint) {
        RectangleInsets in = tickLabelInsets;
        return (float) (tickMarkOutsideLength + in.getTop() + in.getBottom()) + textHeight(labelPaint);
    }

    /** Pixels a vertical axis takes beside the data area, for labels at most maxLabelWidth wide. */
    public float getSpaceForVertical(float maxLabelWidth) {
        RectangleInsets in = tickLabelInsets;
        return (float) (tickMarkOutsideLength + in.getLeft() + in.getRight()) + maxLabelWidth;
    }

    private Paint linePaint(PaintType type, float stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        type.applyTo(paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        return paint;
    }

    /** Draws the axis line, tick marks and labels along the top or bottom edge of the data area. */
    public void drawHorizontal(Canvas canvas, RectF dataArea, boolean top, List<Double> ticks,
            List<String> labels, Paint labelPaint) {
        float y = top ? dataArea.top : dataArea.bottom;
        float out = top ? -tickMarkOutsideLength : tickMarkOutsideLength;
        float in = top ? tickMarkInsideLength : -tickMarkInsideLength;
        if (axisLinePaintType != null) {
            canvas.drawLine(dataArea.left, y, dataArea.right, y, linePaint(axisLinePaintType, axisLineStroke));
        }
        Paint tickPaint = tickMarkPaintType == null ? null : linePaint(tickMarkPaintType, tickMarkStroke);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = top
                ? y - tickMarkOutsideLength - (float) tickLabelInsets.getBottom() - fm.descent
                : y + tickMarkOutsideLength + (float) tickLabelInsets.getTop() - fm.ascent;
        for (int i = 0; i < ticks.size(); i++) {
            float x = (float) valueToJava2D(ticks.get(i), dataArea.left, dataArea.right);
            if (tickPaint != null) {
                canvas.drawLine(x, y + in, x, y + out, tickPaint);
            }
            String label = labels.get(i);
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, x, baseline, labelPaint);
            }
        }
    }

    /** Draws the axis line, tick marks and labels along the left or right edge of the data area. */
    public void drawVertical(Canvas canvas, RectF dataArea, boolean left, List<Double> ticks,
            List<String> labels, Paint labelPaint) {
        float x = left ? dataArea.left : dataArea.right;
        float out = left ? -tickMarkOutsideLength : tickMarkOutsideLength;
        float in = left ? tickMarkInsideLength : -tickMarkInsideLength;
        if (axisLinePaintType != null) {
            canvas.drawLine(x, dataArea.top, x, dataArea.bottom, linePaint(axisLinePaintType, axisLineStroke));
        }
        Paint tickPaint = tickMarkPaintType == null ? null : linePaint(tickMarkPaintType, tickMarkStroke);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float labelX;
        if (left) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            labelX = x - tickMarkOutsideLength - (float) tickLabelInsets.getRight();
        } else {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            labelX = x + tickMarkOutsideLength + (float) tickLabelInsets.getLeft();
        }
        for (int i = 0; i < ticks.size(); i++) {
            float y = (float) valueToJava2D(ticks.get(i), dataArea.bottom, dataArea.top);
            if (tickPaint != null) {
                canvas.drawLine(x + in, y, x + out, y, tickPaint);
            }
            String label = labels.get(i);
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, labelX, y - (fm.ascent + fm.descent) / 2, labelPaint);
            }
        }
    }
}
