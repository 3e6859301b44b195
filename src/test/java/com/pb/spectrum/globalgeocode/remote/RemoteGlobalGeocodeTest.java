/*
 * Tests the component built by StartedServer.component from a data folder and Properties, calling
 * its forward, reverse, interactive, find nearest, key lookup, capabilities and metadata methods
 * directly. One component on stubs/data is shared by most tests. Tests that need other data write
 * their own data sets into a temporary folder and build a new component on it. A data set is a
 * folder holding a dictionarydesc.properties that names its countries and a pipe-separated
 * records.txt.
 */
package com.pb.spectrum.globalgeocode.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g1.dcg.component.Expirable;
import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.component.VersionInfo;
import com.mapinfo.dto.Address;
import com.mapinfo.dto.DistanceUnit;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.Key;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.Candidate;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.Points;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.dto.rest.geometries.GeoPos;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.globalgeocode.component.DictionaryInfo;
import com.pb.spectrum.platform.server.StartedServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The component as the server creates it, on the sample data, behind the licence check. */
class RemoteGlobalGeocodeTest {

    /**
     * The column order of records.txt. Record lines must follow it, with empty fields left between
     * pipes; for example K1||1|HIGH STREET|ENGLAND||OXFORD|... leaves placeName, areaName2 and
     * areaName4 empty.
     */
    private static final String RECORD_HEADER = "# key|placeName|addressNumber|streetName|areaName1|areaName2|areaName3|"
            + "areaName4|postCode1|postCode2|x|y|precisionCode|category\n";

    /**
     * Created once before all tests and shared by the tests that read stubs/data.
     */
    private static RemoteGlobalGeocode component;

    /**
     * JUnit gives each test a fresh temporary folder for the data sets it writes.
     */
    @TempDir
    Path folder;

    @BeforeAll
    static void initialize() {
        component = StartedServer.component("stubs/data", new Properties());
    }

    /**
     * Builds a request holding one address. Either argument may be null, as the null address line
     * below shows.
     */
    private static GeocodeRequest geocodeRequest(String mainAddressLine, String country) {
        Address address = new Address();
        address.setMainAddressLine(mainAddressLine);
        address.setCountry(country);
        GeocodeRequest request = new GeocodeRequest();
        request.getAddresses().add(address);
        return request;
    }

