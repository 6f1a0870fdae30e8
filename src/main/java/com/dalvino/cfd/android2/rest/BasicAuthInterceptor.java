/*
 * Puts a fixed token, given at construction, into the Authorization header of every request.
 */
package com.dalvino.cfd.android2.rest;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the demo login token as the credential of HTTP basic authentication.
 */
public class BasicAuthInterceptor
        implements ClientHttpRequestInterceptor {

    private final String token;

    public BasicAuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // The token is appended unchanged, with no Base64 step as in AuthInterceptor, and set
        // replaces any Authorization value already present.
        request.getHeaders().set("Authorization", "Basic " + token);
        return execution.execute(request, body);
    }
}
