package com.pb.spectrum.geocoding.rest.connector.http.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

/**
 * WADL &lt;resource&gt; of the service, holding one nested resource per output format.
 */
public class Resource {

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<Resource_> resource;

    public Resource() {
    }

    public List<Resource_> getResource() {
        return resource;
    }

    public void setResource(List<Resource_> resource) {
        this.resource = resource;
    }
}
