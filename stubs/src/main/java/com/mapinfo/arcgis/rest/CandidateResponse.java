// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS findAddressCandidates response.
package com.mapinfo.arcgis.rest;

import java.util.ArrayList;
import java.util.List;

public class CandidateResponse {
    private SpatialReference spatialReference;
    private List<Candidate> candidates = new ArrayList<>();

    public CandidateResponse() {
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<Candidate> candidates) {
        this.candidates = candidates;
    }
}
