package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Request to create the CFD Ticket.</br>
 * </br>
 * This Class expect two parameters, sessionContext and accountNo.
 */
public class CreateCFDTicketRequest extends SoapObject {

    public CreateCFDTicketRequest(String sessionContext, String accountNo) {
        super("soap.service.example", "createCFDTicket");
        init(sessionContext, accountNo);
    }

    private void init(String sessionContext, String accountNo) {
        // Parameters are not added to the request element itself but nested in an unnamespaced
        // child element named arg0.
        SoapObject extraArg = new SoapObject("", "arg0");
        addSoapObject(extraArg);
        extraArg.addProperty("sessionContext", sessionContext);
        extraArg.addProperty("accountNo", accountNo);

    }
}
