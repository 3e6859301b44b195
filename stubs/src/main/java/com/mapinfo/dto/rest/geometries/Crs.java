// Stand-in for the vendor geocoding SDK (com.mapinfo.dto.rest.geometries): coordinate reference system DTO.
package com.mapinfo.dto.rest.geometries;

public class Crs {
    private String type;
    private Properties properties;

    public Crs() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
