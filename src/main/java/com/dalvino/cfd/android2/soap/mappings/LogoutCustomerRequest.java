/*
 * Builds the SOAP request for the logoutCustomer operation by wrapping the session context in a
 * child element named arg0.
 */
package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request to logout customer
 * 
 */
public class LogoutCustomerRequest extends SoapObject {

    /**
     * Constructor for logout
     * 
     * @param sessionContext
     */
    public LogoutCustomerRequest(String sessionContext) {
        super("soap.service.example", "logoutCustomer");
        init(sessionContext);
    }

    private void init(String sessionContext) {
        // The parameter goes inside this arg0 element, which has an empty namespace, and not
        // directly on the request object.
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        extraArg.addProperty("sessionContext", sessionContext);
    }
}
