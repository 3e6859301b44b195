// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS suggest request parameters.
package com.mapinfo.rest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SuggestParams {
    private String text;
    private String countryCode;
    private String location;
    private String maxSuggestions;
    private String f;
    private String callback;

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

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
