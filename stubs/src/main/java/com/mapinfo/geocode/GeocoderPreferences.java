// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode): default geocoder preferences.
package com.mapinfo.geocode;

import com.mapinfo.geocode.api.DistanceUnit;
import com.mapinfo.geocode.api.Preferences;

public class GeocoderPreferences implements Preferences {
    private String clientCoordSysName;
    private Double distance;
    private DistanceUnit distanceUnits;
    private Integer maxReturnedCandidates;

    public GeocoderPreferences() {
    }

    @Override
    public String getClientCoordSysName() {
        return clientCoordSysName;
    }

    @Override
    public void setClientCoordSysName(String clientCoordSysName) {
        this.clientCoordSysName = clientCoordSysName;
    }

    @Override
    public Double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    @Override
    public DistanceUnit getDistanceUnits() {
        return distanceUnits;
    }

    @Override
    public void setDistanceUnits(DistanceUnit distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    @Override
    public Integer getMaxReturnedCandidates() {
        return maxReturnedCandidates;
    }

    @Override
    public void setMaxReturnedCandidates(Integer maxReturnedCandidates) {
        this.maxReturnedCandidates = maxReturnedCandidates;
    }
}
