// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): ArcGIS geocodeAddresses request parameters.
package com.mapinfo.rest;

public class GeocodeAddressParams extends LocatorParams {
    private String addresses;
    private String sourceCountry;
    private String outSR;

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
}
