// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS batch geocoding request.
package com.mapinfo.arcgis.rest;

import java.util.List;

public class BatchRequest {
    private List<Record> records;

    public BatchRequest() {
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }
}
