// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): geocoder preferences.
package com.mapinfo.geocode.api;

public interface Preferences {
    String getClientCoordSysName();

    void setClientCoordSysName(String clientCoordSysName);

    Double getDistance();

    void setDistance(Double distance);

    DistanceUnit getDistanceUnits();

    void setDistanceUnits(DistanceUnit distanceUnits);

    Integer getMaxReturnedCandidates();

    void setMaxReturnedCandidates(Integer maxReturnedCandidates);
}
