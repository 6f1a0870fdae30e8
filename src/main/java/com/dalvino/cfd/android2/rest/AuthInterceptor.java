/*
 * Adds a basic authentication header built from a stored user name and password to each outgoing
 * request. The values come in through the setters, and as a singleton bean the one instance serves
 * every RestTemplate it is registered with through asList.
 */
package com.dalvino.cfd.android2.rest;

import android.util.Base64;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the gateway user and password as HTTP basic authentication on every request.
 */
@EBean(scope = Scope.Singleton)
public class AuthInterceptor
        implements ClientHttpRequestInterceptor {

    private String username;
    private String password;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // If either value is still null, the request goes out with no Authorization header.
        if (username != null && password != null) {
            // For user "a" and password "b" this gives "a:b", which UTF-8 and Base64 turn into
            // "YTpi"; NO_WRAP keeps line breaks out of the header value.
            String credentials = username + ":" + password;
            request.getHeaders().set("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
        }
        return execution.execute(request, body);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns a new one-element list on each call, in the form a RestTemplate takes for its
     * interceptors.
     */
    public List<ClientHttpRequestInterceptor> asList() {
        List<ClientHttpRequestInterceptor> list = new ArrayList<ClientHttpRequestInterceptor>();
        list.add(this);
        return list;
    }
}
