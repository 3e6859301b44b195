/*
 * Handles forward geocoding for REST: a single request from parsed parameters, or a batch that is
 * either already deserialized or read as JSON from the request body. Each path takes the database
 * resource from the argument or, when that is empty, from the DatabaseResource header, then calls
 * the injected adaptor. Batch requests are normalized first, so preferences and a
 * custom-preferences map exist and FALLBACK_TO_WORLD defaults to "true". Failures reach the caller
 * as a WebApplicationException with a JSON error body from RestUtils.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.g1.dcg.license.LicenseException;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.GeocodeParams;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class GeocodeHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;

    public GeocodeHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest)
    {
        this.servletRequest = servletRequest;
        this.geocodeService = geocodeService;
    }

    public GeocodeServiceResponse geocode(String dbResource ,GeocodeParams params)
    {
        GeocodeServiceResponse resp = null;
        try
        {
            if (StringUtils.isEmpty(dbResource))
                dbResource = servletRequest.getHeader("DatabaseResource");

            resp = geocodeService.geocodeRest(params, dbResource);
        }
        catch (GeocodingException | LicenseException exc)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(exc, "application/json"));
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }
        return resp;
    }

    /**
     * Decodes the body with the charset named in the Content-Type header and binds it to
     * GeocodeRequest with JAXB annotations honored. It then hands the request to the overload
     * below.
     */
    public GeocodeServiceResponseList geocodeMultiple(String dbResource, InputStream requestBody)
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            // With READ_ENUMS_USING_TO_STRING, enum values in the JSON are matched against each
            // constant's toString result instead of its name.
            mapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
            mapper.registerModule(new JaxbAnnotationModule());
            GeocodeRequest request = null;
            try
            {
                String contentType = servletRequest.getHeader("Content-Type");
                if (StringUtils.isEmpty(dbResource))
                    dbResource = servletRequest.getHeader("DatabaseResource");

                request = mapper.readValue(
                        new InputStreamReader(
                                requestBody,
                                RestUtils.getCharsetFromContentType(contentType)),
                                GeocodeRequest.class);
            }
            catch (IOException exc)
            {
                // Malformed or unreadable JSON becomes an INVALID_CLIENT_INPUT geocoding error,
                // which the outer branch maps like any other GeocodingException.
                throw new GeocodingException(exc.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT);
            }

            return geocodeMultiple(dbResource, request);
        }
        catch (GeocodingException gex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(gex, "application/json"));
        }
        catch(WebApplicationException wex)
        {
            throw wex;
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }

    }

    /**
     * Only GeocodingException and LicenseException are mapped here, so other runtime exceptions
     * propagate unchanged to a direct caller.
     */
    public GeocodeServiceResponseList geocodeMultiple(String dbResource, GeocodeRequest request)
    {
        GeocodeServiceResponseList responses = null;
        try
        {
            if (StringUtils.isEmpty(dbResource))
                dbResource = servletRequest.getHeader("DatabaseResource");

            // Runs before the adaptor call, so the request the adaptor receives carries
            // preferences, a custom-preferences map and the FALLBACK_TO_WORLD default.
            checkAndModifyRequest(request);
            responses = geocodeService.geocodeMultipleRest(request, dbResource);
        }
        catch (GeocodingException gex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(gex, "application/json"));
        }
        catch (LicenseException lex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(lex, "application/json"));
        }
        return responses;
    }

    /**
     * Fills in missing parts of the request in place: an empty Preferences, then an empty HashMap
     * of custom preferences, then FALLBACK_TO_WORLD set to "true" only when the key is absent. A
     * client that sends "false" therefore keeps it.
     */
    private void checkAndModifyRequest(GeocodeRequest request)
    {
        Preferences prefs = request.getPreferences();
        if(null == prefs)
        {
            prefs = new Preferences();
            request.setPreferences(prefs);
        }

        Map<String,String> options = prefs.getCustomPreferences();
        if(options == null)
            request.getPreferences().setCustomPreferences(new HashMap<>());

        if(!request.getPreferences().getCustomPreferences().containsKey("FALLBACK_TO_WORLD"))
            request.getPreferences().getCustomPreferences().put("FALLBACK_TO_WORLD", "true");
    }
}
