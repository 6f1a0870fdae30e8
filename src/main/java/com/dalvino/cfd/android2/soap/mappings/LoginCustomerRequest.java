package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request for login a customer
 * <br/><br/>
 * This request hold two properties, authNo and pin.
 * 
 */
public class LoginCustomerRequest extends SoapObject {
    
    /**
     * Constructor requires username and userPin
     * @param user
     * @param userPin
     */
    public LoginCustomerRequest(String user, String userPin) {
        super("soap.service.example", "loginCustomer");
        init(user, userPin);
    }

    /**
     * Initialization Method
     * @param user
     * @param userPin
     */
    private void init(String user, String userPin) {
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        // Wire names differ from the parameters: user is sent as authNo and userPin as pin, both
        // nested in arg0.
        extraArg.addProperty("authNo", user);
        extraArg.addProperty("pin", userPin);
    }
}
