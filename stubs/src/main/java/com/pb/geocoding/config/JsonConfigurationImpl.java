// Stand-in for the vendor configuration library (com.pb.geocoding.config): configuration answered from the model.
package com.pb.geocoding.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class JsonConfigurationImpl implements GeocodingConfiguration {

    private static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
    private static final String DICTIONARY_PATH = "DICTIONARY_PATH";

    private final ConfigurationModel model;

    public JsonConfigurationImpl(ConfigurationModel model) {
        this.model = model;
    }

    @Override
    public Map<String, Properties> getCountryProperties() {
        return collect(false);
    }

    @Override
    public Map<String, Properties> getCountryPropertiesInteractive() {
        return collect(true);
    }

    @Override
    public ConfigCountry getConfigByCountry(String country) {
        if (country == null || model.getCountries() == null) {
            return null;
        }
        for (ConfigCountry configCountry : model.getCountries()) {
            if (country.equalsIgnoreCase(configCountry.getCountry())) {
                return configCountry;
            }
        }
        return null;
    }

    @Override
    public void addConfig(String key, String value) {
        if (model.getConfig() == null) {
            model.setConfig(new HashMap<String, Object>());
        }
        model.getConfig().put(key, value);
    }

    /*
     * Builds the properties of every country having data sets of the requested kind
     * (geocoding countries also count when they only carry properties).
     */
    private Map<String, Properties> collect(boolean interactive) {
        Map<String, Properties> result = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        if (model.getCountries() == null) {
            return result;
        }
        for (ConfigCountry configCountry : model.getCountries()) {
            if (configCountry.getCountry() == null) {
                continue;
            }
            int count = 0;
            if (configCountry.getDataSets() != null) {
                for (DataSet dataSet : configCountry.getDataSets()) {
                    if (dataSet.isInteractive() == interactive) {
                        count++;
                    }
                }
            }
            boolean hasProperties = configCountry.getProperties() != null && !configCountry.getProperties().isEmpty();
            if (count == 0 && (interactive || !hasProperties)) {
                continue;
            }
            String key = configCountry.getCountry().toUpperCase();
            Properties properties = result.get(key);
            if (properties == null) {
                properties = new Properties();
                result.put(key, properties);
            }
            if (hasProperties) {
                for (Map.Entry<String, String> entry : configCountry.getProperties().entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        properties.setProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            int index = counts.getOrDefault(key, 0);
            if (configCountry.getDataSets() != null) {
                for (DataSet dataSet : configCountry.getDataSets()) {
                    if (dataSet.isInteractive() == interactive) {
                        index++;
                        properties.setProperty(DICTIONARY_PATH + index, absolutePath(dataSet));
                    }
                }
            }
            counts.put(key, index);
            properties.setProperty(DICTIONARY_COUNT, String.valueOf(index));
        }
        return result;
    }

    private String absolutePath(DataSet dataSet) {
        String path = dataSet.getPath() == null ? "" : dataSet.getPath();
        if (dataSet.isUseRoot() && model.getRoots() != null) {
            String root = model.getRoots().get(dataSet.getRootId());
            if (root != null) {
                path = root + path;
            }
        }
        return Paths.get(path).toAbsolutePath().normalize().toString();
    }

    @Override
    public String toString() {
        try {
            return new ObjectMapper().writeValueAsString(model);
        } catch (JsonProcessingException e) {
            return String.valueOf(model);
        }
    }
}
