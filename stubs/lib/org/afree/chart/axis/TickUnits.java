// Stand-in for the AFreeChart chart library (org.afree): a sorted set of tick units an axis picks from.
package org.afree.chart.axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TickUnits {

    private final List<NumberTickUnit> units = new ArrayList<NumberTickUnit>();

    public void add(NumberTickUnit unit) {
        units.add(unit);
        Collections.sort(units);
    }

    public int size() {
        return units.size();
    }

    /** The smallest unit at least as large as size, or the largest unit if none is. */
    public NumberTickUnit getCeilingTickUnit(double size) {
        if (units.isEmpty()) {
            // An empty set gives a unit of 1 here; the library's lookup throws.
            return new NumberTickUnit(1);
        }
        for (NumberTickUnit unit : units) {
            if (unit.getSize() >= size) {
                return unit;
            }
        }
        return units.get(units.size() - 1);
    }
}
