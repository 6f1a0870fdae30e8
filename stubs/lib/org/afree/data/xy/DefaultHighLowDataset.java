// Stand-in for the AFreeChart chart library (org.afree): one series of OHLC items kept in a list,
// with the methods this app adds for live updates (updateLastItem, updateItem, addItem,
// removeFirstItem, getLastItem, refresh).
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.afree.data.general.DatasetChangeListener;

/**
 * Item access and changes are synchronized on the dataset; XYPlot draws while holding the same
 * lock, so a background thread never changes the items half-way through a frame. Changes do not
 * notify anyone by themselves: {@link #refresh()} does.
 */
public class DefaultHighLowDataset {

    /**
     * Value getters go through getItem and turn a missing item or a null field into NaN, which the
     * plot and renderers skip or fill from the close; the constructor copies the given list.
     */
    private final Comparable seriesKey;
    private final List<OHLCDataItem> items;
    private final List<DatasetChangeListener> listeners =
            new CopyOnWriteArrayList<DatasetChangeListener>();

    /**
     * Built from a list of items, as the library's DefaultOHLCDataset is; JFreeChart's
     * DefaultHighLowDataset takes parallel arrays of dates and values.
     */
    public DefaultHighLowDataset(Comparable seriesKey, List<OHLCDataItem> data) {
        this.seriesKey = seriesKey;
        this.items = data == null ? new ArrayList<OHLCDataItem>() : new ArrayList<OHLCDataItem>(data);
    }

    public int getSeriesCount() {
        return 1;
    }

    public synchronized int getItemCount(int series) {
        return items.size();
    }

    /** The item at the index, or null outside 0..count-1. */
    public synchronized OHLCDataItem getItem(int series, int item) {
        // An index outside the list gives null here and NaN from the value getters, where the
        // library's array-backed dataset throws.
        return item >= 0 && item < items.size() ? items.get(item) : null;
    }

    /** The item's date in milliseconds, or NaN. */
    public double getXValue(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        Date date = i == null ? null : i.getDate();
        return date == null ? Double.NaN : date.getTime();
    }

    /** The close value. */
    public double getYValue(int series, int item) {
        return getCloseValue(series, item);
    }

    public Number getOpen(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        return i == null ? null : i.getOpen();
    }

    public Number getHigh(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        return i == null ? null : i.getHigh();
    }

    public Number getLow(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        return i == null ? null : i.getLow();
    }

    public Number getClose(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        return i == null ? null : i.getClose();
    }

    public Number getVolume(int series, int item) {
        OHLCDataItem i = getItem(series, item);
        return i == null ? null : i.getVolume();
    }

    public double getOpenValue(int series, int item) {
        return value(getOpen(series, item));
    }

    public double getHighValue(int series, int item) {
        return value(getHigh(series, item));
    }

    public double getLowValue(int series, int item) {
        return value(getLow(series, item));
    }

    public double getCloseValue(int series, int item) {
        return value(getClose(series, item));
    }

    private static double value(Number n) {
        return n == null ? Double.NaN : n.doubleValue();
    }

    /** Replaces the last item with the given one (adds it when the dataset is empty). */
    public synchronized void updateLastItem(OHLCDataItem item) {
        if (items.isEmpty()) {
            items.add(item);
        } else {
            items.set(items.size() - 1, item);
        }
    }

    /**
     * Merges one item by its date: an item with the same date is replaced; otherwise the item is
     * inserted before the first item with a later date (appended when there is none).
     */
    public synchronized void updateItem(OHLCDataItem item) {
        Date date = item.getDate();
        if (date == null) {
            items.add(item);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Date d = items.get(i).getDate();
            if (d == null) {
                continue;
            }
            if (d.equals(date)) {
                items.set(i, item);
                return;
            }
            if (d.after(date)) {
                items.add(i, item);
                return;
            }
        }
        items.add(item);
    }

    /** Appends the item. */
    public synchronized void addItem(OHLCDataItem item) {
        items.add(item);
    }

    /** Removes the first item, if any. */
    public synchronized void removeFirstItem() {
        if (!items.isEmpty()) {
            items.remove(0);
        }
    }

    /** The last item, or null when the dataset is empty. */
    public synchronized OHLCDataItem getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** Tells the listeners (the plot, and through it the chart) that the data changed. */
    public void refresh() {
        for (DatasetChangeListener l : listeners) {
            l.datasetChanged(this);
        }
    }

    public void addChangeListener(DatasetChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(DatasetChangeListener listener) {
        listeners.remove(listener);
    }
}
