/*
 * Constants whose names become the ordType attribute text in order requests.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

public enum EnumOrdType {
    M,
    S,
    L,
    T
}
