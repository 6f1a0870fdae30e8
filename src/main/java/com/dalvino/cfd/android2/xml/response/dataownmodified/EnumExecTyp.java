/*
 * Execution type codes, plus a case-sensitive check of raw text against a constant's name.
 */
package com.dalvino.cfd.android2.xml.response.dataownmodified;

public enum EnumExecTyp {
    REJ,
    NEW,
    PND,
    HLD,
    CSL,
    TRD,
    EXP;

    public boolean equalsString(String value){
        return this.name().equals(value);
    }
}
