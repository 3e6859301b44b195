/*
 * Exercises the REST location endpoints over HTTP: geocode, reverseGeocode, capabilities,
 * dictionaries, interactive and keyLookup, with JSON or XML chosen by the path suffix. Input the
 * data matches must fail with a 500 whose body names DATA_NOT_LICENSED. Input that matches nothing
 * returns 200 with zero matches. A bad parameter returns 400 with a message that names it.
 */
package com.pb.spectrum.geocoding.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.StartedServer;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The REST jobs of RestLocationService, served by the start; the licences refuse. */
class RestLocationServiceTest extends StartedServer {

    private static final String REFUSED = "DATA_NOT_LICENSED";

    private static void assertError(int status, String text, HttpResponse<String> response) {
        assertEquals(status, response.statusCode(), response.body());
        assertTrue(response.body().contains(text), response.body());
    }

    @Test
    void geocodeByQuery() throws Exception {
        // A database named in the path plus an unmatched address gives a 200 XML body with zero
        // matches. An unknown geocodeType is echoed upper-cased in the 400 message, so foo becomes
        // FOO. An unknown database gives a 500, not a 400.
        assertError(500, REFUSED, get("/geocode.json?mainAddress=350%205th%20Ave&country=USA"));
        HttpResponse<String> empty = get("/database/" + DATABASE + "/geocode.xml?mainAddress=1%20Nowhere&country=USA");
        assertEquals(200, empty.statusCode());
        assertTrue(empty.body().contains("<totalMatches>0</totalMatches>"), empty.body());
        assertError(400, "Invalid geocodeType value: FOO", get("/geocode?mainAddress=x&geocodeType=foo"));
        assertError(500, "Unable to find the nosuch database", get("/database/nosuch/geocode.json?mainAddress=x"));
    }

    @Test
    void geocodeSeveralAddresses() throws Exception {
        assertError(500, REFUSED, post("/geocode.json", "application/json", "{\"addresses\":["
                + "{\"mainAddressLine\":\"1 Nowhere\",\"country\":\"USA\"},{\"mainAddressLine\":\"10 Downing Street\",\"country\":\"GBR\"}]}"));
        // Batch bodies are accepted as JSON or XML, and repeated addresses elements in XML form
        // the list. The split uses limit -1 so trailing pieces are kept; the piece count minus one
        // then gives the number of zero-match responses, two here, one per address.
        HttpResponse<String> empty = post("/geocode.xml", "application/xml", "<geocodeRequest>"
                + "<addresses><mainAddressLine>1 Nowhere</mainAddressLine></addresses>"
                + "<addresses><mainAddressLine>2 Nowhere</mainAddressLine></addresses></geocodeRequest>");
        assertEquals(200, empty.statusCode());
        assertEquals(2, empty.body().split("<totalMatches>0</totalMatches>", -1).length - 1, empty.body());
    }

    @Test
    void reverseGeocode() throws Exception {
        assertError(500, REFUSED, get("/reverseGeocode.json?x=-73.98566&y=40.74844"));
        // the point in the coordinate system that coordSysName names
        assertError(500, REFUSED, get("/reverseGeocode.json?x=-8236046&y=4975307&coordSysName=EPSG:3857"));
        // A point far from the data returns an empty result rather than an error, and omitting x
        // gives a 400 that names x.
        assertEquals("{\"totalMatches\":0,\"candidates\":[]}", get("/reverseGeocode.json?x=10&y=10").body());
        assertError(400, "Invalid x value", get("/reverseGeocode.json?y=10"));
        // The POST carries points as geometry coordinates in longitude, latitude order, and is
        // answered with a responses array holding one entry per point.
        assertError(500, REFUSED, post("/database/" + DATABASE + "/reverseGeocode.json", "application/json",
                "{\"points\":[{\"geometry\":{\"coordinates\":[-0.12763,51.50335]}}]}"));
        assertEquals("{\"responses\":[{\"totalMatches\":0,\"candidates\":[]}]}", post("/reverseGeocode.json", "application/json",
                "{\"points\":[{\"geometry\":{\"coordinates\":[10,10]}}]}").body());
    }

    @Test
    void capabilitiesAndDictionaries() throws Exception {
        // Filtering by country lists only that country and its operations. Filtering by operation
        // lists only the countries that offer it, here USA for interactive.
        assertEquals("{\"countries\":[\"GBR\"],\"operations\":[\"geocode\",\"keyLookup\",\"reverseGeocode\"]}",
                get("/capabilities.json?country=GBR").body());
        assertTrue(get("/capabilities.xml?operation=interactive").body()
                .contains("<countries>USA</countries><operations>interactive</operations>"));
        // Dictionary listings give paths inside the data, such as GEOCOMPLETE/usa.rdx for USA.
        assertTrue(get("/dictionaries.json?country=USA").body().contains("GEOCOMPLETE/usa.rdx"));
        assertTrue(get("/database/" + DATABASE + "/dictionaries.xml").body().contains("<country>GBR</country>"));
    }

    @Test
    void interactiveDropsUnlicensedCandidates() throws Exception {
        // Interactive does not fail with a 500: unlicensed candidates are dropped, leaving zero
        // matches, and the GGM.InvalidLicense header names the country, USA. When nothing matches
        // at all, as for zzz, the header is absent.
        HttpResponse<String> typed = get("/interactive.json?mainAddress=350%205&country=USA");
        assertEquals("USA", typed.headers().firstValue("GGM.InvalidLicense").orElse(null));
        assertEquals("{\"totalMatches\":0,\"candidates\":[]}", typed.body());
        HttpResponse<String> posted = post("/interactive.json", "application/json", "{\"address\":{\"mainAddressLine\":\"empire\"}}");
        assertEquals("USA", posted.headers().firstValue("GGM.InvalidLicense").orElse(null));
        assertTrue(get("/interactive.json?mainAddress=zzz").headers().firstValue("GGM.InvalidLicense").isEmpty());
    }

    @Test
    void keyLookup() throws Exception {
        // A key the data holds is refused. The type value is upper-cased in its 400 message, like
        // geocodeType. An unknown key such as NOPE gives one empty response inside the responses
        // array.
        assertError(500, REFUSED, get("/keyLookup.json?key=P00001&country=USA"));
        assertError(400, "Invalid type value: FOO", get("/keyLookup.json?key=P00001&type=FOO"));
        assertError(500, REFUSED, post("/keyLookup.json", "application/json", "{\"keys\":[{\"value\":\"100023336956\"}]}"));
        assertEquals("{\"responses\":[{\"totalMatches\":0,\"candidates\":[]}]}",
                post("/keyLookup.json", "application/json", "{\"keys\":[{\"value\":\"NOPE\"}]}").body());
    }
}
