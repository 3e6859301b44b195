// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.api): kind of lookup key.
package com.mapinfo.geocode.api;

public enum KeyType {
    PB_KEY,
    UPRN
}
