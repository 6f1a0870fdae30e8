// Stand-in for the AFreeChart chart library (org.afree): a single ARGB colour.
package org.afree.graphics;

import android.graphics.Paint;

public class SolidColor extends PaintType {

    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void applyTo(Paint paint) {
        paint.setShader(null);
        paint.setColor(color);
    }
}
