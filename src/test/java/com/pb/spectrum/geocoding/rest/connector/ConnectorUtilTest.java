/*
 * Geocodes one address through the component's HashMap call, copies the first row into a DataMap,
 * and checks how ConnectorUtil.from turns that row into a locator candidate: its address, score,
 * attributes and extent.
 */
package com.pb.spectrum.geocoding.rest.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.Candidate;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.StartedServer;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** ConnectorUtil on the data maps of the component's HashMap geocode, behind the licence check. */
class ConnectorUtilTest {

    @Test
    void candidateFromAGeocodedDataMap() throws Exception {
        RemoteGlobalGeocode component = StartedServer.component("stubs/data", new Properties());
        HashMap<String, Object> input = new HashMap<>();
        input.put("MainAddressLine", "1 Infinite Loop");
        DataMap dataMap = new DefaultDataMapFactory().create();
        // The HashMap geocode returns an array of rows, and only the first row is copied into the
        // DataMap.
        dataMap.putAll(component.geocode(input, new HashMap<>())[0]);

        // The 7 passed here comes back as the ResultID attribute. Side is expected as an empty
        // string, and the extent bounds are checked to within 1e-6.
        Candidate candidate = ConnectorUtil.from(dataMap, 7, null, true);
        assertEquals("1 INFINITE LOOP, CUPERTINO, CA 95014", candidate.getAddress());
        assertEquals(100, candidate.getScore());
        assertEquals(7, candidate.getAttributes().get("ResultID"));
        assertEquals("M", candidate.getAttributes().get("Status"));
        assertEquals("StreetAddress", candidate.getAttributes().get("Addr_type"));
        assertEquals(37.33182, candidate.getAttributes().get("DisplayY"));
        assertEquals("", candidate.getAttributes().get("Side"));
        assertEquals(-122.03208, candidate.getExtent().getXmin(), 1e-6);
        assertEquals(37.33272, candidate.getExtent().getYmax(), 1e-6);
    }
}
