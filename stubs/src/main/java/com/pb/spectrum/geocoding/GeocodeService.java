// Stand-in for the vendor geocoding engine (loaded by name by RemoteGlobalGeocode): answers every Geocoder call
// from the plain-text records of the configured data sets with one matching routine.
package com.pb.spectrum.geocoding;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.metadata.Field;
import com.mapinfo.arcgis.rest.AddressField;
import com.mapinfo.arcgis.rest.BatchRequest;
import com.mapinfo.arcgis.rest.CandidateResponse;
import com.mapinfo.arcgis.rest.CandidateResponseBatch;
import com.mapinfo.arcgis.rest.CapabilitiesResponse;
import com.mapinfo.arcgis.rest.CoordsysUtil;
import com.mapinfo.arcgis.rest.LocationSpatial;
import com.mapinfo.arcgis.rest.Record;
import com.mapinfo.arcgis.rest.ReverseResponse;
import com.mapinfo.arcgis.rest.SpatialReference;
import com.mapinfo.arcgis.rest.SuggestResponse;
import com.mapinfo.arcgis.rest.Suggestion;
import com.mapinfo.dto.Address;
import com.mapinfo.dto.CapabilitiesRequest;
import com.mapinfo.dto.ConfiguredDictionaryRequest;
import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.dto.FieldsMatching;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.Key;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.rest.Candidate;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.Points;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.dto.rest.geometries.Crs;
import com.mapinfo.dto.rest.geometries.GeoPos;
import com.mapinfo.dto.rest.geometries.Properties;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.api.Preferences;
import com.mapinfo.geocode.util.GeocodeUtils;
import com.mapinfo.midev.geometry.IPoint;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.adapter.Geometry;
import com.pb.spectrum.geocoding.rest.connector.http.CapabilitiesFieldHandler;
import com.pb.spectrum.globalgeocode.common.GeocodingHelper;
import com.pb.spectrum.globalgeocode.component.DictionaryInfo;
import com.pb.spectrum.globalgeocode.component.Geocoder;
import com.pb.spectrum.globalgeocode.component.InternalLicense;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads each configured country's pipe-separated record file into memory when
 * setGeocodingConfiguration runs, so every lookup before that call finds nothing, and a second
 * call appends the rows again rather than replacing them. All requests then go through find:
 * uppercased, space-collapsed field equality for geocoding, prefix matching for interactive and
 * suggest calls, key equality for key lookups, and great-circle distance from a WGS84 origin for
 * reverse and nearest searches, nearest first. Results become HashMap rows, REST candidates or
 * ArcGIS answers. HashMap rows always report MatchScore 100, and both default-preference getters
 * return null.
 */
public class GeocodeService implements Geocoder {

    private static final String WGS84 = "EPSG:4326";
    private static final String[] COLUMNS = {"Key", "PlaceName", "AddressNumber", "StreetName", "AreaName1", "AreaName2",
            "AreaName3", "AreaName4", "PostCode1", "PostCode2", "X", "Y", "PrecisionCode", "Category"};
    private static final String[] ROW_FIELDS = {"MainAddressLine", "AddressLastLine", "FormattedStreetAddress",
            "FormattedLocationAddress", "AddressNumber", "StreetName", "PlaceName", "AreaName1", "AreaName2", "AreaName3",
            "AreaName4", "PostCode1", "PostCode2", "Country", "X", "Y", "PrecisionCode", "MatchScore", "CoordinateSystemName"};
    private static final String[] ADDRESS_INPUTS = {"MainAddressLine", "AddressLastLine", "PlaceName", "AreaName1",
            "AreaName2", "AreaName3", "AreaName4", "PostCode1", "PostCode2"};
    private static final double DEFAULT_REVERSE_METERS = 150;
    // the engine logs under the module's logging root, which the logging bean switches
    private static final Logger LOG = LoggerFactory.getLogger("com.mapinfo.geocode");

    /** Records by country: the forward/reverse/key data sets and the interactive (GEOCOMPLETE) ones. */
    private final Map<String, List<Map<String, String>>> records = new TreeMap<>();
    private final Map<String, List<Map<String, String>>> interactiveRecords = new TreeMap<>();
    private final HashMap<String, InternalLicense> licenses = new HashMap<>();
    private final HashMap<String, InternalLicense> interactiveLicenses = new HashMap<>();
    private final Map<String, List<String>> dictionaries = new TreeMap<>();

    public static GeocodeService getInstance() {
        return new GeocodeService();
    }

    @Override
    public void setGeocodingConfiguration(GeocodingConfiguration configuration) throws GeocodingException {
        load(configuration.getCountryProperties(), records, licenses);
        load(configuration.getCountryPropertiesInteractive(), interactiveRecords, interactiveLicenses);
    }

