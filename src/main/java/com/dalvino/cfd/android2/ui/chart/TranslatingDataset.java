/*
 * OHLC dataset whose x values are item indexes rather than times, so items sit at even spacing on
 * the axis. getDisplayXValue still returns the stored time for labels. Both methods give NaN for
 * an index outside 0 to item count minus 1.
 */
package com.dalvino.cfd.android2.ui.chart;

import java.util.List;

import org.afree.data.xy.DefaultHighLowDataset;
import org.afree.data.xy.OHLCDataItem;

public class TranslatingDataset extends DefaultHighLowDataset {
	public TranslatingDataset(final Comparable seriesKey,
			final List<OHLCDataItem> data) {
		super(seriesKey, data);
	}

	@Override
	public double getXValue(final int series, final int item) {
		return item >= 0 && item < getItemCount(series) ? item : Double.NaN;
	}

	public double getDisplayXValue(final int series, final int item) {
		return item >= 0 && item < getItemCount(series) ? super.getXValue(
				series, item) : Double.NaN;
	}
}
