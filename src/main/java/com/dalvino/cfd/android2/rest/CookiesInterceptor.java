/*
 * A Spring request interceptor that writes one fixed Cookie header value onto each outgoing
 * request, then hands the request on down the execution chain. asList wraps the interceptor in a
 * one-element list for APIs that take a list of interceptors.
 */
package com.dalvino.cfd.android2.rest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class CookiesInterceptor
        implements ClientHttpRequestInterceptor {

    private static final String COOKIE_HEADER = "Cookie";

    private final String cookies;

    public CookiesInterceptor(String cookies) {
        this.cookies = cookies;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {

        HttpHeaders headers = request.getHeaders();
        // A null cookie string leaves any existing Cookie header untouched. Otherwise set replaces
        // every earlier Cookie value instead of adding another one.
        if (cookies != null) {
            headers.set(COOKIE_HEADER, cookies);
        }

        // Continuing the chain lets later interceptors and the real HTTP call still run.
        return execution.execute(request, body);
    }

    public List<ClientHttpRequestInterceptor> asList() {
        List<ClientHttpRequestInterceptor> list = new ArrayList<ClientHttpRequestInterceptor>();
        list.add(this);
        return list;
    }
}
