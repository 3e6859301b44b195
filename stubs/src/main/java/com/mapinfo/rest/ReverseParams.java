// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS reverseGeocode request parameters.
package com.mapinfo.rest;

public class ReverseParams extends LocatorParams {
    private String location;
    private String outSR;
    private String returnIntersection;

    public ReverseParams() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOutSR() {
        return outSR;
    }

    public void setOutSR(String outSR) {
        this.outSR = outSR;
    }

    public String getReturnIntersection() {
        return returnIntersection;
    }

    public void setReturnIntersection(String returnIntersection) {
        this.returnIntersection = returnIntersection;
    }
}
