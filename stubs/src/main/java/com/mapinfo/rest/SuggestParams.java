// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS suggest request parameters.
package com.mapinfo.rest;

public class SuggestParams extends LocatorParams {
    private String text;
    private String countryCode;
    private String location;
    private String maxSuggestions;

    public SuggestParams() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMaxSuggestions() {
        return maxSuggestions;
    }

    public void setMaxSuggestions(String maxSuggestions) {
        this.maxSuggestions = maxSuggestions;
    }
}
