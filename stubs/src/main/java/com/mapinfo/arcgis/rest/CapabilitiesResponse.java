// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS GeocodeServer capabilities.
package com.mapinfo.arcgis.rest;

import java.util.ArrayList;
import java.util.List;

public class CapabilitiesResponse {
    private double currentVersion = 10.51;
    private String serviceDescription;
    private List<AddressField> addressFields = new ArrayList<>();
    private AddressField singleLineAddressField = defaultSingleLineField();
    private List<AddressField> candidateFields = new ArrayList<>();
    private SpatialReference spatialReference = defaultSpatialReference();
    private String capabilities = "Geocode,ReverseGeocode,Suggest";

    public CapabilitiesResponse() {
    }

    private static AddressField defaultSingleLineField() {
        AddressField field = new AddressField();
        field.setName("SingleLine");
        field.setAlias("Single Line Input");
        field.setType("esriFieldTypeString");
        field.setLength(200);
        return field;
    }

    private static SpatialReference defaultSpatialReference() {
        SpatialReference reference = new SpatialReference();
        reference.setWkid(4326);
        reference.setLatestWkid(4326);
        return reference;
    }

    public double getCurrentVersion() {
        return currentVersion;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public List<AddressField> getAddressFields() {
        return addressFields;
    }

    public void setAddressFields(List<AddressField> addressFields) {
        this.addressFields = addressFields;
    }

    public AddressField getSingleLineAddressField() {
        return singleLineAddressField;
    }

    public List<AddressField> getCandidateFields() {
        return candidateFields;
    }

    public void setCandidateFields(List<AddressField> candidateFields) {
        this.candidateFields = candidateFields;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public String getCapabilities() {
        return capabilities;
    }
}
