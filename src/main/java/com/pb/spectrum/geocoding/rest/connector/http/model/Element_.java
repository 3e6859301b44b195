package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * XML Schema &lt;xs:element&gt;: a field name and its type (xs:string, xs:int, xs:double).
 */
public class Element_ {

    private String name;
    private String type;

    public Element_() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
