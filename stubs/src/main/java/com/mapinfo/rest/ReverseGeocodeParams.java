// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST reverse geocode request parameters.
package com.mapinfo.rest;

public class ReverseGeocodeParams {
    private String x;
    private String y;
    private String coordSysName;
    private String country;
    private String distance;
    private String distanceUnits;
    private String fallbackGeo;
    private String fallbackPostal;

    public ReverseGeocodeParams() {
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getFallbackGeo() {
        return fallbackGeo;
    }

    public void setFallbackGeo(String fallbackGeo) {
        this.fallbackGeo = fallbackGeo;
    }

    public String getFallbackPostal() {
        return fallbackPostal;
    }

    public void setFallbackPostal(String fallbackPostal) {
        this.fallbackPostal = fallbackPostal;
    }
}
