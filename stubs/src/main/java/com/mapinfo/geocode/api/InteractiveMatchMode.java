// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): match mode of interactive geocoding.
package com.mapinfo.geocode.api;

public enum InteractiveMatchMode {
    STANDARD,
    RELAXED,
    CLOSE
}
