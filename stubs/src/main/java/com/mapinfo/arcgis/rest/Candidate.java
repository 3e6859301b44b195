// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS address candidate.
package com.mapinfo.arcgis.rest;

import java.util.LinkedHashMap;
import java.util.Map;

public class Candidate {
    private String address;
    private Location location;
    private int score;
    private Map<String, Object> attributes = new LinkedHashMap<>();
    private Extent extent;

    public Candidate() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Extent getExtent() {
        return extent;
    }

    public void setExtent(Extent extent) {
        this.extent = extent;
    }
}
