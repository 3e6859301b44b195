// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): kind of forward geocode.
package com.mapinfo.dto;

public enum GeocodeType {
    ADDRESS,
    GEOGRAPHIC,
    POSTAL;

    public String value() {
        return name();
    }

    public static GeocodeType fromValue(String v) {
        return valueOf(v);
    }
}
