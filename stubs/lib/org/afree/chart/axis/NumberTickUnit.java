// Stand-in for the AFreeChart chart library (org.afree): the distance between two axis ticks.
package org.afree.chart.axis;

public class NumberTickUnit implements Comparable<NumberTickUnit> {

    /**
     * Holds only a size; the library's unit also carries a NumberFormat for its labels.
     */
    private final double size;

    public NumberTickUnit(double size) {
        if (!(size > 0)) {
            throw new IllegalArgumentException("tick unit size must be > 0: " + size);
        }
        this.size = size;
    }

    public double getSize() {
        return size;
    }

    @Override
    public int compareTo(NumberTickUnit o) {
        return Double.compare(size, o.size);
    }

    @Override
    public String toString() {
        return "NumberTickUnit[" + size + "]";
    }
}
