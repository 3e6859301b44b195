// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): find-nearest request DTO.
package com.mapinfo.dto;

import java.util.List;

public class FindNearestRequest {
    private List<Double> origins;
    private Preferences preferences;

    public FindNearestRequest() {
    }

    public List<Double> getOrigins() {
        return origins;
    }

    public void setOrigins(List<Double> origins) {
        this.origins = origins;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
