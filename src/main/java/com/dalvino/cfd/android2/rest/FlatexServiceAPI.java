/*
 * AndroidAnnotations REST contract for the Flatex endpoint. Both getters send a GET to the root
 * URL itself and ask for text/html, which FlatexMessageConverter then parses into the typed
 * responses.
 */
package com.dalvino.cfd.android2.rest;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;
import com.dalvino.cfd.android2.parser.FlatexHotStocksResponse;
import com.dalvino.cfd.android2.parser.FlatexInstrumentsResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {StringHttpMessageConverter.class, FlatexMessageConverter.class})
public interface FlatexServiceAPI {
    void setRootUrl(String url);

    // The path is empty, and both getters share the same root URL, so setRootUrl must point at the
    // right resource before each call.
    @Get("")
    @Accept("text/html")
    ResponseEntity<FlatexHotStocksResponse> getHotStocks();

    @Get("")
    @Accept("text/html")
    ResponseEntity<FlatexInstrumentsResponse> getInstruments();

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);

}
