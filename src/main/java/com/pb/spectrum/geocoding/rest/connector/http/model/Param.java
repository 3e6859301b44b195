/*
 * Binds a WADL request parameter; only its name is mapped, so its type and other attributes are
 * not kept.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * WADL &lt;param&gt;, e.g. Data.MainAddressLine or Option.maxReturnedCandidates.
 */
public class Param {

    private String name;

    public Param() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
