// Stand-in for the AFreeChart chart library (org.afree): which point of a text is placed at the anchor.
package org.afree.ui;

/**
 * Only two values here; the AFreeChart enum has many more anchor points.
 */
public enum TextAnchor {
    /** The middle of the text box. */
    CENTER,
    /** The left edge, half way up the ascent of the font. */
    HALF_ASCENT_LEFT
}
