/*
 * Binds one nested WADL resource to its method, through which the request and its params are
 * reached.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * Nested WADL &lt;resource&gt;, e.g. results.json.
 */
public class Resource_ {

    private Method method;

    public Resource_() {
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }
}
