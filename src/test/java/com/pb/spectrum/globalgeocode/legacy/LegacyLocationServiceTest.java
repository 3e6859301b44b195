/*
 * Requests legacy results over HTTP with dotted Data and Option parameters and checks the
 * output_port rows in JSON and XML. Interactive input returns a single failure row. FindNearestPOI
 * returns points of interest, and reports invalid input as a failure row inside the body.
 */
package com.pb.spectrum.globalgeocode.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.StartedServer;

import org.junit.jupiter.api.Test;

/** The legacy GeoComplete results, served by the start. */
class LegacyLocationServiceTest extends StartedServer {

    /**
     * The format and the origin latitude are placeholders, so one call can pass a number and
     * another the invalid text abc.
     */
    private static final String NEAREST = "/legacy/results.%s?Option.GeoCompleteLevel=FindNearestPOI"
            + "&Data.OriginLatitude=%s&Data.OriginLongitude=-73.9857&Option.MaxCandidates=2";

    @Test
    void interactiveCandidatesAreUnlicensed() throws Exception {
        assertEquals("{\"output_port\":[{\"Status\":\"F\",\"Status.Code\":\"No match found\","
                + "\"Status.Description\":\"No Candidates Returned\"}]}",
                get("/legacy/results.json?Data.AddressLine1=EMP&Data.Country=USA").body());
    }

    @Test
    void findNearestGivesThePointsOfInterest() throws Exception {
        String json = get(String.format(NEAREST, "json", "40.7484")).body();
        assertTrue(json.startsWith("{\"output_port\":[{\"AddressLine1\":\"350 5TH AVE\""), json);
        assertTrue(json.contains("\"FirmName\":\"BRYANT PARK\""), json);
        assertTrue(json.contains("\"DistanceUnit\":\"METER\""), json);
        String xml = get(String.format(NEAREST, "xml", "abc")).body();
        assertTrue(xml.contains("<Status>F</Status><Status.Code>INVALID_CLIENT_INPUT</Status.Code>"
                + "<Status.Description>Invalid Data.OriginLatitude value: abc</Status.Description>"), xml);
    }
}
