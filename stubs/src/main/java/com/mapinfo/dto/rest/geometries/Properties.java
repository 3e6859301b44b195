// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest.geometries): CRS properties DTO.
package com.mapinfo.dto.rest.geometries;

public class Properties {
    private String name;

    public Properties() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
