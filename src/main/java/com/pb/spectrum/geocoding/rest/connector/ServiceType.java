package com.pb.spectrum.geocoding.rest.connector;

/**
 * 
 * Types of geocoding services supported:
 * geocode, reverse and suggest.
 *
 */
public enum ServiceType {
	GEO, REVERSE, SUGGEST, UNKNOWN
}
