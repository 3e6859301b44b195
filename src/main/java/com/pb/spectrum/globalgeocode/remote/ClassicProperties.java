/*
 * Pairs a country code with a map of version properties; the map is stored and returned by
 * reference, so a caller's later changes to it are seen here.
 */
package com.pb.spectrum.globalgeocode.remote;

import java.util.Map;

/**
 * Country code and version properties read from a classic spectrum library.
 */
class ClassicProperties {

    private String country;
    private Map<String, String> properties;

    ClassicProperties() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
