// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): capabilities request DTO.
package com.mapinfo.dto;

public class CapabilitiesRequest {
    public CapabilitiesRequest() {
    }
}
