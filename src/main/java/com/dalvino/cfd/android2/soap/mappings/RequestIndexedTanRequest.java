package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request to get the indexed TAN challenge from the server
 * 
 */
public class RequestIndexedTanRequest extends SoapObject {

    /**
     * Constructor for Getting the indexedTanChallenge
     * 
     * @param sessionContext
     */
    public RequestIndexedTanRequest(String sessionContext) {
        super("soap.service.example", "requestIndexedTan");
        init(sessionContext);
    }

    private void init(String sessionContext) {
        // Parameters go into an unnamespaced arg0 child element, not the request itself.
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        extraArg.addProperty("sessionContext", sessionContext);
    }

}
