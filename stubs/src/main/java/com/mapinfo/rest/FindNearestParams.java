// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): find-nearest request parameters.
package com.mapinfo.rest;

public class FindNearestParams {
    private String coordSysName;
    private String originX;
    private String originY;
    private String originXY;
    private String distance;
    private String distanceUnits;
    private String maxCands;

    public FindNearestParams() {
    }

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
    }

    public String getOriginX() {
        return originX;
    }

    public void setOriginX(String originX) {
        this.originX = originX;
    }

    public String getOriginY() {
        return originY;
    }

    public void setOriginY(String originY) {
        this.originY = originY;
    }

    public String getOriginXY() {
        return originXY;
    }

    public void setOriginXY(String originXY) {
        this.originXY = originXY;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public void setDistanceUnits(String distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    public String getMaxCands() {
        return maxCands;
    }

    public void setMaxCands(String maxCands) {
        this.maxCands = maxCands;
    }
}
