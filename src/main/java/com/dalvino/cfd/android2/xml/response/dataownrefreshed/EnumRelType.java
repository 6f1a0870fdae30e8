/*
 * Order relation type; OrdXml defaults to NONE when relType is absent.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

public enum EnumRelType {
    OCO, IF_DONE, NONE
}
