// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): configured dictionaries request DTO.
package com.mapinfo.dto;

public class ConfiguredDictionaryRequest {
    public ConfiguredDictionaryRequest() {
    }
}
