/*
 * Lets Simple XML accept a TakeProfit element; with strict off and no fields, its content is
 * skipped.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Root;

/**
 * The TakeProfit element of a position; the app reads none of its attributes.
 */
@Root(name = "TakeProfit", strict = false)
public class TakeProfitXml {

    public TakeProfitXml() {
        // Required for simple
    }
}
