// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS spatial reference.
package com.mapinfo.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpatialReference {
    private Integer wkid;
    private Integer latestWkid;

    public SpatialReference() {
    }

    public Integer getWkid() {
        return wkid;
    }

    public void setWkid(Integer wkid) {
        this.wkid = wkid;
    }

    public Integer getLatestWkid() {
        return latestWkid;
    }

    public void setLatestWkid(Integer latestWkid) {
        this.latestWkid = latestWkid;
    }
}
