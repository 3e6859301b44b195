// Stand-in for the Spectrum platform API (com.pb.spectrum.platform.server.common.data): creates empty records.
package com.pb.spectrum.platform.server.common.data;

import com.g1.dcg.stage.DataMap;

import java.util.LinkedHashMap;

public class DefaultDataMapFactory {

    public DefaultDataMapFactory() {
    }

    public DataMap create() {
        return new OrderedDataMap();
    }

    private static class OrderedDataMap extends LinkedHashMap<String, Object> implements DataMap {

        private static final long serialVersionUID = 1L;
    }
}
