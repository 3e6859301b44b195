/*
 * Root of the JSON-named legacy response: a single output port wrapping the list of result
 * addresses, bound by JAXB through its fields.
 */
package com.pb.spectrum.globalgeocode.legacy.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "json.GeoCompleteResponse", propOrder = {"outputPort"})
public class JsonGeoCompleteResponse {
    // Marshalled as element output_port; ResponseConverter sets it only after the port's list is
    // filled.
    @XmlElement(name = "output_port")
    protected JsonGeoCompleteResponse.OutputPort outputPort;

    public OutputPort getOutputPort() {
        return this.outputPort;
    }

    public void setOutputPort(OutputPort value) {
        this.outputPort = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"address"})
    public static class OutputPort {
        // Jackson names this list output_port, while JAXB writes each entry as an Address element.
        @JsonProperty("output_port")
        @XmlElement(name = "Address")
        protected List<JsonResponseAddress> address;

        // Creates an empty list on first call, so this never returns null; setAddress replaces the
        // list outright.
        public List<JsonResponseAddress> getAddress() {
            if (this.address == null) {
                this.address = new ArrayList<>();
            }

            return this.address;
        }

        public void setAddress(List<JsonResponseAddress> address) {
            this.address = address;
        }
    }
}
