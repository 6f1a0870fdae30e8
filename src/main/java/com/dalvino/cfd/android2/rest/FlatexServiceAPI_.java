/*
 * Implements FlatexServiceAPI with a RestTemplate that has a string converter and the Flatex
 * converter appended. Each getter sends a GET with an Accept: text/html header to the current root
 * URL. RestTemplate then picks the first converter able to read the body into the requested type.
 */
package com.dalvino.cfd.android2.rest;

import com.dalvino.cfd.android2.parser.FlatexHotStocksResponse;
import com.dalvino.cfd.android2.parser.FlatexInstrumentsResponse;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FlatexServiceAPI_
        implements FlatexServiceAPI {
    private RestTemplate restTemplate;
    private String rootUrl;

    public FlatexServiceAPI_() {
        restTemplate = new RestTemplate();
        // These converters are appended after the template's defaults. RestTemplate tries
        // converters in list order, so a default converter that can read the type and media type
        // is used first.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new FlatexMessageConverter());
        // Starts empty, so setRootUrl has to be called before either request method.
        rootUrl = "";
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template does not receive the converters added in the constructor; it has
        // to bring its own.
        this.restTemplate = restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public ResponseEntity<FlatexHotStocksResponse> getHotStocks() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> entity = new HttpEntity<Object>(headers);
        // concat("") leaves the root URL unchanged, so the request goes exactly to the configured
        // root. The converter chosen by the response's media type turns the body into a
        // FlatexHotStocksResponse.
        return restTemplate.exchange(this.rootUrl.concat(""), HttpMethod.GET, entity, FlatexHotStocksResponse.class);
    }

    public ResponseEntity<FlatexInstrumentsResponse> getInstruments() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> entity = new HttpEntity<Object>(headers);
        // Sends the same request as getHotStocks; only the type the body is converted into
        // differs.
        return restTemplate.exchange(this.rootUrl.concat(""), HttpMethod.GET, entity, FlatexInstrumentsResponse.class);
    }

}
