// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest.geometries): point geometry DTO.
package com.mapinfo.dto.rest.geometries;

import java.util.List;

public class GeoPos {
    private String type = "Point";
    private List<Double> coordinates;
    private Crs crs;

    public GeoPos() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public Crs getCrs() {
        return crs;
    }

    public void setCrs(Crs crs) {
        this.crs = crs;
    }
}
