// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS geocodeAddresses response.
package com.mapinfo.arcgis.rest;

import java.util.ArrayList;
import java.util.List;

public class CandidateResponseBatch {
    private SpatialReference spatialReference;
    private List<Candidate> locations = new ArrayList<>();

    public CandidateResponseBatch() {
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public List<Candidate> getLocations() {
        return locations;
    }

    public void setLocations(List<Candidate> locations) {
        this.locations = locations;
    }
}
