/*
 * Exercises the flow connector through the same locator endpoints; its path names the geocode,
 * reverse geocode and suggest services, joined by ~. Capabilities are built from the fields of the
 * named services. Refused records come back as 200 candidates with status U and an empty address
 * rather than as errors. The last test drives ReverseGeocodeHandler and SuggestHandler directly,
 * using a ProductServiceManager lambda that records the options it receives and returns a response
 * without records.
 */
package com.pb.spectrum.geocoding.rest.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.geocoding.rest.connector.adapter.ReverseGeocodeHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.SuggestHandler;
import com.pb.spectrum.platform.server.StartedServer;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.impl.HttpHeadersImpl;
import org.apache.cxf.message.MessageImpl;
import org.junit.jupiter.api.Test;

/** The flow connector over the start's named services; the stage licences refuse. */
class LocatorFlowConnectorServiceTest extends StartedServer {

    /**
     * The services are listed by position. An empty position, as in ~ReverseGeocodeAddress, leaves
     * that operation without a service.
     */
    private static final String SERVICES = "/flow-connector/GeocodeAddress~ReverseGeocodeAddress~SuggestAddress/arcgis/rest";
    private static final String LOCATOR = SERVICES + "/services/PBLocator/GeocodeServer";
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Fails on any status other than 200, showing the body, before parsing, so every caller also
     * asserts success.
     */
    private static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    /**
     * An unmatched candidate must have Status U and an empty address string.
     */
    private static void assertUnmatched(JsonNode candidate) {
        assertEquals("U", candidate.get("attributes").get("Status").asText(), candidate.toString());
        assertEquals("", candidate.get("address").asText());
    }

    @Test
    void info() throws Exception {
        assertEquals(10.51, json(get(SERVICES + "/info")).get("currentVersion").asDouble());
    }

    @Test
    void capabilitiesComeFromTheServicesWadl() throws Exception {
        JsonNode capabilities = json(get(LOCATOR + "?f=json"));
        List<String> fields = new ArrayList<>();
        capabilities.get("candidateFields").forEach(field -> fields.add(field.get("name").asText()));
        // containsAll ignores order and extra fields, so only these four candidate fields must be
        // present; the address fields are counted exactly.
        assertTrue(fields.containsAll(List.of("DisplayX", "DisplayY", "FormattedStreetAddress", "CoordinateSystemName")), fields.toString());
        assertEquals(8, capabilities.get("addressFields").size());
        assertTrue(post(LOCATOR + "/addressFields", FORM, "f=json").body().contains("\"CoordinateSystemName\""));

        // An unknown service name in the path, Nope, gives a 500 whose body names
        // INVALID_CONFIGURATION.
        HttpResponse<String> unknown = get("/flow-connector/Nope~ReverseGeocodeAddress/arcgis/rest/services/PBLocator/GeocodeServer");
        assertEquals(500, unknown.statusCode());
        assertTrue(unknown.body().contains("INVALID_CONFIGURATION"), unknown.body());
    }

    @Test
    void refusedRecordsComeBackUnmatched() throws Exception {
        JsonNode found = json(get(LOCATOR + "/findAddressCandidates?SingleLine=350%205th%20Ave&countryCode=USA"));
        assertUnmatched(found.get("candidates").get(0));
        assertUnmatched(json(post(LOCATOR + "/findAddressCandidates", FORM, "Address=1+Nowhere&outSR=3857")).get("candidates").get(0));

        // The two records spell the ID key differently, OBJECTID and ObjectID, and the first has
        // no country; the second location's ResultID is checked as 2.
        String records = "{\"records\":[{\"attributes\":{\"OBJECTID\":1,\"SingleLine\":\"1 Nowhere\"}},"
                + "{\"attributes\":{\"ObjectID\":2,\"SingleLine\":\"350 5th Ave\",\"CountryCode\":\"USA\"}}]}";
        JsonNode batch = json(post(LOCATOR + "/geocodeAddresses", FORM, "addresses=" + URLEncoder.encode(records, StandardCharsets.UTF_8)));
        assertEquals(2, batch.get("locations").size());
        assertEquals(2, batch.get("locations").get(1).get("attributes").get("ResultID").asInt());
        assertUnmatched(batch.get("locations").get(1));
        // A value that is not JSON gives a 400 rather than an unmatched result.
        HttpResponse<String> notJson = get(LOCATOR + "/geocodeAddresses?addresses=notjson");
        assertEquals(400, notJson.statusCode(), notJson.body());

        // Suggest returns one suggestion with empty text rather than an empty list.
        assertEquals("", json(get(LOCATOR + "/suggest?text=EMP")).get("suggestions").get(0).get("text").asText());

        // With the reverse service refused, Match_addr holds the input location text and the
        // location reports wkid 4326.
        JsonNode reverse = json(post(LOCATOR + "/reverseGeocode", FORM, "location=-73.98566,40.74844"));
        assertEquals("-73.98566,40.74844", reverse.get("address").get("Match_addr").asText());
        assertEquals(4326, reverse.get("location").get("spatialReference").get("wkid").asInt());
    }

    @Test
    void aPathWithoutGeocodeServiceIsAConfigurationError() throws Exception {
        HttpResponse<String> response = get("/flow-connector/~ReverseGeocodeAddress/arcgis/rest/services/PBLocator/GeocodeServer"
                + "/findAddressCandidates?SingleLine=x");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("Could not resolve name for service type GEO"), response.body());
    }

    @Test
    void handlersReadTheOptionsAndAServiceResponseWithoutRecords() {
        Map<String, String> options = new HashMap<>();
        // The lambda copies each options map it receives into options, so the test can inspect
        // them afterwards, and returns null records with the message no records.
        ProductServiceManager noRecords = (name, dataMaps, requestOptions) -> {
            options.putAll(requestOptions);
            return new ProductServiceResponse(name, null, "no records");
        };
        ReverseParams reverse = new ReverseParams();
        reverse.setLocation("-73.98566,40.74844");
        // Setting returnIntersection to false must keep USA.FIND_NEAREST_INTERSECTION out of the
        // options sent to the service.
        reverse.setReturnIntersection("false");
        Response reversed = new ReverseGeocodeHandler(noRecords).reverseGeocode(reverse, new HttpHeadersImpl(new MessageImpl()), "~Reverse");
        assertEquals(200, reversed.getStatus(), String.valueOf(reversed.getEntity()));
        assertFalse(options.containsKey("USA.FIND_NEAREST_INTERSECTION"), options.toString());

        SuggestParams suggest = new SuggestParams();
        suggest.setText("EMP");
        // The path ~~Suggest puts the suggest service in third position, matching the service
        // order used above. Without records the suggestions list is empty, unlike the single
        // empty-text suggestion seen over HTTP.
        Response suggested = new SuggestHandler(noRecords).suggest(suggest, new HttpHeadersImpl(new MessageImpl()), "~~Suggest");
        assertEquals(200, suggested.getStatus(), String.valueOf(suggested.getEntity()));
        assertEquals("{\"suggestions\":[]}", suggested.getEntity());
    }
}
