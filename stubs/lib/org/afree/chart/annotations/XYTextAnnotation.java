// Stand-in for the AFreeChart chart library (org.afree): a text drawn at an (x, y) point in data
// coordinates, with an optional background box and outline. setPosition is this app's addition.
package org.afree.chart.annotations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.TextAnchor;

public class XYTextAnnotation {

    /** Padding in pixels between the text and its box. */
    private static final float PADDING = 2f;

    private volatile String text;
    private volatile double x;
    private volatile double y;
    private volatile Font font = new Font("SansSerif", Typeface.NORMAL, 10);
    private volatile PaintType paintType = new SolidColor(Color.BLACK);
    private volatile TextAnchor textAnchor = TextAnchor.CENTER;
    private volatile PaintType backgroundPaintType = null;
    private volatile boolean outlineVisible = false;
    private volatile PaintType outlinePaintType = new SolidColor(Color.BLACK);
    private volatile int position = 0;

    public XYTextAnnotation(String text, double x, double y) {
        // A null text is accepted here and makes draw() skip the annotation; the library's
        // constructor and setText throw IllegalArgumentException on null text.
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setTextAnchor(TextAnchor anchor) {
        this.textAnchor = anchor;
    }

    /** Fill of the box behind the text; null (the default) draws no box. */
    public void setBackgroundPaintType(PaintType paintType) {
        this.backgroundPaintType = paintType;
    }

    public void setOutlineVisible(boolean visible) {
        this.outlineVisible = visible;
    }

    /**
     * Where the text box goes relative to the point: 0 (default) as the text anchor says, 1 just
     * below the point, 2 just above it (so two labels at one point do not overlap). The anchor's
     * horizontal part applies in every case.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Draws the annotation; called by XYPlot with the data area of the current frame. */
    public void draw(Canvas canvas, RectF dataArea, XYPlot plot) {
        String t = text;
        if (t == null) {
            return;
        }
        double xv = x;
        double yv = y;
        if (Double.isNaN(xv) || Double.isNaN(yv)) {
            return;
        }
        float px = (float) plot.getDomainAxis().valueToJava2D(xv, dataArea.left, dataArea.right);
        float py = (float) plot.getRangeAxis().valueToJava2D(yv, dataArea.bottom, dataArea.top);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Font f = font;
        if (f != null) {
            f.applyTo(textPaint);
        }
        if (paintType != null) {
            paintType.applyTo(textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float ascent = -fm.ascent;
        float descent = fm.descent;
        float width = textPaint.measureText(t);

        float left;
        float baseline;
        // Only HALF_ASCENT_LEFT is handled here, and every other anchor is drawn centred on the
        // point; the library places the text by whichever TextAnchor is set, such as BOTTOM_LEFT
        // or TOP_RIGHT.
        if (textAnchor == TextAnchor.HALF_ASCENT_LEFT) {
            left = px;
            baseline = py + ascent / 2;
        } else {
            left = px - width / 2;
            baseline = py + (ascent - descent) / 2;
        }
        RectF box = new RectF(left - PADDING, baseline - ascent - PADDING, left + width + PADDING,
                baseline + descent + PADDING);
        float dy = 0;
        if (position == 1) {
            dy = py + 1 - box.top;
        } else if (position == 2) {
            dy = py - 1 - box.bottom;
        }
        box.offset(0, dy);
        baseline += dy;

        PaintType background = backgroundPaintType;
        if (background != null) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.applyTo(fill);
            fill.setStyle(Paint.Style.FILL);
            canvas.drawRect(box, fill);
        }
        PaintType outline = outlinePaintType;
        if (outlineVisible && outline != null) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            outline.applyTo(stroke);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(1f);
            canvas.drawRect(box, stroke);
        }
        canvas.drawText(t, left, baseline, textPaint);
    }
}
