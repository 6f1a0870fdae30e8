// Stand-in for the AFreeChart chart library (org.afree): how a shape or text is coloured.
package org.afree.graphics;

import android.graphics.Paint;

public abstract class PaintType {

    /** Sets this paint type's colour (or shader) on the given Paint. */
    public abstract void applyTo(Paint paint);
}
