// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest): reverse geocode point DTO.
package com.mapinfo.dto.rest;

import com.mapinfo.dto.rest.geometries.GeoPos;

public class Points {
    private String country;
    private GeoPos geometry;

    public Points() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public GeoPos getGeometry() {
        return geometry;
    }

    public void setGeometry(GeoPos geometry) {
        this.geometry = geometry;
    }
}
