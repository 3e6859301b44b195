// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST interactive request parameters.
package com.mapinfo.rest;

public class InteractiveParams extends AddressParams {
    private String coordSysName;
    private String distance;
    private String distanceUnits;
    private String originXY;

    public InteractiveParams() {
    }

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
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

    public String getOriginXY() {
        return originXY;
    }

    public void setOriginXY(String originXY) {
        this.originXY = originXY;
    }
}
