/*
 * Number format that prints each double as a price with decimalPlaces digits through
 * Utils.formatPrice. A NaN value appends nothing, which leaves that label empty.
 */
package com.dalvino.cfd.android2.ui.chart;

import android.content.res.Resources;

import com.dalvino.cfd.android2.util.Utils;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class RangeTranslatingFormat extends DecimalFormat {

	final int decimalPlaces;
    final Resources resources;

	public RangeTranslatingFormat(int decimalPlaces, Resources resources) {
		this.decimalPlaces = decimalPlaces;
        this.resources = resources;
    }

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo,
			FieldPosition pos) {
		if (!Double.isNaN(number)) {
			toAppendTo.append(Utils.formatPrice(number, decimalPlaces,resources));
		}
		return toAppendTo;
	}
}
