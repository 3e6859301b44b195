// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest): list of geocode responses DTO.
package com.mapinfo.dto.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GeocodeServiceResponseList {
    private List<GeocodeServiceResponse> responses = new ArrayList<>();

    public GeocodeServiceResponseList() {
    }

    public List<GeocodeServiceResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<GeocodeServiceResponse> responses) {
        this.responses = responses;
    }
}
