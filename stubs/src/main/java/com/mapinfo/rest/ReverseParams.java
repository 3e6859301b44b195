// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS reverseGeocode request parameters.
package com.mapinfo.rest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReverseParams {
    private String location;
    private String outSR;
    private String returnIntersection;
    private String f;
    private String callback;

    public ReverseParams() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOutSR() {
        return outSR;
    }

    public void setOutSR(String outSR) {
        this.outSR = outSR;
    }

    public String getReturnIntersection() {
        return returnIntersection;
    }

    public void setReturnIntersection(String returnIntersection) {
        this.returnIntersection = returnIntersection;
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
