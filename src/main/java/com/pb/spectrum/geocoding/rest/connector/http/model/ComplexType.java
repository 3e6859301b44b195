/*
 * Binds a named schema complex type to its all group, whose elements give the field names and
 * types of that type.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * XML Schema &lt;xs:complexType&gt;, e.g. json.Response.Row.
 */
public class ComplexType {

    private String name;
    private All all;

    public ComplexType() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public All getAll() {
        return all;
    }

    public void setAll(All all) {
        this.all = all;
    }
}