    private void load(Map<String, java.util.Properties> countries, Map<String, List<Map<String, String>>> target,
                      HashMap<String, InternalLicense> licenseMap) throws GeocodingException {
        for (Map.Entry<String, java.util.Properties> country : countries.entrySet()) {
            int count = Integer.parseInt(country.getValue().getProperty("DICTIONARY_COUNT", "0"));
            for (int i = 1; i <= count; i++) {
                Path dataSet = Paths.get(country.getValue().getProperty("DICTIONARY_PATH" + i));
                Path folder = Files.isDirectory(dataSet) ? dataSet : dataSet.getParent();
                Path file = Files.isDirectory(dataSet) ? dataSet.resolve("records.txt") : dataSet;
                Path descPath = folder.resolve("dictionarydesc.properties");
                java.util.Properties desc = Files.exists(descPath) ? GeocodingHelper.loadProperties(descPath) : new java.util.Properties();
                dictionaries.computeIfAbsent(country.getKey(), k -> new ArrayList<>()).add(dataSet.toString());
                InternalLicense license = licenseMap.computeIfAbsent(country.getKey(), k -> new InternalLicense());
                if (license.getLicenseList() == null) {
                    license.setLicenseList(new HashSet<>());
                }
                if (desc.getProperty("internalProductCode") != null) {
                    license.getLicenseList().addAll(Arrays.asList(desc.getProperty("internalProductCode").split(",")));
                }
                List<Map<String, String>> list = target.computeIfAbsent(country.getKey(), k -> new ArrayList<>());
                if (Files.exists(file)) {
                    try {
                        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                            if (!line.isBlank() && !line.startsWith("#")) {
                                String[] values = line.split("\\|", -1);
                                Map<String, String> record = new HashMap<>();
                                for (int c = 0; c < COLUMNS.length; c++) {
                                    record.put(COLUMNS[c], c < values.length ? values[c].trim() : "");
                                }
                                record.put("Country", country.getKey());
                                record.put("KeyType", desc.getProperty("keyType", ""));
                                list.add(record);
                            }
                        }
                    } catch (IOException e) {
                        throw new GeocodingException("Error initializing data manager: " + e.getMessage(),
                                ExceptionCode.INVALID_CONFIGURATION, e);
                    }
                }
            }
        }
    }

    // ---- the one matching routine -------------------------------------------------------------------------------

    /**
     * Records of the country (all countries when none is given) that pass the filter; nearest first and within the
     * distance when an origin (EPSG:4326) is given; at most max. Each result is a copy carrying its DISTANCE in meters.
     */
    private List<Map<String, String>> find(Map<String, List<Map<String, String>>> source, String country,
                                           Predicate<Map<String, String>> filter, double[] origin, double maxMeters, int max) {
        String iso3 = iso3(country);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> entry : source.entrySet()) {
            if (iso3 != null && !iso3.equals(entry.getKey())) {
                continue;
            }
            for (Map<String, String> record : entry.getValue()) {
                if (!filter.test(record)) {
                    continue;
                }
                Map<String, String> match = new HashMap<>(record);
                if (origin != null) {
                    double meters = meters(origin, Double.parseDouble(record.get("X")), Double.parseDouble(record.get("Y")));
                    if (meters > maxMeters) {
                        continue;
                    }
                    match.put("DISTANCE", String.valueOf(meters));
                }
                found.add(match);
            }
        }
        if (origin != null) {
            found.sort(Comparator.comparingDouble(m -> Double.parseDouble(m.get("DISTANCE"))));
        }
        LOG.debug("{} record(s) found in {}", found.size(), iso3 == null ? source.keySet() : iso3);
        return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
    }

    private static Predicate<Map<String, String>> addressFilter(Map<String, String> input) {
        List<String> given = Arrays.stream(ADDRESS_INPUTS).filter(f -> StringUtils.isNotBlank(input.get(f)))
                .collect(Collectors.toList());
        return record -> !given.isEmpty() && given.stream().allMatch(f -> fieldMatches(f, norm(input.get(f)), record));
    }

    private static boolean fieldMatches(String field, String value, Map<String, String> record) {
        switch (field) {
            case "MainAddressLine":
                String street = norm(streetAddress(record));
                String place = norm(record.get("PlaceName"));
                return (!street.isEmpty() && (value.equals(street) || value.startsWith(street + ",")))
                        || (!place.isEmpty() && (value.equals(place) || value.startsWith(place + ",")));
            case "AddressLastLine":
                return !record.get("AreaName3").isEmpty() && value.startsWith(norm(record.get("AreaName3")));
            case "PostCode1":
            case "PostCode2":
                return value.replace(" ", "").equals(norm(record.get(field)).replace(" ", ""));
            default:
                return value.equals(norm(record.get(field)));
        }
    }

    private static Predicate<Map<String, String>> prefixFilter(String typed, String category) {
        String prefix = norm(typed);
        String wanted = norm(category);
        return record -> !prefix.isEmpty()
                && (norm(streetAddress(record)).startsWith(prefix) || norm(record.get("PlaceName")).startsWith(prefix))
                && (wanted.isEmpty() || norm(record.get("Category")).startsWith(wanted));
    }

    private static Predicate<Map<String, String>> keyFilter(String key, String type) {
        return record -> record.get("Key").equalsIgnoreCase(StringUtils.trimToEmpty(key))
                && (StringUtils.isEmpty(type) || type.equalsIgnoreCase(record.get("KeyType")));
    }

    // ---- HashMap forms ------------------------------------------------------------------------------------------

    @Override
    public HashMap[] geocode(HashMap<String, Object> input, HashMap<String, String> options) throws GeocodingException {
        Map<String, String> in = strings(input);
        return rows(find(records, in.get("Country"), addressFilter(in), null, 0, max(options, 1)), options);
    }

    @Override
    public HashMap[] reverseGeocode(HashMap<String, Object> input, HashMap<String, String> options) throws GeocodingException {
        Map<String, String> in = strings(input);
        double[] origin = origin(in.get("X"), in.get("Y"), options.get("clientCoordSysName"));
        if (origin == null) {
            throw new GeocodingException(String.format("Invalid point: %s,%s", in.get("X"), in.get("Y")),
                    ExceptionCode.INVALID_CLIENT_INPUT);
        }
        return rows(find(records, in.get("Country"), r -> true, origin,
                meters(options.get("distance"), options.get("distanceUnits"), DEFAULT_REVERSE_METERS), max(options, 1)), options);
    }

    @Override
    public HashMap[] interactive(HashMap<String, Object> input, HashMap<String, String> options) throws GeocodingException {
        Map<String, String> in = strings(input);
        double[] origin = origin(in.get("OriginX"), in.get("OriginY"), options.get("clientCoordSysName"));
        return rows(find(interactiveRecords, in.get("Country"), prefixFilter(in.get("MainAddressLine"), null), origin,
                Double.MAX_VALUE, max(options, 10)), options);
    }

    @Override
    public HashMap[] keyLookup(HashMap<String, String> input, HashMap<String, String> options) throws GeocodingException {
        return rows(find(records, input.get("Country"), keyFilter(input.get("Key"), input.get("KeyType")), null, 0,
                max(options, 1)), options);
    }

    private static HashMap[] rows(List<Map<String, String>> found, Map<String, String> options) {
        String coordSys = StringUtils.defaultIfEmpty(options == null ? null : options.get("clientCoordSysName"), WGS84);
        HashMap[] rows = new HashMap[found.size()];
        for (int i = 0; i < rows.length; i++) {
            Map<String, String> record = found.get(i);
            double[] xy = transform(record, coordSys);
            HashMap<String, Object> row = new HashMap<>();
            row.put("MainAddressLine", formattedStreet(record));
            row.put("AddressLastLine", formattedLocation(record));
            row.put("FormattedStreetAddress", formattedStreet(record));
            row.put("FormattedLocationAddress", formattedLocation(record));
            for (String field : new String[] {"AddressNumber", "StreetName", "PlaceName", "AreaName1", "AreaName2",
                    "AreaName3", "AreaName4", "PostCode1", "PostCode2", "Country", "PrecisionCode"}) {
                row.put(field, record.get(field));
            }
            row.put("X", String.valueOf(xy[0]));
            row.put("Y", String.valueOf(xy[1]));
            row.put("MatchScore", "100");
            row.put("CoordinateSystemName", coordSys);
            rows[i] = row;
        }
        return rows;
    }

    // ---- REST (dto) forms ---------------------------------------------------------------------------------------

    @Override
    public GeocodeServiceResponse geocodeRest(GeocodeRequest request) throws GeocodingException {
        return first(geocodeMultipleRest(request));
    }

    @Override
    public GeocodeServiceResponseList geocodeMultipleRest(GeocodeRequest request) throws GeocodingException {
        com.mapinfo.dto.Preferences preferences = preferences(request.getPreferences());
        GeocodeServiceResponseList list = new GeocodeServiceResponseList();
        for (Address address : request.getAddresses()) {
            Map<String, String> in = input(address);
            List<Map<String, String>> found = find(records, address.getCountry(), addressFilter(in), null, 0,
                    max(preferences, 1));
            list.getResponses().add(response(found, in, preferences));
        }
        return list;
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeRequest request) throws GeocodingException {
        return first(reverseGeocodeMultipleRest(request));
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeMultipleRest(ReverseGeocodeRequest request) throws GeocodingException {
        com.mapinfo.dto.Preferences preferences = preferences(request.getPreferences());
        double maxMeters = meters(preferences, DEFAULT_REVERSE_METERS);
        GeocodeServiceResponseList list = new GeocodeServiceResponseList();
        for (Points points : request.getPoints()) {
            GeoPos pos = points.getGeometry();
            List<Double> xy = pos == null ? null : pos.getCoordinates();
            if (xy == null || xy.size() < 2) {
                throw new GeocodingException("Invalid point: coordinates are missing", ExceptionCode.INVALID_CLIENT_INPUT);
            }
            String coordSys = pos.getCrs() != null && pos.getCrs().getProperties() != null
                    ? pos.getCrs().getProperties().getName() : null;
            double[] origin = origin(String.valueOf(xy.get(0)), String.valueOf(xy.get(1)), coordSys);
            List<Map<String, String>> found = find(records, points.getCountry(), r -> true, origin, maxMeters,
                    max(preferences, 1));
            list.getResponses().add(response(found, Collections.emptyMap(), preferences));
        }
        return list;
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveRequest request) throws GeocodingException {
        com.mapinfo.dto.Preferences preferences = preferences(request.getPreferences());
        Address address = request.getAddress() == null ? new Address() : request.getAddress();
        String category = address.getCustomFields() == null ? null : address.getCustomFields().get("CATEGORY");
        List<Double> originXY = preferences.getOriginXies();
        double[] origin = originXY != null && originXY.size() == 2 ? new double[] {originXY.get(0), originXY.get(1)} : null;
        Map<String, String> in = input(address);
        List<Map<String, String>> found = find(interactiveRecords, address.getCountry(),
                prefixFilter(address.getMainAddressLine(), category).and(r -> otherFieldsMatch(in, r)), origin,
                Double.MAX_VALUE, max(preferences, 10));
        return response(found, in, preferences);
    }

    private static boolean otherFieldsMatch(Map<String, String> input, Map<String, String> record) {
        Map<String, String> others = new HashMap<>(input);
        others.remove("MainAddressLine");
        others.values().removeIf(StringUtils::isBlank);
        return others.isEmpty() || addressFilter(others).test(record);
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException {
        com.mapinfo.dto.Preferences preferences = preferences(request.getPreferences());
        List<Double> originXY = request.getOrigins();
        if (originXY == null || originXY.size() != 2) {
            throw new GeocodingException("Invalid origin: two coordinates are required", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        String unit = preferences.getDistanceUnits() == null ? "METER" : preferences.getDistanceUnits().value();
        List<Map<String, String>> found = find(interactiveRecords, null, r -> !r.get("Category").isEmpty(),
                new double[] {originXY.get(0), originXY.get(1)}, meters(preferences, Double.MAX_VALUE), max(preferences, 10));
        for (Map<String, String> record : found) {
            record.put("DISTANCE", String.format(Locale.ROOT, "%.2f", Double.parseDouble(record.get("DISTANCE")) / unitMeters(unit)));
            record.put("DISTANCE_UNIT", unit);
        }
        return response(found, Collections.emptyMap(), preferences);
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyLookupRequest request) throws GeocodingException {
        return first(keyLookupMultiple(request));
    }

    @Override
    public GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest request) throws GeocodingException {
        com.mapinfo.dto.Preferences preferences = preferences(request.getPreferences());
        GeocodeServiceResponseList list = new GeocodeServiceResponseList();
        if (request.getKeys() != null) {
            for (Key key : request.getKeys()) {
                list.getResponses().add(response(find(records, key.getCountry(), keyFilter(key.getValue(), request.getType()),
                        null, 0, max(preferences, 1)), Collections.emptyMap(), preferences));
            }
        }
        return list;
    }

    private static GeocodeServiceResponse first(GeocodeServiceResponseList list) {
        return list.getResponses().isEmpty() ? new GeocodeServiceResponse() : list.getResponses().get(0);
    }

    private static GeocodeServiceResponse response(List<Map<String, String>> found, Map<String, String> input,
                                                   com.mapinfo.dto.Preferences preferences) {
        String coordSys = StringUtils.defaultIfEmpty(preferences.getClientCoordSysName(), WGS84);
        GeocodeServiceResponse response = new GeocodeServiceResponse();
        for (Map<String, String> record : found) {
            Address address = new Address();
            address.setMainAddressLine(formattedStreet(record));
            address.setAddressLastLine(formattedLocation(record));
            address.setPlaceName(record.get("PlaceName"));
            address.setAddressNumber(record.get("AddressNumber"));
            address.setStreetName(record.get("StreetName"));
            address.setAreaName1(record.get("AreaName1"));
            address.setAreaName2(record.get("AreaName2"));
            address.setAreaName3(record.get("AreaName3"));
            address.setAreaName4(record.get("AreaName4"));
            address.setPostCode1(record.get("PostCode1"));
            address.setPostCode2(record.get("PostCode2"));
            address.setCountry(record.get("Country"));
            Map<String, String> custom = new HashMap<>();
            custom.put("RECORD_TYPE", record.get("Category").isEmpty() ? "ADDRESS" : "POI");
            custom.put("PREFERRED_FORMATTED_STRING", singleLine(record));
            custom.put(StringUtils.defaultIfEmpty(record.get("KeyType"), "KEY"), record.get("Key"));
            if (record.containsKey("DISTANCE_UNIT")) {
                custom.put("DISTANCE", record.get("DISTANCE"));
                custom.put("DISTANCE_UNIT", record.get("DISTANCE_UNIT"));
            }
            if (!record.get("Category").isEmpty()) {
                custom.put("CATEGORY", record.get("Category"));
            }
            address.setCustomFields(custom);

            FieldsMatching matching = new FieldsMatching();
            matching.setMatchOnPlaceName(matched("PlaceName", input, record));
            matching.setMatchOnAreaName1(matched("AreaName1", input, record));
            matching.setMatchOnAreaName2(matched("AreaName2", input, record));
            matching.setMatchOnAreaName3(matched("AreaName3", input, record));
            matching.setMatchOnAreaName4(matched("AreaName4", input, record));
            matching.setMatchOnPostCode1(matched("PostCode1", input, record));
            boolean street = matched("MainAddressLine", input, record) && !record.get("StreetName").isEmpty();
            matching.setMatchOnStreetName(street);
            matching.setMatchOnAddressNumber(street && !record.get("AddressNumber").isEmpty());

            double[] xy = transform(record, coordSys);
            Properties name = new Properties();
            name.setName(coordSys);
            Crs crs = new Crs();
            crs.setType("name");
            crs.setProperties(name);
            GeoPos geometry = new GeoPos();
            geometry.setCoordinates(Arrays.asList(xy[0], xy[1]));
            geometry.setCrs(crs);

            Candidate candidate = new Candidate();
            candidate.setAddress(address);
            candidate.setFormattedStreetAddress(formattedStreet(record));
            candidate.setFormattedLocationAddress(formattedLocation(record));
            candidate.setMatching(matching);
            candidate.setGeometry(geometry);
            response.getCandidates().add(candidate);
        }
        response.setTotalMatches(response.getCandidates().size());
        return response;
    }

    private static boolean matched(String field, Map<String, String> input, Map<String, String> record) {
        return StringUtils.isNotBlank(input.get(field)) && fieldMatches(field, norm(input.get(field)), record);
    }

    private static Map<String, String> input(Address address) {
        Map<String, String> in = new HashMap<>();
        in.put("MainAddressLine", address.getMainAddressLine());
        in.put("AddressLastLine", address.getAddressLastLine());
        in.put("PlaceName", address.getPlaceName());
        in.put("AreaName1", address.getAreaName1());
        in.put("AreaName2", address.getAreaName2());
        in.put("AreaName3", address.getAreaName3());
        in.put("AreaName4", address.getAreaName4());
        in.put("PostCode1", address.getPostCode1());
        in.put("PostCode2", address.getPostCode2());
        return in;
    }

    private static com.mapinfo.dto.Preferences preferences(com.mapinfo.dto.Preferences preferences) {
        return preferences == null ? new com.mapinfo.dto.Preferences() : preferences;
    }

    // ---- ArcGIS forms -------------------------------------------------------------------------------------------

    @Override
    public CapabilitiesResponse getCapabilities(String format) throws GeocodingException {
        List<AddressField> addressFields = new ArrayList<>();
        for (String name : new String[] {"CountryCode", "Address", "Neighborhood", "City", "Subregion", "Region", "Postal",
                "PostalExt"}) {
            AddressField field = new AddressField();
            field.setName(name);
            field.setAlias(name);
            field.setType("esriFieldTypeString");
            field.setLength(100);
            addressFields.add(field);
        }
        CapabilitiesResponse capabilities = new CapabilitiesResponse();
        capabilities.setServiceDescription("Global Geocode locator for " + String.join(", ", countries()));
        capabilities.setAddressFields(addressFields);
        capabilities.setCandidateFields(new CapabilitiesFieldHandler().getCandidateFieldsGeoRequired());
        return capabilities;
    }

    @Override
    public CandidateResponse findAddressCandidates(FindAddressParams params) throws GeocodingException {
        HashMap<String, Object> input = new HashMap<>();
        input.put("MainAddressLine", StringUtils.defaultIfEmpty(params.getAddress(), params.getSingleLine()));
        input.put("Country", params.getCountryCode());
        input.put("PostCode1", params.getPostal());
        input.put("PostCode2", params.getPostalExt());
        input.put("AreaName1", params.getRegion());
        input.put("AreaName2", params.getSubregion());
        input.put("AreaName3", params.getCity());
        input.put("AreaName4", params.getNeighborhood());
        String epsg = CoordsysUtil.toEpsgWithDefault(params.getOutSr(), WGS84);
        HashMap<String, String> options = new HashMap<>();
        options.put("clientCoordSysName", epsg);
        if (StringUtils.isNotEmpty(params.getMaxLocations())) {
            options.put("maxReturnedCandidates", params.getMaxLocations());
        }
        CandidateResponse response = new CandidateResponse();
        response.setCandidates(new ArrayList<>());
        for (HashMap row : geocode(input, options)) {
            response.getCandidates().add(ConnectorUtil.from(dataMap(row), null, params.getOutSr(), false));
        }
        response.setSpatialReference(reference(epsg));
        return response;
    }

    @Override
    public CandidateResponseBatch geocodeAddresses(GeocodeAddressParams params) throws GeocodingException {
        if (StringUtils.isEmpty(params.getAddresses())) {
            throw new GeocodingException(String.format("Invalid %s value: %s", "addresses", params.getAddresses()),
                    ExceptionCode.INVALID_CLIENT_INPUT);
        }
        BatchRequest batch;
        try {
            batch = new ObjectMapper().readValue(params.getAddresses(), BatchRequest.class);
        } catch (IOException e) {
            throw new GeocodingException(String.format("Invalid %s value: %s", "addresses", e.getMessage()),
                    ExceptionCode.INVALID_CLIENT_INPUT, e);
        }
        String epsg = CoordsysUtil.toEpsgWithDefault(params.getOutSR(), WGS84);
        HashMap<String, String> options = new HashMap<>();
        options.put("clientCoordSysName", epsg);
        CandidateResponseBatch response = new CandidateResponseBatch();
        response.setLocations(new ArrayList<>());
        for (Record record : batch.getRecords() == null ? Collections.<Record>emptyList() : batch.getRecords()) {
            Map<String, Object> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            attributes.putAll(record.getAttributes() == null ? Collections.emptyMap() : record.getAttributes());
            HashMap<String, Object> input = new HashMap<>();
            input.put("MainAddressLine", attribute(attributes, "SingleLine", "Address", "Street"));
            input.put("Country", StringUtils.defaultIfEmpty(attribute(attributes, "CountryCode", "Country"), params.getSourceCountry()));
            input.put("PostCode1", attribute(attributes, "Postal", "ZIP"));
            input.put("AreaName1", attribute(attributes, "Region", "State"));
            input.put("AreaName2", attribute(attributes, "Subregion", "County"));
            input.put("AreaName3", attribute(attributes, "City"));
            input.put("AreaName4", attribute(attributes, "Neighborhood"));
            for (HashMap row : geocode(input, options)) {
                response.getLocations().add(ConnectorUtil.from(dataMap(row), attributes.get("ObjectID"), params.getOutSR(), true));
            }
        }
        response.setSpatialReference(reference(epsg));
        return response;
    }

    @Override
    public SuggestResponse suggest(SuggestParams params) throws GeocodingException {
        Geometry geometry = ConnectorUtil.getGeometry(params.getLocation());
        double[] origin = geometry.getX() == null || geometry.getY() == null ? null
                : origin(String.valueOf(geometry.getX()), String.valueOf(geometry.getY()), geometry.getCoordSys());
        int max = StringUtils.isNumeric(params.getMaxSuggestions()) ? Integer.parseInt(params.getMaxSuggestions()) : 5;
        SuggestResponse response = new SuggestResponse();
        response.setSuggestions(new ArrayList<>());
        for (Map<String, String> record : find(interactiveRecords, params.getCountryCode(), prefixFilter(params.getText(), null),
                origin, Double.MAX_VALUE, max)) {
            Suggestion suggestion = new Suggestion();
            suggestion.setText(singleLine(record) + ", " + record.get("Country"));
            suggestion.setMagicKey(record.get("Key"));
            response.getSuggestions().add(suggestion);
        }
        return response;
    }

    @Override
    public ReverseResponse reverseGeocode(ReverseParams params) {
        ReverseResponse response = new ReverseResponse();
        Geometry geometry = ConnectorUtil.getGeometry(params.getLocation());
        if (geometry.getX() == null || geometry.getY() == null) {
            return response;
        }
        double[] origin = origin(String.valueOf(geometry.getX()), String.valueOf(geometry.getY()), geometry.getCoordSys());
        List<Map<String, String>> found = find(records, null, r -> true, origin, DEFAULT_REVERSE_METERS, 1);
        if (!found.isEmpty()) {
            Map<String, String> record = found.get(0);
            String epsg = CoordsysUtil.toEpsgWithDefault(params.getOutSR(), WGS84);
            double[] xy = transform(record, epsg);
            Map<String, Object> address = new HashMap<>();
            address.put("Match_addr", singleLine(record));
            address.put("LongLabel", singleLine(record));
            address.put("ShortLabel", formattedStreet(record));
            address.put("Address", formattedStreet(record));
            address.put("AddNum", record.get("AddressNumber"));
            address.put("PlaceName", record.get("PlaceName"));
            address.put("Neighborhood", record.get("AreaName4"));
            address.put("City", record.get("AreaName3"));
            address.put("Subregion", record.get("AreaName2"));
            address.put("Region", record.get("AreaName1"));
            address.put("Postal", record.get("PostCode1"));
            address.put("PostalExt", record.get("PostCode2"));
            address.put("CountryCode", record.get("Country"));
            address.put("Addr_type", ConnectorUtil.getAddressType(record.get("PrecisionCode")));
            response.setAddress(address);
            LocationSpatial location = new LocationSpatial();
            location.setX(xy[0]);
            location.setY(xy[1]);
            location.setSpatialReference(reference(epsg));
            response.setLocation(location);
        }
        return response;
    }

    private static String attribute(Map<String, Object> attributes, String... keys) {
        for (String key : keys) {
            Object value = attributes.get(key);
            if (value != null && StringUtils.isNotEmpty(value.toString())) {
                return value.toString();
            }
        }
        return null;
    }

    private static DataMap dataMap(HashMap<String, Object> row) {
        DataMap dataMap = new DefaultDataMapFactory().create();
        dataMap.putAll(row);
        return dataMap;
    }

    private static SpatialReference reference(String epsg) {
        SpatialReference reference = new SpatialReference();
        reference.setWkid(CoordsysUtil.epsgToInt(epsg));
        reference.setLatestWkid(CoordsysUtil.epsgToInt(epsg));
        return reference;
    }

    // ---- configuration answers ----------------------------------------------------------------------------------

    private Set<String> countries() {
        Set<String> countries = new TreeSet<>(records.keySet());
        countries.addAll(interactiveRecords.keySet());
        return countries;
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request) throws GeocodingException {
        return getCapabilitiesRest(null, null, null);
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilitiesRest(String country, String operation, String clazz) throws GeocodingException {
        String iso3 = iso3(country);
        if (iso3 != null && !countries().contains(iso3)) {
            throw new GeocodingException(String.format("Country %s is not supported", country), ExceptionCode.COUNTRY_NOT_SUPPORTED);
        }
        GeocodeCapabilitiesResponse response = new GeocodeCapabilitiesResponse();
        Set<String> operations = new TreeSet<>();
        for (String configured : countries()) {
            if (iso3 == null || iso3.equals(configured)) {
                response.getCountries().add(configured);
                if (records.containsKey(configured)) {
                    operations.addAll(Arrays.asList("geocode", "reverseGeocode", "keyLookup"));
                }
                if (interactiveRecords.containsKey(configured)) {
                    operations.addAll(Arrays.asList("interactive", "findNearest"));
                }
            }
        }
        operations.removeIf(o -> StringUtils.isNotEmpty(operation) && !o.equalsIgnoreCase(operation));
        response.getOperations().addAll(operations);
        return response;
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request) throws GeocodingException {
        return getConfiguredDictionariesRest(null);
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionariesRest(String country) throws GeocodingException {
        String iso3 = iso3(country);
        ConfiguredDictionaryResponse response = new ConfiguredDictionaryResponse();
        dictionaries.forEach((configured, paths) -> paths.stream().filter(p -> iso3 == null || iso3.equals(configured))
                .forEach(path -> {
                    ConfiguredDictionaryResponse.Dictionary dictionary = new ConfiguredDictionaryResponse.Dictionary();
                    dictionary.setCountry(configured);
                    dictionary.setPath(path);
                    response.getDictionaries().add(dictionary);
                }));
        return response;
    }

    @Override
    public HashMap<String, ArrayList<DictionaryInfo>> getConfiguredDictionaries() throws GeocodingException {
        HashMap<String, ArrayList<DictionaryInfo>> result = new HashMap<>();
        dictionaries.forEach((country, paths) -> paths.forEach(path -> {
            DictionaryInfo info = new DictionaryInfo();
            info.setPath(path);
            result.computeIfAbsent(country, k -> new ArrayList<>()).add(info);
        }));
        return result;
    }

    @Override
    public HashMap<String, InternalLicense> getInternalLicenseMap() {
        return licenses;
    }

    @Override
    public HashMap<String, InternalLicense> getInternalLicenseMapInteractive() {
        return interactiveLicenses;
    }

    @Override
    public Field[] getOutputFields() throws GeocodingException {
        return Arrays.stream(ROW_FIELDS).map(Field::new).toArray(Field[]::new);
    }

    @Override
    public Preferences getDefaultPreferences() {
        return null;
    }

    @Override
    public Preferences getDefaultInteractivePreferences() {
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private static String norm(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ").replace(" ,", ",");
    }

    private static String iso3(String country) {
        if (StringUtils.isBlank(country)) {
            return null;
        }
        String code = country.trim().toUpperCase(Locale.ROOT);
        return code.length() == 2 ? new Locale("", code).getISO3Country().toUpperCase(Locale.ROOT) : code;
    }

    private static String streetAddress(Map<String, String> record) {
        return (record.get("AddressNumber") + " " + record.get("StreetName")).trim();
    }

    private static String formattedStreet(Map<String, String> record) {
        return StringUtils.defaultIfEmpty(streetAddress(record), record.get("PlaceName"));
    }

    private static String formattedLocation(Map<String, String> record) {
        String region = (record.get("AreaName1") + " " + record.get("PostCode1")).trim();
        return record.get("AreaName3").isEmpty() ? region : record.get("AreaName3") + ", " + region;
    }

    private static String singleLine(Map<String, String> record) {
        String street = record.get("PlaceName").isEmpty() || streetAddress(record).isEmpty()
                ? formattedStreet(record) : record.get("PlaceName") + ", " + streetAddress(record);
        return street + ", " + formattedLocation(record);
    }

    private static Map<String, String> strings(Map<String, ?> input) {
        Map<String, String> strings = new HashMap<>();
        input.forEach((key, value) -> strings.put(key, value == null ? null : value.toString()));
        return strings;
    }

    private static int max(Map<String, String> options, int defaultMax) {
        String value = options == null ? null : options.get("maxReturnedCandidates");
        return StringUtils.isNumeric(value) ? Integer.parseInt(value) : defaultMax;
    }

    private static int max(com.mapinfo.dto.Preferences preferences, int defaultMax) {
        return preferences.getMaxReturnedCandidates() == null ? defaultMax : preferences.getMaxReturnedCandidates();
    }

    /** The point (x, y) given in coordSys (EPSG:4326 when blank) as longitude/latitude, or null when not numeric. */
    private static double[] origin(String x, String y, String coordSys) {
        try {
            IPoint point = GeocodeUtils.convertCoordSys(GeocodeUtils.getPointFromXY(Double.parseDouble(x),
                    Double.parseDouble(y), StringUtils.defaultIfEmpty(coordSys, WGS84)), WGS84);
            return new double[] {point.getX(), point.getY()};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static double[] transform(Map<String, String> record, String coordSys) {
        IPoint point = GeocodeUtils.convertCoordSys(GeocodeUtils.getPointFromXY(Double.parseDouble(record.get("X")),
                Double.parseDouble(record.get("Y")), WGS84), coordSys);
        return new double[] {point.getX(), point.getY()};
    }

    /** Great-circle distance in meters between a longitude/latitude origin and a point. */
    private static double meters(double[] origin, double x, double y) {
        double lat1 = Math.toRadians(origin[1]);
        double lat2 = Math.toRadians(y);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(x - origin[0]) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static double meters(String distance, String units, double defaultMeters) {
        try {
            return Double.parseDouble(distance) * unitMeters(units);
        } catch (NullPointerException | NumberFormatException e) {
            return defaultMeters;
        }
    }

    private static double meters(com.mapinfo.dto.Preferences preferences, double defaultMeters) {
        return preferences.getDistance() == null ? defaultMeters : preferences.getDistance()
                * unitMeters(preferences.getDistanceUnits() == null ? null : preferences.getDistanceUnits().value());
    }

    /** Meters in one unit; the names are those of DistanceUnit, singular or plural, in any case. */
    private static double unitMeters(String units) {
        switch (StringUtils.removeEnd(StringUtils.defaultString(units, "METER").toUpperCase(Locale.ROOT), "S")) {
            case "KILOMETER":
                return 1000;
            case "FOOT":
            case "FEET":
                return 0.3048;
            case "MILE":
                return 1609.344;
            default:
                return 1;
        }
    }
}
