/*
 * Binds a WADL request; with wrapping off, each param child goes straight into the list, which
 * stays null when the request has none.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

/**
 * WADL &lt;request&gt;: the parameters of a method.
 */
public class Request {

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<Param> param;

    public Request() {
    }

    public List<Param> getParam() {
        return param;
    }

    public void setParam(List<Param> param) {
        this.param = param;
    }
}
