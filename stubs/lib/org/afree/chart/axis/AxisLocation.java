// Stand-in for the AFreeChart chart library (org.afree): where an axis sits. For the domain
// (horizontal) axis TOP/BOTTOM applies, for the range (vertical) axis LEFT/RIGHT applies.
package org.afree.chart.axis;

public enum AxisLocation {
    TOP_OR_LEFT,
    TOP_OR_RIGHT,
    BOTTOM_OR_LEFT,
    BOTTOM_OR_RIGHT;

    public boolean isTop() {
        return this == TOP_OR_LEFT || this == TOP_OR_RIGHT;
    }

    public boolean isLeft() {
        return this == TOP_OR_LEFT || this == BOTTOM_OR_LEFT;
    }
}
