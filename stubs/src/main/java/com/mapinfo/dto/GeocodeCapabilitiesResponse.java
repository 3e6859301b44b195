// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): capabilities response DTO.
package com.mapinfo.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GeocodeCapabilitiesResponse {
    private List<String> countries = new ArrayList<>();
    private List<String> operations = new ArrayList<>();

    public GeocodeCapabilitiesResponse() {
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getOperations() {
        return operations;
    }

    public void setOperations(List<String> operations) {
        this.operations = operations;
    }
}
