package com.pb.spectrum.geocoding.component.model;

/**
 * Marker Interface for the GGM Runtime manager. 
 * 
 */

public interface GeocodingRuntimeManager extends GeocodingRuntimeProvider {

}
