// Stand-in for the vendor configuration library (com.pb.geocoding.config.api): configuration seen by the engine.
package com.pb.geocoding.config.api;

import com.pb.geocoding.config.ConfigCountry;

import java.util.Map;
import java.util.Properties;

public interface GeocodingConfiguration {

    Map<String, Properties> getCountryProperties();

    Map<String, Properties> getCountryPropertiesInteractive();

    ConfigCountry getConfigByCountry(String country);

    void addConfig(String key, String value);
}
