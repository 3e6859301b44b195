// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): writes ArcGIS responses as JSON or JSONP.
package com.mapinfo.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

public final class GeocodeAdapter {

    private static final String JAVASCRIPT = "application/javascript";
    private static final ObjectMapper MAPPER =
            new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private GeocodeAdapter() {
    }

    public static Response getCapabilities(String format, String callback, CapabilitiesResponse capabilities)
            throws JsonProcessingException {
        return write(capabilities, callback);
    }

    public static Response findAddressCandidates(FindAddressParams params, CandidateResponse response,
            MultivaluedMap<String, String> requestHeaders) throws JsonProcessingException {
        return write(response, params == null ? null : params.getCallback());
    }

    public static Response suggest(SuggestParams params, SuggestResponse response,
            MultivaluedMap<String, String> requestHeaders) throws JsonProcessingException {
        return write(response, params == null ? null : params.getCallback());
    }

    public static Response reverseGeocode(ReverseParams params, ReverseResponse response,
            MultivaluedMap<String, String> requestHeaders) throws JsonProcessingException {
        return write(response, params == null ? null : params.getCallback());
    }

    public static Response geocodeAddresses(GeocodeAddressParams params, CandidateResponseBatch response,
            MultivaluedMap<String, String> requestHeaders) throws JsonProcessingException {
        return write(response, params == null ? null : params.getCallback());
    }

    private static Response write(Object body, String callback) throws JsonProcessingException {
        String json = MAPPER.writeValueAsString(body);
        if (StringUtils.isNotEmpty(callback)) {
            return Response.ok(callback + "(" + json + ");", JAVASCRIPT).build();
        }
        return Response.ok(json, MediaType.APPLICATION_JSON).build();
    }
}
