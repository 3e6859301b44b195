/*
 * Binds one XML schema in the WADL grammars; with wrapping off, each complexType child goes
 * straight into the list, which stays null when the schema declares none.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

/**
 * XML Schema &lt;xs:schema&gt; inside the WADL grammars.
 */
public class Schema {

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<ComplexType> complexType;

    public Schema() {
    }

    public List<ComplexType> getComplexType() {
        return complexType;
    }

    public void setComplexType(List<ComplexType> complexType) {
        this.complexType = complexType;
    }
}
