// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): match mode of forward geocoding.
package com.mapinfo.geocode.api;

public enum StandardMatchMode {
    STANDARD,
    RELAXED,
    EXACT,
    CUSTOM
}
