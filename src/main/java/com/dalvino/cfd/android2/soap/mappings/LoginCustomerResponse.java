package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Wrapper Class for Response of loginCustomer-Requests
 * <br/><br/>
 * In this class a property is extracted and provide a getter-Methode for it
 * 
 */
public class LoginCustomerResponse {

    private SoapObject response;

    public LoginCustomerResponse(SoapObject ktrResponse) {
        response = ktrResponse;
    }

    /**
     * Getter Methode for sessionContext Property
     */
    public String getSessionContext() {
        // Empty string, never null, when the response carries no sessionContext.
        String sessionContext = "";
        if (response.hasProperty("sessionContext")) {
            sessionContext = response.getProperty("sessionContext").toString();
        }
        return sessionContext;
    }
}
