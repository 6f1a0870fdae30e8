/*
 * Root of a DataOwnModified response: the RespOrder list of ExecutionReportXml entries, which
 * Simple reads through the no-argument constructor.
 */
package com.dalvino.cfd.android2.xml.response.dataownmodified;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DataOwnModified", strict = false)
public class DataOwnModifiedXml {

    /**
     * Optional: when RespOrder is absent the list stays null rather than empty.
     */
    @ElementList(name = "RespOrder", required = false)
    private List<ExecutionReportXml> respOrder;

    public DataOwnModifiedXml() {
        // Required for simple
    }

    public List<ExecutionReportXml> getRespOrder() {
        return respOrder;
    }

    public void setRespOrder(List<ExecutionReportXml> respOrder) {
        this.respOrder = respOrder;
    }
}
