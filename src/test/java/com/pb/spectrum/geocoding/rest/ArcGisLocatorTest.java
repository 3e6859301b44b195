/*
 * Drives the locator endpoints under /arcgis/rest over HTTP through the get and post helpers of
 * StartedServer, and checks status codes, bodies and headers. Service info and capabilities answer
 * normally. Geocoding operations on addresses the data holds fail with a 500 that carries the
 * licence refusal text, while input that matches nothing returns an empty result. The last test
 * skips HTTP: it calls the component and GeocodeAdapter directly to check how engine answers are
 * written out.
 */
package com.pb.spectrum.geocoding.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.StartedServer;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

/** The ArcGIS locator of RestLocationService, served by the start; the licences refuse. */
class ArcGisLocatorTest extends StartedServer {

    private static final String LOCATOR = "/arcgis/rest/services/PBLocator/GeocodeServer";
    private static final String FORM = "application/x-www-form-urlencoded";
    /**
     * Text that a refused body must contain; assertError only checks containment, so extra
     * wrapping around the message does not break these tests.
     */
    private static final String REFUSED = "Feature ELS of module KGL is not licensed";

    /**
     * The body is passed as the failure message, so a wrong status shows what the server actually
     * sent.
     */
    private static void assertError(int status, String text, HttpResponse<String> response) {
        assertEquals(status, response.statusCode(), response.body());
        assertTrue(response.body().contains(text), response.body());
    }

    /**
     * Builds the form value of a geocodeAddresses batch, where each single line becomes one record
     * with CountryCode USA and OBJECTID set to its 1-based position. For example, addresses("a",
     * "b") gives records with OBJECTID 1 and 2. The JSON is URL-encoded as a whole only after the
     * closing brackets are appended. Lines are inserted without escaping, so they must not hold
     * quotes or backslashes.
     */
    private static String addresses(String... singleLines) {
        StringBuilder records = new StringBuilder("{\"records\":[");
        for (int i = 0; i < singleLines.length; i++) {
            // A comma goes before every record except the first, which keeps the array valid JSON.
            records.append(i == 0 ? "" : ",").append(String.format(
                    "{\"attributes\":{\"OBJECTID\":%d,\"SingleLine\":\"%s\",\"CountryCode\":\"USA\"}}", i + 1, singleLines[i]));
        }
        return "addresses=" + URLEncoder.encode(records.append("]}").toString(), StandardCharsets.UTF_8);
    }

    @Test
    void infoAndCapabilities() throws Exception {
        // Checked by prefix, so the field order of the serialized info object matters.
        assertTrue(get("/arcgis/rest/info").body().startsWith("{\"currentVersion\":10.51"));
        JsonNode capabilities = new ObjectMapper().readTree(get(LOCATOR + "?f=json").body());
        // The indexes fix the field order: CountryCode must be the first address field and
        // Match_addr the third candidate field.
        assertEquals("CountryCode", capabilities.get("addressFields").get(0).get("name").asText());
        assertEquals("Match_addr", capabilities.get("candidateFields").get(2).get("name").asText());
        assertEquals(4326, capabilities.get("spatialReference").get("wkid").asInt());
        assertTrue(get(LOCATOR + "/addressFields?f=json").body().contains("\"singleLineAddressField\""));
        // The same locator path under /database/<name> selects a database. A callback parameter
        // turns the reply into JSONP, wrapped as show(...) and served as application/javascript.
        HttpResponse<String> jsonp = get("/database/" + DATABASE + LOCATOR + "/addressFields?f=json&callback=show");
        assertEquals("application/javascript", jsonp.headers().firstValue("Content-Type").get());
        assertTrue(jsonp.body().startsWith("show({\"currentVersion\""), jsonp.body());
        // A form POST with f=json must give the same capabilities as the GET.
        assertTrue(post(LOCATOR, FORM, "f=json").body().contains("\"singleLineAddressField\""));
    }

    @Test
    void findAddressCandidates() throws Exception {
        // A US address the data holds is refused with 500, but an address with no match needs no
        // licence and yields an empty candidates list. Its outSR of 102100 is reported back as
        // wkid and latestWkid 3857.
        assertError(500, REFUSED, get(LOCATOR + "/findAddressCandidates?SingleLine=350%205th%20Ave&countryCode=USA"));
        assertEquals("{\"spatialReference\":{\"wkid\":3857,\"latestWkid\":3857},\"candidates\":[]}",
                get("/database/" + DATABASE + LOCATOR + "/findAddressCandidates?Address=1%20Nowhere&outSR=102100").body());
        assertError(500, REFUSED, post(LOCATOR + "/findAddressCandidates", FORM, "SingleLine=350+5th+Ave&countryCode=USA"));
    }

