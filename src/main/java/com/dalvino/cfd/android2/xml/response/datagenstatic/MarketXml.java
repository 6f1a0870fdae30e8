/*
 * Simple XML builds one per M element; with strict off and no fields, all of its content is
 * skipped.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

import org.simpleframework.xml.Root;

/**
 * A market of the static data; the app reads none of its attributes.
 */
@Root(name = "M", strict = false)
public class MarketXml {

    public MarketXml() {
        // Required for simple
    }
}
