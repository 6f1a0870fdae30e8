// Stand-in for the AFreeChart chart library (org.afree): a font name, Typeface style and pixel size.
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

    private final String name;
    private final int style;
    private final int size;
    private Typeface typeface;

    /**
     * @param name family name; an unknown family gives the default family
     * @param style Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC
     * @param size text size in pixels
     */
    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create(name, style);
        }
        return typeface;
    }

    /** Sets typeface and text size on the given Paint. */
    public void applyTo(Paint paint) {
        paint.setTypeface(getTypeface());
        paint.setTextSize(size);
    }
}
