package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request to indicate that a session is still in use
 * 
 */
public class KeepSessionAliveRequest extends SoapObject {

    /**
     * Constructor for the Request
     * 
     * @param sessionContext
     */
    public KeepSessionAliveRequest(String sessionContext) {
        super("soap.service.example", "keepSessionAlive");
        init(sessionContext);
    }

    private void init(String sessionContext) {
        // The session context travels inside an unnamespaced arg0 child element.
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        extraArg.addProperty("sessionContext", sessionContext);
    }
}