    /**
     * Creates the folder if needed and writes a one-country data set, putting the column header
     * before the records.
     */
    private static void writeDataSet(Path folder, String country, String records) throws IOException {
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("dictionarydesc.properties"), "supportedCountries=" + country + "\n");
        Files.writeString(folder.resolve("records.txt"), RECORD_HEADER + records);
    }

    @Test
    void forwardGeocodeFindsOnlyWhatTheDataHolds() throws Exception {
        // The two-letter code US is accepted, and the candidate reports USA with coordinates in
        // longitude, latitude order under EPSG:4326.
        GeocodeServiceResponse found = component.geocodeRest(geocodeRequest("350 5th Ave, New York", "US"));
        assertEquals(1, found.getTotalMatches());
        Candidate candidate = found.getCandidates().get(0);
        assertEquals("NEW YORK", candidate.getAddress().getAreaName3());
        assertEquals("USA", candidate.getAddress().getCountry());
        assertEquals(Arrays.asList(-73.98566, 40.74844), candidate.getGeometry().getCoordinates());
        assertEquals("EPSG:4326", candidate.getGeometry().getCrs().getProperties().getName());
        assertTrue(candidate.getMatching().isMatchOnAddressNumber());

        // A different house number, a country without the record, and a null address line each
        // give zero matches rather than an error.
        assertEquals(0, component.geocodeRest(geocodeRequest("351 5th Ave", "USA")).getTotalMatches());
        assertEquals(0, component.geocodeRest(geocodeRequest("350 5th Ave", "GBR")).getTotalMatches());
        assertEquals(0, component.geocodeRest(geocodeRequest(null, "USA")).getTotalMatches());
    }

    @Test
    void reverseGeocodeFindsTheNearestRecordWithinTheDistance() throws Exception {
        ReverseGeocodeRequest request = new ReverseGeocodeRequest();
        Points near = new Points();
        near.setGeometry(new GeoPos());
        // The near point is about 0.00005 degrees of latitude from the Downing Street record. The
        // far point is about 0.01 degrees north of it, roughly 1.1 km, which is outside the
        // default reach but within the 2 km set below.
        near.getGeometry().setCoordinates(Arrays.asList(-0.1277, 51.5034));
        Points far = new Points();
        far.setGeometry(new GeoPos());
        far.getGeometry().setCoordinates(Arrays.asList(-0.1277, 51.5134));
        request.getPoints().add(near);
        request.getPoints().add(far);

        // Responses come back one per point, in request order.
        List<GeocodeServiceResponse> responses = component.reverseGeocodeMultipleRest(request).getResponses();
        assertEquals("DOWNING STREET", responses.get(0).getCandidates().get(0).getAddress().getStreetName());
        assertEquals(0, responses.get(1).getTotalMatches());

        request.setPreferences(new Preferences());
        request.getPreferences().setDistance(2.0);
        request.getPreferences().setDistanceUnits(DistanceUnit.KILOMETER);
        // Raising the distance to 2 kilometres brings the far point within reach.
        assertEquals(1, component.reverseGeocodeMultipleRest(request).getResponses().get(1).getTotalMatches());
    }

    @Test
    void interactiveCompletesWhatWasTyped() throws Exception {
        InteractiveRequest request = new InteractiveRequest();
        request.setAddress(new Address());
        // Lower-case partial input matches the upper-case record, and the record's category is
        // reported as the CATEGORY custom field.
        request.getAddress().setMainAddressLine("empire st");
        GeocodeServiceResponse response = component.interactive(request);
        assertEquals(1, response.getTotalMatches());
        assertEquals("EMPIRE STATE BUILDING", response.getCandidates().get(0).getAddress().getPlaceName());
        assertEquals("LANDMARK", response.getCandidates().get(0).getAddress().getCustomFields().get("CATEGORY"));

        request.getAddress().setMainAddressLine("350 5");
        // 350 5 matches two records, and zzz matches none.
        assertEquals(2, component.interactive(request).getTotalMatches());
        request.getAddress().setMainAddressLine("zzz");
        assertEquals(0, component.interactive(request).getTotalMatches());
    }

    @Test
    void findNearestGivesPointsOfInterestByDistance() throws Exception {
        FindNearestRequest request = new FindNearestRequest();
        // Origins are given as longitude, latitude. Candidates come nearest first, capped at 2 by
        // maxReturnedCandidates, with the distance and its unit given as text in custom fields.
        request.setOrigins(Arrays.asList(-73.9830, 40.7535));
        request.setPreferences(new Preferences());
        request.getPreferences().setMaxReturnedCandidates(2);
        List<Candidate> nearest = component.findNearest(request).getCandidates();
        assertEquals(Arrays.asList("BRYANT PARK", "GRAND CENTRAL TERMINAL"),
                Arrays.asList(nearest.get(0).getAddress().getPlaceName(), nearest.get(1).getAddress().getPlaceName()));
        assertEquals("METER", nearest.get(0).getAddress().getCustomFields().get("DISTANCE_UNIT"));
        // Bryant Park is about 56 metres from the origin, checked to within 1 metre.
        assertEquals(56.1, Double.parseDouble(nearest.get(0).getAddress().getCustomFields().get("DISTANCE")), 1.0);

        // A limit of 0.1 kilometre, that is 100 metres, keeps only Bryant Park at about 56 metres.
        request.getPreferences().setDistance(0.1);
        request.getPreferences().setDistanceUnits(DistanceUnit.KILOMETER);
        assertEquals(1, component.findNearest(request).getTotalMatches());
    }

    @Test
    void keyLookupFindsTheKeyOfTheTypeTheDataHolds() throws Exception {
        KeyLookupRequest request = new KeyLookupRequest();
        Key key = new Key();
        key.setValue("P00003");
        request.setKeys(new ArrayList<>(Arrays.asList(key)));
        assertEquals("CUPERTINO", component.keyLookup(request).getCandidates().get(0).getAddress().getAreaName3());
        // Setting the type to UPRN makes the same key find nothing.
        request.setType("UPRN");
        assertEquals(0, component.keyLookup(request).getTotalMatches());
    }

    @Test
    void hashMapGeocodeGivesRowsInTheClientCoordinateSystem() throws Exception {
        HashMap<String, Object> input = new HashMap<>();
        input.put("MainAddressLine", "10 Downing Street");
        input.put("PostCode1", "sw1a2aa");
        HashMap<String, String> options = new HashMap<>();
        // clientCoordSysName sets the coordinate system of X and Y in the rows, which come back as
        // strings. For example, -0.12763 degrees becomes about -14208 metres, and the name is
        // echoed exactly as given, in lower case.
        options.put("clientCoordSysName", "epsg:3857");
        HashMap[] rows = component.geocode(input, options);
        assertEquals(1, rows.length);
        assertEquals("10 DOWNING STREET", rows[0].get("FormattedStreetAddress"));
        assertEquals("LONDON, ENGLAND SW1A 2AA", rows[0].get("FormattedLocationAddress"));
        assertEquals("GBR", rows[0].get("Country"));
        assertEquals("epsg:3857", rows[0].get("CoordinateSystemName"));
        assertEquals(-14208.0, Double.parseDouble((String) rows[0].get("X")), 1.0);
        assertEquals(6710818.2, Double.parseDouble((String) rows[0].get("Y")), 1.0);
    }

    @Test
    void capabilitiesComeFromTheConfiguredData() throws Exception {
        // Null filters list every country and operation. A country without data, FRA, throws
        // GeocodingException with COUNTRY_NOT_SUPPORTED instead of returning an empty list.
        GeocodeCapabilitiesResponse all = component.getCapabilitiesRest(null, null, null);
        assertEquals(Arrays.asList("GBR", "USA"), all.getCountries());
        assertEquals(Arrays.asList("findNearest", "geocode", "interactive", "keyLookup", "reverseGeocode"), all.getOperations());
        assertEquals(Arrays.asList("geocode"), component.getCapabilitiesRest("GBR", "geocode", null).getOperations());
        GeocodingException e = assertThrows(GeocodingException.class, () -> component.getCapabilitiesRest("FRA", null, null));
        assertEquals(ExceptionCode.COUNTRY_NOT_SUPPORTED, e.getFaultInfo());
    }

    @Test
    void dictionariesAreEnhancedFromTheMetadata() throws Exception {
        // Picks the dictionary whose path ends with USA. Its path is absolute, and its vintage and
        // description come from the data's metadata.
        DictionaryInfo usa = component.getConfiguredDictionaries().get("USA").stream()
                .filter(d -> d.getPath().endsWith("USA")).findFirst().get();
        assertEquals(Path.of("stubs/data/USA").toAbsolutePath().toString(), usa.getPath());
        assertEquals("2026.12", usa.getVintage());
        assertEquals("USA", usa.getDescription());
    }

    @Test
    void versionAndExpirationComeFromTheMetadata() throws Exception {
        // Name and version come from the metadata of stubs/data, and its expiration status checks
        // as VALID.
        VersionInfo version = component.getVersionInfo().getChildren().get(0);
        assertEquals("GGM sample data", version.getName());
        assertEquals("2026.12", version.getVersion());
        assertEquals("stand-in 1.0", version.getAttributes().get("engineVersion"));
        assertEquals(Expirable.STATUS.VALID, component.getExpirationInfo().check());

        // The metadata.json written here has an expiration date in the past, so the check gives
        // EXPIRED, though not fatally expired.
        writeDataSet(folder.resolve("USA"), "USA", "");
        Files.writeString(folder.resolve("metadata.json"), "{\"name\":\"old\",\"vintage\":\"2019.01\","
                + "\"expiration\":\"2020-01-31T00:00:00.000Z\",\"ext\":{\"products\":[{\"datasetPath\":\"/USA\"}]}}");
        ExpirationInfo expiration = StartedServer.component(folder.toString(), new Properties()).getExpirationInfo();
        assertEquals(Expirable.STATUS.EXPIRED, expiration.check());
        assertFalse(expiration.isFatallyExpired());
    }

    @Test
    void excludedFoldersAndCustomDataSetsChangeTheScan() throws Exception {
        // Three data sets: GBR and USA in the base folder, plus a custom folder also for GBR.
        writeDataSet(folder.resolve("GBR"), "GBR", "K1||1|HIGH STREET|ENGLAND||OXFORD||OX1 4AP||-1.2577|51.7520|S5|\n");
        writeDataSet(folder.resolve("USA"), "USA", "K2||1|MAIN ST|VT||BURLINGTON||05401||-73.21|44.47|S5|\n");
        writeDataSet(folder.resolve("custom"), "GBR", "K3||2|HIGH STREET|ENGLAND||OXFORD||OX1 4AP||-1.2575|51.7521|S5|\n");
        Properties properties = new Properties();
        // BASE_DB_EXCLUDES0 names folders to skip, separated by semicolons. CUSTOM_DATA_COUNTRY1
        // with GBR_CUSTOM_DATA_PATH1 adds the custom folder for GBR even though the scan excludes
        // it.
        properties.setProperty("BASE_DB_EXCLUDES0", "USA;custom");
        properties.setProperty("CUSTOM_DATA_COUNTRY1", "GBR");
        properties.setProperty("GBR_CUSTOM_DATA_PATH1", folder.resolve("custom").toString());
        RemoteGlobalGeocode scanned = StartedServer.component(folder.toString(), properties);

        // Only GBR remains. 2 High Street is found in the custom set and 1 High Street in the base
        // set.
        assertEquals(Arrays.asList("GBR"), scanned.getCapabilitiesRest(null, null, null).getCountries());
        assertEquals(1, scanned.geocodeRest(geocodeRequest("2 High Street", "GBR")).getTotalMatches());
        assertEquals(1, scanned.geocodeRest(geocodeRequest("1 High Street", "GBR")).getTotalMatches());
    }
}
