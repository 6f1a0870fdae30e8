/*
 * Sets one request header on every call and then passes the request on down the interceptor chain.
 */
package com.dalvino.cfd.android2.rest;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the headers every gateway request carries: the session rides on the cookie, so each request
 * closes its connection.
 */
public class HeadersRequestInterceptor
        implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // set replaces any Connection value already on the request instead of adding a second one.
        request.getHeaders().set("Connection", "close");
        return execution.execute(request, body);
    }
}
