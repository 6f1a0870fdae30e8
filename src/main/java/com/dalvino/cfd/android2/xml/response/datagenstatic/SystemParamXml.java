/*
 * Simple XML reads each P element's key into the enum and its value as raw text; both attributes
 * are required, and a key outside EnumSystemParamKey fails the parse.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A system parameter; the periods are given in seconds.
 */
@Root(name = "P", strict = false)
public class SystemParamXml {

    @Attribute(name = "key")
    private EnumSystemParamKey key;

    @Attribute(name = "value")
    private String value;

    public SystemParamXml() {
        // Required for simple
    }

    public EnumSystemParamKey getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
