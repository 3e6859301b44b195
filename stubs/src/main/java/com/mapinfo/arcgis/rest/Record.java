// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): one record of an ArcGIS batch request.
package com.mapinfo.arcgis.rest;

import java.util.Map;

public class Record {
    private Map<String, Object> attributes;

    public Record() {
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
