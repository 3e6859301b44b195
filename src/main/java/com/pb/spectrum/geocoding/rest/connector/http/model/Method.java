/*
 * Binds a WADL method to its request, the link from a resource to its parameters.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * WADL &lt;method&gt;.
 */
public class Method {

    private Request request;

    public Method() {
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
