/*
 * Empty Ping request element; it carries no attributes or children.
 */
package com.dalvino.cfd.android2.xml.request;

import org.simpleframework.xml.Root;

/**
 * API request ping.
 */
@Root(name = "Ping", strict = false)
public class PingXml {

    @Override
    public String toString() {
        return "PingXml";
    }

}
