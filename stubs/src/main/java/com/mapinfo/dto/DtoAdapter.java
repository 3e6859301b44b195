// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): converts API preferences to the DTO.
package com.mapinfo.dto;

public final class DtoAdapter {
    private DtoAdapter() {
    }

    public static Preferences toDto(com.mapinfo.geocode.api.Preferences preferences) {
        Preferences dto = new Preferences();
        if (preferences == null) {
            return dto;
        }
        dto.setClientCoordSysName(preferences.getClientCoordSysName());
        dto.setDistance(preferences.getDistance());
        if (preferences.getDistanceUnits() != null) {
            dto.setDistanceUnits(DistanceUnit.fromValue(preferences.getDistanceUnits().value()));
        }
        dto.setMaxReturnedCandidates(preferences.getMaxReturnedCandidates());
        return dto;
    }
}
