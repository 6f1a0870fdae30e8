/*
 * Lets Simple XML accept each P element here; with strict off, its content is skipped.
 */
package com.dalvino.cfd.android2.xml.response.dataownstatic;

import org.simpleframework.xml.Root;

/**
 * A user parameter; the app reads none of its attributes.
 */
@Root(name = "P", strict = false)
public class UserParamXml {

    public UserParamXml() {
        // Required for simple
    }
}
