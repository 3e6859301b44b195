// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS point with its spatial reference.
package com.mapinfo.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationSpatial {
    private Double x;
    private Double y;
    private SpatialReference spatialReference;

    public LocationSpatial() {
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }
}
