// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest): reverse geocode request DTO.
package com.mapinfo.dto.rest;

import com.mapinfo.dto.Preferences;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ReverseGeocodeRequest {
    private Preferences preferences;
    private List<Points> points = new ArrayList<>();

    public ReverseGeocodeRequest() {
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public List<Points> getPoints() {
        return points;
    }

    public void setPoints(List<Points> points) {
        this.points = points;
    }
}
