/*
 * Posts a CFDRequest to the configured root URL as XML and returns the reply read into a
 * CFDResponse. It uses a RestTemplate that gains an XML converter at construction.
 */
package com.dalvino.cfd.android2.rest;

import com.dalvino.cfd.android2.xml.request.CFDRequest;
import com.dalvino.cfd.android2.xml.response.CFDResponse;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class MobileGateServiceAPI_
        implements MobileGateServiceAPI {
    private RestTemplate restTemplate;
    private String rootUrl;

    public MobileGateServiceAPI_() {
        restTemplate = new RestTemplate();
        // Adds the Simple XML converter to the default ones so the request and response bodies can
        // be written and read as XML; a template passed to setRestTemplate keeps only the
        // converters it was built with.
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
        rootUrl = "";
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public ResponseEntity<CFDResponse> post(CFDRequest request) {
        HttpHeaders headers = new HttpHeaders();
        // Asks the server for XML so that the converter added in the constructor can read the
        // reply.
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
        HttpEntity<CFDRequest> entity = new HttpEntity<CFDRequest>(request, headers);
        return restTemplate.exchange(this.rootUrl.concat(""), HttpMethod.POST, entity, CFDResponse.class);
    }

}
