// Stand-in for the AFreeChart chart library (org.afree): space to leave on each side of a rectangle.
package org.afree.ui;

import android.graphics.RectF;

public class RectangleInsets {

    private final double top;
    private final double left;
    private final double bottom;
    private final double right;

    public RectangleInsets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }

    /** The given area shrunk by these insets. */
    public RectF shrink(RectF area) {
        return new RectF((float) (area.left + left), (float) (area.top + top),
                (float) (area.right - right), (float) (area.bottom - bottom));
    }
}
