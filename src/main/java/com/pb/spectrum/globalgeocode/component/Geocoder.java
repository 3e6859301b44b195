/*
 * Location utility that also accepts a geocoding configuration and may throw GeocodingException
 * while applying it.
 */
package com.pb.spectrum.globalgeocode.component;

import com.mapinfo.geocode.GeocodingException;
import com.pb.geocoding.config.api.GeocodingConfiguration;

public interface Geocoder extends ILocationUtility {
    void setGeocodingConfiguration(GeocodingConfiguration configuration) throws GeocodingException;
}
