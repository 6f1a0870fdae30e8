// Stand-in for the AFreeChart chart library (org.afree): one open/high/low/close bar, a mutable bean.
package org.afree.data.xy;

import java.util.Date;

/**
 * Fields may be null and can change after the item is in a dataset; JFreeChart's OHLCDataItem is
 * immutable and its constructor takes primitive doubles.
 */
public class OHLCDataItem {

    private volatile Date date;
    private volatile Double open;
    private volatile Double high;
    private volatile Double low;
    private volatile Double close;
    private volatile Double volume;

    public OHLCDataItem() {
    }

    public OHLCDataItem(Date date, Double open, Double high, Double low, Double close, Double volume) {
        this.date = date;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getOpen() {
        return open;
    }

    public void setOpen(Double open) {
        this.open = open;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public Double getClose() {
        return close;
    }

    public void setClose(Double close) {
        this.close = close;
    }

    public Double getVolume() {
        return volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "OHLC[" + date + " o=" + open + " h=" + high + " l=" + low + " c=" + close + "]";
    }
}
