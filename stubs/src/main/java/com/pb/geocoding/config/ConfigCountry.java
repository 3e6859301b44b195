// Stand-in for the vendor configuration library (com.pb.geocoding.config): per-country configuration.
package com.pb.geocoding.config;

import java.util.List;
import java.util.Map;

public class ConfigCountry {

    private String country;
    private List<DataSet> dataSets;
    private Map<String, String> properties;

    public ConfigCountry() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
