// Stand-in for the AFreeChart chart library (org.afree): an immutable [lower, upper] interval.
package org.afree.data;

/**
 * Closed interval whose constructor rejects a lower bound above the upper; equality compares both
 * bounds with Double.compare.
 */
public class Range {

    private final double lower;
    private final double upper;

    public Range(double lower, double upper) {
        if (lower > upper) {
            throw new IllegalArgumentException("lower " + lower + " > upper " + upper);
        }
        this.lower = lower;
        this.upper = upper;
    }

    public double getLowerBound() {
        return lower;
    }

    public double getUpperBound() {
        return upper;
    }

    public double getLength() {
        return upper - lower;
    }

    public boolean contains(double value) {
        return value >= lower && value <= upper;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Range)) {
            return false;
        }
        Range r = (Range) o;
        return Double.compare(lower, r.lower) == 0 && Double.compare(upper, r.upper) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(lower) * 31 + Double.hashCode(upper);
    }

    @Override
    public String toString() {
        return "Range[" + lower + "," + upper + "]";
    }
}
