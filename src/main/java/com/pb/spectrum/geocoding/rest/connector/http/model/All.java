/*
 * Binds an XML Schema all group; with wrapping off, each element child goes straight into the
 * list, which stays null when none appears.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

/**
 * XML Schema &lt;xs:all&gt;: the elements of a complex type.
 */
public class All {

    @JacksonXmlElementWrapper(useWrapping = false)
    private List<Element_> element;

    public All() {
    }

    public List<Element_> getElement() {
        return element;
    }

    public void setElement(List<Element_> element) {
        this.element = element;
    }
}
