/*
 * Declares the geocoding engine's operations, none of which takes a database argument. Calls come
 * in three styles. Map-based methods take input and options HashMaps and return raw HashMap
 * arrays. DTO methods take and return com.mapinfo.dto types. A third group takes and returns
 * com.mapinfo.arcgis.rest types. The interface also exposes internal license maps, default
 * preferences and stage output fields.
 */
package com.pb.spectrum.globalgeocode.component;

import com.g1.dcg.stage.metadata.Field;
import com.mapinfo.arcgis.rest.CandidateResponse;
import com.mapinfo.arcgis.rest.CandidateResponseBatch;
import com.mapinfo.arcgis.rest.CapabilitiesResponse;
import com.mapinfo.arcgis.rest.ReverseResponse;
import com.mapinfo.arcgis.rest.SuggestResponse;
import com.mapinfo.dto.CapabilitiesRequest;
import com.mapinfo.dto.ConfiguredDictionaryRequest;
import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.api.Preferences;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;

import java.util.ArrayList;
import java.util.HashMap;

public interface ILocationUtility {
    /**
     * The raw HashMap[] return type means callers must cast the values they read out of each
     * element.
     */
    HashMap[] geocode(HashMap<String,Object> input, HashMap<String,String> options) throws GeocodingException;

    HashMap[] reverseGeocode(HashMap<String,Object> input, HashMap<String,String> options) throws GeocodingException;

    GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request) throws GeocodingException;

    ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request) throws GeocodingException;

    GeocodeServiceResponse geocodeRest(GeocodeRequest request) throws GeocodingException;

    GeocodeServiceResponseList geocodeMultipleRest(GeocodeRequest request) throws GeocodingException;

    GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeRequest request) throws GeocodingException;

    ConfiguredDictionaryResponse getConfiguredDictionariesRest(String country) throws GeocodingException;

    GeocodeCapabilitiesResponse getCapabilitiesRest(String country, String operation, String clazz) throws GeocodingException;

    GeocodeServiceResponseList reverseGeocodeMultipleRest(ReverseGeocodeRequest request) throws GeocodingException;

    /**
     * The standard and interactive license lookups are separate maps, both keyed by String.
     */
    HashMap<String, InternalLicense> getInternalLicenseMap();

    HashMap<String, InternalLicense> getInternalLicenseMapInteractive();

    /**
     * Returns the same map type that CountryInfoProvider reads, whose keys it matches against
     * upper-case three-letter country codes.
     */
    HashMap<String,ArrayList<DictionaryInfo>> getConfiguredDictionaries() throws GeocodingException;

    HashMap[] interactive(HashMap<String,Object> input, HashMap<String,String> options) throws GeocodingException;

    GeocodeServiceResponse interactive(InteractiveRequest request) throws GeocodingException;

    GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException;

    /**
     * Unlike the other map-based calls, the input here is String-to-String rather than
     * String-to-Object.
     */
    HashMap[] keyLookup(HashMap<String,String> input, HashMap<String,String> options) throws GeocodingException;

    GeocodeServiceResponse keyLookup(KeyLookupRequest request) throws GeocodingException;

    GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest request) throws GeocodingException;

    CapabilitiesResponse getCapabilities(String format) throws GeocodingException;

    SuggestResponse suggest(SuggestParams params) throws GeocodingException;

    /**
     * Unlike the other arcgis-style calls, this one declares no checked exception, so callers are
     * not forced to catch GeocodingException.
     */
    ReverseResponse reverseGeocode(ReverseParams params);

    CandidateResponse findAddressCandidates(FindAddressParams params) throws GeocodingException;

    CandidateResponseBatch geocodeAddresses(GeocodeAddressParams params) throws GeocodingException;

    /**
     * Standard and interactive preferences are separate getters, matching the split between the
     * two license maps.
     */
    Preferences getDefaultPreferences();

    Preferences getDefaultInteractivePreferences();

    /**
     * Returns stage metadata Field descriptors and may throw GeocodingException.
     */
    Field[] getOutputFields() throws GeocodingException;

}
