/*
 * Values of the optional sltp attribute of OrdXml, null when absent.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

public enum EnumSltpFlag {
    SL, TP
}
