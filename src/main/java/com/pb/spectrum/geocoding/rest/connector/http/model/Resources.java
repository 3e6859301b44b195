/*
 * Binds the WADL resources element, holding a single service resource whose nested resources carry
 * the methods.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * WADL &lt;resources&gt;: the service resource.
 */
public class Resources {

    private Resource resource;

    public Resources() {
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
