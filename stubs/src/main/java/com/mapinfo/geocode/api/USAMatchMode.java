// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): match mode of USA geocoding.
package com.mapinfo.geocode.api;

public enum USAMatchMode {
    CASS,
    INTERACTIVE
}
