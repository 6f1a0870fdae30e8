/*
 * Maps one ExecutionReport element: an optional nested Ord plus attributes for the execution type
 * and, when present, the rejection reason, its text and its severity. Simple builds it through the
 * no-argument constructor, so field initializers act as defaults for absent optional attributes.
 */
package com.dalvino.cfd.android2.xml.response.dataownmodified;

import com.dalvino.cfd.android2.xml.response.dataownrefreshed.OrdXml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ExecutionReport", strict = false)
public class ExecutionReportXml {
    @Element(name = "Ord", required = false)
    private OrdXml ord;

    /**
     * A plain String accepts any code without failing the read; EnumExecTyp.equalsString can test
     * it by exact name.
     */
    @Attribute(name = "execTyp")
    private String execTyp;

    @Attribute(name = "execTypeText")
    private String execTypeText;

    /**
     * Enum-typed, so a value that matches none of the EnumOrderRjctReason names makes
     * deserialization fail; an absent attribute leaves null.
     */
    @Attribute(name = "rjctReason",required = false)
    private EnumOrderRjctReason rjctReason;

    @Attribute(name = "rjctReasonText",required = false)
    private String rjctReasonText;

    /**
     * When the attribute is missing, Simple leaves this initializer untouched, so reports without
     * rjctType read as HARD.
     */
    @Attribute(name = "rjctType", required = false)
    private EnumRjctType rjctType = EnumRjctType.HARD;

    public ExecutionReportXml() {
    }

    public String getExecTyp() {
        return execTyp;
    }

    public void setExecTyp(String execTyp) {
        this.execTyp = execTyp;
    }

    public String getExecTypeText() {
        return execTypeText;
    }

    public void setExecTypeText(String execTypeText) {
        this.execTypeText = execTypeText;
    }

    public EnumOrderRjctReason getRjctReason() {
        return rjctReason;
    }

    public void setRjctReason(EnumOrderRjctReason rjctReason) {
        this.rjctReason = rjctReason;
    }

    public String getRjctReasonText() {
        return rjctReasonText;
    }

    public void setRjctReasonText(String rjctReasonText) {
        this.rjctReasonText = rjctReasonText;
    }

    public EnumRjctType getRjctType() {
        return rjctType;
    }

    public void setRjctType(EnumRjctType rjctType) {
        this.rjctType = rjctType;
    }

    public OrdXml getOrd() {
        return ord;
    }

    public void setOrd(OrdXml ord) {
        this.ord = ord;
    }
}
