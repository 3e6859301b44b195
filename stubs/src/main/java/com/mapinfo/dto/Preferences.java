// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): request preferences DTO.
package com.mapinfo.dto;

import java.util.List;
import java.util.Map;

public class Preferences {
    private Map<String, String> customPreferences;
    private ReturnFieldsDescriptor returnFieldsDescriptor;
    private Double distance;
    private DistanceUnit distanceUnits;
    private Boolean fallbackToGeographic;
    private Boolean fallbackToPostal;
    private Integer maxReturnedCandidates;
    private Integer maxRanges;
    private Integer maxRangeUnits;
    private String matchMode;
    private Double streetOffset;
    private DistanceUnit streetOffsetUnits;
    private Double cornerOffset;
    private DistanceUnit cornerOffsetUnits;
    private String clientCoordSysName;
    private String clientLocale;
    private List<Double> originXies;
    private Boolean returnAllCandidateInfo;
    private FieldsMatching mustMatchFields;

    public Preferences() {
    }

    public Map<String, String> getCustomPreferences() {
        return customPreferences;
    }

    public void setCustomPreferences(Map<String, String> customPreferences) {
        this.customPreferences = customPreferences;
    }

    public ReturnFieldsDescriptor getReturnFieldsDescriptor() {
        return returnFieldsDescriptor;
    }

    public void setReturnFieldsDescriptor(ReturnFieldsDescriptor returnFieldsDescriptor) {
        this.returnFieldsDescriptor = returnFieldsDescriptor;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public DistanceUnit getDistanceUnits() {
        return distanceUnits;
    }

    public void setDistanceUnits(DistanceUnit distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    public Boolean getFallbackToGeographic() {
        return fallbackToGeographic;
    }

    public void setFallbackToGeographic(Boolean fallbackToGeographic) {
        this.fallbackToGeographic = fallbackToGeographic;
    }

    public Boolean getFallbackToPostal() {
        return fallbackToPostal;
    }

    public void setFallbackToPostal(Boolean fallbackToPostal) {
        this.fallbackToPostal = fallbackToPostal;
    }

    public Integer getMaxReturnedCandidates() {
        return maxReturnedCandidates;
    }

    public void setMaxReturnedCandidates(Integer maxReturnedCandidates) {
        this.maxReturnedCandidates = maxReturnedCandidates;
    }

    public Integer getMaxRanges() {
        return maxRanges;
    }

    public void setMaxRanges(Integer maxRanges) {
        this.maxRanges = maxRanges;
    }

    public Integer getMaxRangeUnits() {
        return maxRangeUnits;
    }

    public void setMaxRangeUnits(Integer maxRangeUnits) {
        this.maxRangeUnits = maxRangeUnits;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public Double getStreetOffset() {
        return streetOffset;
    }

    public void setStreetOffset(Double streetOffset) {
        this.streetOffset = streetOffset;
    }

    public DistanceUnit getStreetOffsetUnits() {
        return streetOffsetUnits;
    }

    public void setStreetOffsetUnits(DistanceUnit streetOffsetUnits) {
        this.streetOffsetUnits = streetOffsetUnits;
    }

    public Double getCornerOffset() {
        return cornerOffset;
    }

    public void setCornerOffset(Double cornerOffset) {
        this.cornerOffset = cornerOffset;
    }

    public DistanceUnit getCornerOffsetUnits() {
        return cornerOffsetUnits;
    }

    public void setCornerOffsetUnits(DistanceUnit cornerOffsetUnits) {
        this.cornerOffsetUnits = cornerOffsetUnits;
    }

    public String getClientCoordSysName() {
        return clientCoordSysName;
    }

    public void setClientCoordSysName(String clientCoordSysName) {
        this.clientCoordSysName = clientCoordSysName;
    }

    public String getClientLocale() {
        return clientLocale;
    }

    public void setClientLocale(String clientLocale) {
        this.clientLocale = clientLocale;
    }

    public List<Double> getOriginXies() {
        return originXies;
    }

    public void setOriginXies(List<Double> originXies) {
        this.originXies = originXies;
    }

    public Boolean getReturnAllCandidateInfo() {
        return returnAllCandidateInfo;
    }

    public void setReturnAllCandidateInfo(Boolean returnAllCandidateInfo) {
        this.returnAllCandidateInfo = returnAllCandidateInfo;
    }

    public FieldsMatching getMustMatchFields() {
        return mustMatchFields;
    }

    public void setMustMatchFields(FieldsMatching mustMatchFields) {
        this.mustMatchFields = mustMatchFields;
    }
}
