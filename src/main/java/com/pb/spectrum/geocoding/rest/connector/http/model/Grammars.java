/*
 * Binds the WADL grammars; with wrapping off, each schema child goes straight into the list, which
 * stays null when none appears.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

/**
 * WADL &lt;grammars&gt;: the XML schemas of the service.
 */
public class Grammars {

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<Schema> schema;

    public Grammars() {
    }

    public List<Schema> getSchema() {
        return schema;
    }

    public void setSchema(List<Schema> schema) {
        this.schema = schema;
    }
}
