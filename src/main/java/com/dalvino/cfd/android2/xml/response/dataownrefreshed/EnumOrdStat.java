/*
 * Order status codes; the ordStat attribute of OrdXml must match one letter exactly.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

public enum EnumOrdStat {
    P,
    O,
    X,
    C,
    E,
    A,
    W
}
