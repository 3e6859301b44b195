// Stand-in for the vendor configuration library (com.pb.geocoding.config): configuration model.
package com.pb.geocoding.config;

import java.util.List;
import java.util.Map;

public class ConfigurationModel {

    private Map<String, String> roots;
    private Map<String, Object> config;
    private List<ConfigCountry> countries;

    public ConfigurationModel() {
    }

    public Map<String, String> getRoots() {
        return roots;
    }

    public void setRoots(Map<String, String> roots) {
        this.roots = roots;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }

    public List<ConfigCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<ConfigCountry> countries) {
        this.countries = countries;
    }
}
