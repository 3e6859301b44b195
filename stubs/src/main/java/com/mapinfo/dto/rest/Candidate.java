// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest): geocode candidate DTO.
package com.mapinfo.dto.rest;

import com.mapinfo.dto.Address;
import com.mapinfo.dto.FieldsMatching;
import com.mapinfo.dto.rest.geometries.GeoPos;

public class Candidate {
    private Address address;
    private String formattedStreetAddress;
    private String formattedLocationAddress;
    private FieldsMatching matching;
    private GeoPos geometry;

    public Candidate() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getFormattedStreetAddress() {
        return formattedStreetAddress;
    }

    public void setFormattedStreetAddress(String formattedStreetAddress) {
        this.formattedStreetAddress = formattedStreetAddress;
    }

    public String getFormattedLocationAddress() {
        return formattedLocationAddress;
    }

    public void setFormattedLocationAddress(String formattedLocationAddress) {
        this.formattedLocationAddress = formattedLocationAddress;
    }

    public FieldsMatching getMatching() {
        return matching;
    }

    public void setMatching(FieldsMatching matching) {
        this.matching = matching;
    }

    public GeoPos getGeometry() {
        return geometry;
    }

    public void setGeometry(GeoPos geometry) {
        this.geometry = geometry;
    }
}
