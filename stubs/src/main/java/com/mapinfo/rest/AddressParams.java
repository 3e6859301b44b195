// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): the address and candidate parameters that the REST
// geocode and interactive requests share.
package com.mapinfo.rest;

public class AddressParams {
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
}
