/*
 * Declares the geocoding operations offered to a REST layer: reverse geocode, capabilities,
 * configured dictionaries, forward geocode, key lookup, interactive and find nearest. Every method
 * takes a dbResource string as its last argument, naming the resource to run against. Most
 * operations come as overloads: one takes a rest params object, the other a request DTO. The
 * methods ending in Multiple return a GeocodeServiceResponseList instead of a single response.
 * Only the capability and dictionary methods omit LicenseException from their throws clauses.
 */
package com.pb.spectrum.globalgeocode.component;

import com.g1.dcg.component.remote.RemoteComponentException;
import com.g1.dcg.license.LicenseException;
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
import com.mapinfo.rest.FindNearestParams;
import com.mapinfo.rest.GeocodeParams;
import com.mapinfo.rest.InteractiveParams;
import com.mapinfo.rest.KeyParams;
import com.mapinfo.rest.ReverseGeocodeParams;

import javax.servlet.http.HttpServletResponse;

public interface GeocodeResourceManager {
    /**
     * This is the only method here that also declares RemoteComponentException, so callers must
     * handle it in addition to the geocoding and license failures.
     */
    GeocodeServiceResponseList reverseGeocodeMultipleRest(ReverseGeocodeRequest request,String dbResource) throws GeocodingException, LicenseException, RemoteComponentException;

    GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeRequest request,String dbResource) throws GeocodingException, LicenseException;

    /**
     * Params-object overload of the reverse geocode call above, with the same result type and
     * exceptions.
     */
    GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeParams params,String dbResource) throws GeocodingException, LicenseException;

    /**
     * Capability and dictionary lookups declare only GeocodingException, so callers need no
     * license handling for them.
     */
    GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request,String dbResource) throws GeocodingException;

    ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request,String dbResource) throws GeocodingException;

    ConfiguredDictionaryResponse getConfiguredDictionariesRest(String country,String dbResource) throws GeocodingException;

    /**
     * String-argument form of getCapabilities: the country, operation and clazz arrive as separate
     * strings instead of a CapabilitiesRequest.
     */
    GeocodeCapabilitiesResponse getCapabilitiesRest(String country, String operation, String clazz,String dbResource) throws GeocodingException;

    GeocodeServiceResponse geocodeRest(GeocodeParams params,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse geocodeRest(GeocodeRequest request,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponseList geocodeMultipleRest(GeocodeRequest request,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse keyLookup(KeyParams params,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse keyLookup(KeyLookupRequest request,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest request,String dbResource) throws GeocodingException, LicenseException;

    /**
     * The only operations that also receive the HttpServletResponse, alongside the params or
     * request and the dbResource.
     */
    GeocodeServiceResponse interactive(InteractiveParams params, HttpServletResponse response,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse interactive(InteractiveRequest request, HttpServletResponse response,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse findNearest(FindNearestParams params,String dbResource) throws GeocodingException, LicenseException;

    GeocodeServiceResponse findNearest(FindNearestRequest request,String dbResource) throws GeocodingException, LicenseException;

}
