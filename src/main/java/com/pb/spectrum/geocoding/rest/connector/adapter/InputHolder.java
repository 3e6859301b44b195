/*
 * Pairs a list of records with a map of options so both travel as one value; the given references
 * are stored as they are, with no copy or null check.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.g1.dcg.stage.DataMap;

import java.util.List;
import java.util.Map;

/**
 * Records and options handed to a flow service.
 */
class InputHolder {

    private final List<DataMap> dataMapList;
    private final Map<String, String> options;

    InputHolder(List<DataMap> dataMapList, Map<String, String> options) {
        this.dataMapList = dataMapList;
        this.options = options;
    }

    List<DataMap> getDataMapList() {
        return dataMapList;
    }

    Map<String, String> getOptions() {
        return options;
    }
}
