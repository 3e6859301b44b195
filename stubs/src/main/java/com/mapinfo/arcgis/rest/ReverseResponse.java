// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS reverseGeocode response.
package com.mapinfo.arcgis.rest;

import java.util.Map;

public class ReverseResponse {
    private Map<String, Object> address;
    private LocationSpatial location;

    public ReverseResponse() {
    }

    public Map<String, Object> getAddress() {
        return address;
    }

    public void setAddress(Map<String, Object> address) {
        this.address = address;
    }

    public LocationSpatial getLocation() {
        return location;
    }

    public void setLocation(LocationSpatial location) {
        this.location = location;
    }
}
