// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST geocode request parameters.
package com.mapinfo.rest;

public class GeocodeParams {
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
    private String maxRanges;
    private String maxRangeUnits;
    private String fallbackGeo;
    private String fallbackPostal;
    private String matchMode;
    private String geocodeType;
    private String streetOffset;
    private String streetOffsetUnits;
    private String cornerOffset;
    private String cornerOffsetUnits;

    public GeocodeParams() {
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

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public String getGeocodeType() {
        return geocodeType;
    }

    public void setGeocodeType(String geocodeType) {
        this.geocodeType = geocodeType;
    }

    public String getStreetOffset() {
        return streetOffset;
    }

    public void setStreetOffset(String streetOffset) {
        this.streetOffset = streetOffset;
    }

    public String getStreetOffsetUnits() {
        return streetOffsetUnits;
    }

    public void setStreetOffsetUnits(String streetOffsetUnits) {
        this.streetOffsetUnits = streetOffsetUnits;
    }

    public String getCornerOffset() {
        return cornerOffset;
    }

    public void setCornerOffset(String cornerOffset) {
        this.cornerOffset = cornerOffset;
    }

    public String getCornerOffsetUnits() {
        return cornerOffsetUnits;
    }

    public void setCornerOffsetUnits(String cornerOffsetUnits) {
        this.cornerOffsetUnits = cornerOffsetUnits;
    }
}
