// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST geocode request parameters.
package com.mapinfo.rest;

public class GeocodeParams extends AddressParams {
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