    @Test
    void suggestIsRefusedAtOnce() throws Exception {
        // Even text that matches nothing is refused here, unlike find and reverse, which return
        // empty results for unmatched input.
        assertError(500, REFUSED, get(LOCATOR + "/suggest?text=zzz"));
    }

    @Test
    void reverseGeocode() throws Exception {
        // A point on a record is refused, while the point 10,10, far from any record, returns an
        // empty object. The POST sends location as JSON with its own spatial reference instead of
        // x,y text.
        assertError(500, REFUSED, get(LOCATOR + "/reverseGeocode?location=-73.98566,40.74844"));
        assertEquals("{}", get(LOCATOR + "/reverseGeocode?location=10,10").body());
        assertEquals("{}", post(LOCATOR + "/reverseGeocode", FORM,
                "location=" + URLEncoder.encode("{\"x\":10,\"y\":10,\"spatialReference\":{\"wkid\":4326}}", StandardCharsets.UTF_8)).body());
    }

    @Test
    void geocodeAddresses() throws Exception {
        // Each batch holds one address the data matches, so the whole batch is refused even though
        // the other record has no match.
        assertError(500, REFUSED, get(LOCATOR + "/geocodeAddresses?" + addresses("1 Nowhere", "350 5th Ave")));
        assertError(500, REFUSED, post(LOCATOR + "/geocodeAddresses", FORM, addresses("1 Nowhere", "350 5th Ave")));
        // A request without an addresses parameter is rejected as client input with 400.
        assertError(400, "Invalid addresses value", get(LOCATOR + "/geocodeAddresses?f=json"));
    }

    @Test
    void engineAnswersAsGeocodeAdapterWritesThem() throws Exception {
        // The component is called directly rather than over HTTP, and these calls return
        // candidates instead of the refusals seen above.
        RemoteGlobalGeocode component = StartedServer.component("stubs/data", new Properties());
        MultivaluedHashMap<String, String> headers = new MultivaluedHashMap<>();

        FindAddressParams find = new FindAddressParams();
        find.setSingleLine("350 5th Ave");
        find.setOutSr("102100");
        find.setCallback("cb");
        // With a callback set, the writer wraps the JSON as cb(...). The substring from 3 to
        // length minus 2 removes "cb(" and the two closing characters, so "cb({...});" keeps just
        // "{...}".
        Response written = GeocodeAdapter.findAddressCandidates(find, component.findAddressCandidates(find), headers);
        assertEquals("application/javascript", written.getMediaType().toString());
        String body = (String) written.getEntity();
        JsonNode candidates = new ObjectMapper().readTree(body.substring(3, body.length() - 2));
        // An outSR of 102100 is answered as wkid 3857. The x value is -73.98566 degrees in radians
        // times 6378137 metres, about -8236046, and is checked to within 1.
        assertEquals(3857, candidates.get("spatialReference").get("wkid").asInt());
        JsonNode candidate = candidates.get("candidates").get(0);
        assertEquals("350 5TH AVE, NEW YORK, NY 10118", candidate.get("address").asText());
        assertEquals(-8236046.0, candidate.get("location").get("x").asDouble(), 1.0);
        assertEquals("USA", candidate.get("attributes").get("Country").asText());
        assertEquals("PointAddress", candidate.get("attributes").get("Addr_type").asText());
        // The extent must reach west of the point, so it cannot be a zero-size box at the
        // location.
        assertTrue(candidate.get("extent").get("xmin").asDouble() < -8236046.0);

        SuggestParams suggest = new SuggestParams();
        suggest.setText("grand");
        // The whole suggest reply is compared as exact text, so key order and the absence of other
        // fields are part of what is checked.
        assertEquals("{\"suggestions\":[{\"text\":\"GRAND CENTRAL TERMINAL, 89 E 42ND ST, NEW YORK, NY 10017, USA\","
                + "\"magicKey\":\"G00003\"}]}", GeocodeAdapter.suggest(suggest, component.suggest(suggest), headers).getEntity());

        ReverseParams reverse = new ReverseParams();
        // The input is in 102100 metres, yet the returned location x is checked as -0.12763, which
        // is in degrees.
        reverse.setLocation("{\"x\":-14208,\"y\":6710818,\"spatialReference\":{\"wkid\":102100}}");
        JsonNode address = new ObjectMapper().readTree((String) GeocodeAdapter.reverseGeocode(reverse,
                component.reverseGeocode(reverse), headers).getEntity());
        assertEquals("GBR", address.get("address").get("CountryCode").asText());
        assertEquals(-0.12763, address.get("location").get("x").asDouble(), 1e-6);
    }
}
