// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS findAddressCandidates request parameters.
package com.mapinfo.rest;

public class FindAddressParams extends LocatorParams {
    private String singleLine;
    private String address;
    private String countryCode;
    private String postal;
    private String postalExt;
    private String region;
    private String subregion;
    private String city;
    private String neighborhood;
    private String maxLocations;
    private String outSr;

    public FindAddressParams() {
    }

    public String getSingleLine() {
        return singleLine;
    }

    public void setSingleLine(String singleLine) {
        this.singleLine = singleLine;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getPostalExt() {
        return postalExt;
    }

    public void setPostalExt(String postalExt) {
        this.postalExt = postalExt;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSubregion() {
        return subregion;
    }

    public void setSubregion(String subregion) {
        this.subregion = subregion;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getMaxLocations() {
        return maxLocations;
    }

    public void setMaxLocations(String maxLocations) {
        this.maxLocations = maxLocations;
    }

    public String getOutSr() {
        return outSr;
    }

    public void setOutSr(String outSr) {
        this.outSr = outSr;
    }
}
