/*
 * Maps the PositionClose element: an all flag, a src attribute fixed at "M" because sourceFlag has
 * no setter, and an optional Inst child, with accessors and a toString for logging.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import com.dalvino.cfd.android2.xml.request.InstXml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "PositionClose")
public class PositionCloseXml {
    /**
     * A primitive, so it defaults to false and is never null.
     */
    @Attribute(name = "all", required = false)
    private boolean all;

    @Attribute(name = "src", required = false)
    private String  sourceFlag = "M";

    /**
     * When left null, the Inst element is omitted from the output.
     */
    @Element(name = "Inst", required = false)
    private InstXml positionCloseInst;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public InstXml getPositionCloseInst() {
        return positionCloseInst;
    }

    public void setPositionCloseInst(InstXml positionCloseInst) {
        this.positionCloseInst = positionCloseInst;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PositionCloseXml:");

        sb.append("PositionCloseXml: " +
                "all=" + all + ", " +
                "sourceFlag=" + sourceFlag);

        sb.append(" \n ");

        // The instrument is appended after the line break, and only when one was set.
        if (positionCloseInst != null) {
            sb.append(positionCloseInst.toString());
        }

        return sb.toString();
    }
}
