package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request to get the User's Information<br/>
 * <br/>
 * This Request is used in order to get the accountNumber
 *
 */
public class GetCustomerDataRequest extends SoapObject {

    /**
     * Constructor for Getting the customer's data
     * 
     * @param sessionContext
     * @param indexedTanItan
     */
    public GetCustomerDataRequest(String sessionContext, String indexedTanItan) {
        // Operation name sent with the shared service namespace.
        super("soap.service.example", "getCustomerData");
        
        init(sessionContext, indexedTanItan);
    }

    private void init(String sessionContext, String indexedTanItan) {
        // As in the other requests, parameters sit inside an unnamespaced arg0 child, not on the
        // request element.
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        extraArg.addProperty("sessionContext", sessionContext);
        extraArg.addProperty("indexedTanItan", indexedTanItan);
    }
}
