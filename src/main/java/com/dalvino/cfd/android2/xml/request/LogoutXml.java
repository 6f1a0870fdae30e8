/*
 * Empty Logout request element; it carries no attributes or children.
 */
package com.dalvino.cfd.android2.xml.request;

import org.simpleframework.xml.Root;

/**
 * Logout request.
 */
@Root(name = "Logout", strict = false)
public class LogoutXml {

    @Override
    public String toString() {
        return "LogoutXml";
    }

}
