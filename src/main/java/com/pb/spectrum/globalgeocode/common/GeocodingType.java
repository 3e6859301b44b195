/*
 * Lists the four geocoding modes: forward, reverse, interactive and key lookup.
 */
package com.pb.spectrum.globalgeocode.common;

public enum GeocodingType {
	FORWARD,
    REVERSE,
    INTERACTIVE,
    KEY_LOOKUP;

}
