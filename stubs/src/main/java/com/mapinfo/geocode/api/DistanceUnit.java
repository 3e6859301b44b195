// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): distance unit of geocoder preferences.
package com.mapinfo.geocode.api;

public enum DistanceUnit {
    METER,
    KILOMETER,
    FOOT,
    MILE;

    public String value() {
        return name();
    }

    public static DistanceUnit fromValue(String v) {
        return valueOf(v);
    }
}
