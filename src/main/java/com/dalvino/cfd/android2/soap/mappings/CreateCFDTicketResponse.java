package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Container Class for the response of the CFD Ticket created over {@link CreateCFDTicketRequest}<br/>
 * <br/>
 * The CreateCFDTicketResponse provide the accessor Methods for the Client Code
 * 
 */
public class CreateCFDTicketResponse {

    private SoapObject response;

    /**
     * The response is stored as given; a null response makes every getter throw.
     */
    public CreateCFDTicketResponse(SoapObject ktrResponse) {
        response = ktrResponse;
    }

    /**
     * Getter-Method for Business Unit
     */
    public String getBU() {
        // An absent property yields an empty string, never null, so callers cannot tell a missing
        // field from an empty one.
        String bu = "";
        if (response.hasProperty("cfdBusinessUnit")) {
            bu = response.getProperty("cfdBusinessUnit").toString();
        }
        return bu;
    }

    /**
     * Getter for the CFD user id
     */
    public String getUser() {
        String user = "";
        if (response.hasProperty("cfdUserId")) {
            user = response.getProperty("cfdUserId").toString();
        }
        return user;
    }

    /**
     * Getter for Encrypted key
     */
    public String getEK() {
        String ek = "";
        if (response.hasProperty("cfdEncryptedKey")) {
            ek = response.getProperty("cfdEncryptedKey").toString();
        }
        return ek;
    }
}
