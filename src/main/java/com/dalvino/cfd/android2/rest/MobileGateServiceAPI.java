/*
 * REST contract for the mobile gate. post sends a CFDRequest as XML to the root URL and reads the
 * reply as a CFDResponse through the Simple XML converter.
 */
package com.dalvino.cfd.android2.rest;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;
import com.dalvino.cfd.android2.xml.request.CFDRequest;
import com.dalvino.cfd.android2.xml.response.CFDResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = SimpleXmlHttpMessageConverter.class)
public interface MobileGateServiceAPI {
    void setRootUrl(String url);

    /**
     * The path is empty, so the URL given to setRootUrl is the whole endpoint.
     */
    @Post("")
    @Accept("application/xml")
    ResponseEntity<CFDResponse> post(CFDRequest request);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);
}
