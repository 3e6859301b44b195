// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode): fault code of a GeocodingException.
package com.mapinfo.geocode;

public enum ExceptionCode {
    INTERNAL_ERROR,
    INVALID_CONFIGURATION,
    INVALID_CLIENT_INPUT,
    REQUIRED_PARAMETER_MISSING,
    COUNTRY_NOT_SUPPORTED,
    DATA_NOT_LICENSED;

    public String value() {
        return name();
    }
}
