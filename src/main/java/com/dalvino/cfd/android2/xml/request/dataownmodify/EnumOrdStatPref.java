/*
 * Constants whose names become the ordStatPref attribute text in order requests.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

public enum EnumOrdStatPref {
    ONH,
    PND,
    CSL
}
