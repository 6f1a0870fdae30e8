package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.SoapObject;

/**
 * Wrapper Class for Response of {@link RequestIndexedTanRequest}<br/>
 * <br/>
 * This Class only provides accessors for properties of a SoapObject.
 * 
 */
public class RequestIndexedTanResponse {
    private SoapObject response;

    public RequestIndexedTanResponse(SoapObject ktrResponse) {
        response = ktrResponse;
    }

    /**
     * Getter for the indexedTanChallenge
     */
    public String getChallenge() {
        // Returns an empty string, not null, if the response lacks the challenge.
        String challenge = "";
        if (response.hasProperty("indexedTanChallenge")) {
            challenge = response.getProperty("indexedTanChallenge").toString();
        }
        return challenge;
    }
}
