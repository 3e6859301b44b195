// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST interactive request parameters.
package com.mapinfo.rest;

public class InteractiveParams {
    private String mainAddress;
    private String placeName;
    private String lastLine;
    private String areaName1;
    private String areaName2;
    private String areaName3;
    private String areaName4;
    private String postalCode;
    private String country;
    private String maxCands;
    private String coordSysName;
    private String distance;
    private String distanceUnits;
    private String originXY;
    private String maxRanges;
    private String maxRangeUnits;

    public InteractiveParams() {
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public void setMainAddress(String mainAddress) {
        this.mainAddress = mainAddress;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getLastLine() {
        return lastLine;
    }

    public void setLastLine(String lastLine) {
        this.lastLine = lastLine;
    }

    public String getAreaName1() {
        return areaName1;
    }

    public void setAreaName1(String areaName1) {
        this.areaName1 = areaName1;
    }

    public String getAreaName2() {
        return areaName2;
    }

    public void setAreaName2(String areaName2) {
        this.areaName2 = areaName2;
    }

    public String getAreaName3() {
        return areaName3;
    }

    public void setAreaName3(String areaName3) {
        this.areaName3 = areaName3;
    }

    public String getAreaName4() {
        return areaName4;
    }

    public void setAreaName4(String areaName4) {
        this.areaName4 = areaName4;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMaxCands() {
        return maxCands;
    }

    public void setMaxCands(String maxCands) {
        this.maxCands = maxCands;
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

    public String getMaxRanges() {
        return maxRanges;
    }

    public void setMaxRanges(String maxRanges) {
        this.maxRanges = maxRanges;
    }

    public String getMaxRangeUnits() {
        return maxRangeUnits;
    }

    public void setMaxRangeUnits(String maxRangeUnits) {
        this.maxRangeUnits = maxRangeUnits;
    }
}
