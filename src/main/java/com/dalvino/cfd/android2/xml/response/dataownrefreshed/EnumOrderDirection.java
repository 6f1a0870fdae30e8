/*
 * Buy or sell direction, read from the ordDir attribute of OrdXml.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

public enum EnumOrderDirection {
    BUY, SELL
}
