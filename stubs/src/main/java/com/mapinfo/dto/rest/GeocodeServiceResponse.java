// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest): geocode response DTO.
package com.mapinfo.dto.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GeocodeServiceResponse {
    private int totalMatches;
    private List<Candidate> candidates = new ArrayList<>();

    public GeocodeServiceResponse() {
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    public void setTotalMatches(int totalMatches) {
        this.totalMatches = totalMatches;
    }

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<Candidate> candidates) {
        this.candidates = candidates;
    }
}
