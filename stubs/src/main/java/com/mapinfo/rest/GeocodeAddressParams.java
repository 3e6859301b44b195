// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS geocodeAddresses request parameters.
package com.mapinfo.rest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GeocodeAddressParams {
    private String addresses;
    private String sourceCountry;
    private String outSR;
    private String f;
    private String callback;

    public GeocodeAddressParams() {
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getSourceCountry() {
        return sourceCountry;
    }

    public void setSourceCountry(String sourceCountry) {
        this.sourceCountry = sourceCountry;
    }

    public String getOutSR() {
        return outSR;
    }

    public void setOutSR(String outSR) {
        this.outSR = outSR;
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
