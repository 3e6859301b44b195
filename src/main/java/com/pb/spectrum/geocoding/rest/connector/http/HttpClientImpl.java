/*
 * Thin wrapper over Apache HttpClient that sends GET requests built from a Request, copying its
 * URL and every header.
 */
package com.pb.spectrum.geocoding.rest.connector.http;

import com.pb.spectrum.api.http.HttpClientException;
import com.pb.spectrum.api.http.Request;

import java.io.IOException;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientImpl {
    private HttpClient httpClient;

    /**
     * Package-private; each instance builds its own default client.
     */
    HttpClientImpl(){
        this.httpClient = HttpClientBuilder.create().build();

    }



    /**
     * The response is returned with its entity unread for the caller to consume; I/O failures
     * become HttpClientException, and a null request or URL throws NullPointerException.
     */
    public HttpResponse get(Request request) throws HttpClientException{
        Objects.requireNonNull(request, "request cannot be null");
        Objects.requireNonNull(request.getUrl(), "url cannot be null");

        try {

            HttpGet httpGet = new HttpGet(request.getUrl());
            request.getHeaders().forEach(header -> httpGet.addHeader(header.getKey(), header.getValue()));

            return httpClient.execute(httpGet);

        }catch(IOException e){
            throw new HttpClientException(e);
        }
    }
}
