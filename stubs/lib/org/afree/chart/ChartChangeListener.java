// Stand-in for the AFreeChart chart library (org.afree): told when the chart should be redrawn
// (dataset refresh(), annotations added, axis changes made with notify on). It may be called from
// any thread.
package org.afree.chart;

public interface ChartChangeListener {

    /**
     * Given the chart itself here; the library's listener receives a ChartChangeEvent instead.
     */
    void chartChanged(AFreeChart chart);
}
