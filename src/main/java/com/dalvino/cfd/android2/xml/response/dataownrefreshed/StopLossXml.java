/*
 * Lets Simple XML accept a StopLoss element; with strict off and no fields, its content is
 * skipped.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Root;

/**
 * The StopLoss element of a position; the app reads none of its attributes.
 */
@Root(name = "StopLoss", strict = false)
public class StopLossXml {

    public StopLossXml() {
        // Required for simple
    }
}
