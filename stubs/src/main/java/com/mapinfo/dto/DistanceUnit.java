// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): distance unit of request preferences.
package com.mapinfo.dto;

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
