/*
 * Handles reverse geocoding for REST: a single lookup from parsed parameters, or a batch given
 * either as a ReverseGeocodeRequest or as a JSON body to deserialize. Each path takes the database
 * resource from the argument, or from the DatabaseResource header when the argument is empty, then
 * calls the injected adaptor. Batches are normalized first, so preferences and custom preferences
 * exist and FALLBACK_TO_WORLD defaults to "true". Geocoding and license failures become a
 * WebApplicationException with a JSON body from RestUtils.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.g1.dcg.license.LicenseException;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.ReverseGeocodeParams;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class ReverseGeocodeHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;
    public ReverseGeocodeHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest)
    {
        this.servletRequest = servletRequest;
        this.geocodeService = geocodeService;
    }

    public GeocodeServiceResponse reverseGeocode(String dbResource, ReverseGeocodeParams params)
    {
        GeocodeServiceResponse response = null;

        // The header fallback runs before the try block. Only GeocodingException and
        // LicenseException are mapped, so any other runtime exception from this method reaches the
        // caller unwrapped.
        if (StringUtils.isEmpty(dbResource))
            dbResource = servletRequest.getHeader("DatabaseResource");

        try
        {
            response =  geocodeService.reverseGeocodeRest(params, dbResource);
        }
        catch (GeocodingException gex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(gex, "application/json"));
        }
        catch (LicenseException lex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(lex, "application/json"));
        }

        return response;
    }

    /**
     * Reads the body in the charset named by the Content-Type header and binds it to
     * ReverseGeocodeRequest, with enums matched by toString and JAXB annotations applied. It then
     * delegates to the overload below.
     */
    public GeocodeServiceResponseList reverseGeocodeMultiple(String dbResource, InputStream requestBody)
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
            mapper.registerModule(new JaxbAnnotationModule());
            ReverseGeocodeRequest request = null;
            try
            {
                if (StringUtils.isEmpty(dbResource))
                    dbResource = servletRequest.getHeader("DatabaseResource");

                String contentType = servletRequest.getHeader("Content-Type");
                request = mapper.readValue(
                        new InputStreamReader(
                                requestBody,
                                RestUtils.getCharsetFromContentType(contentType)),
                        ReverseGeocodeRequest.class);
            }
            catch (IOException exc)
            {
                // A parse or read failure becomes an INVALID_CLIENT_INPUT error, handled by the
                // GeocodingException branch.
                throw new GeocodingException(exc.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT);
            }

            return reverseGeocodeMultiple(dbResource, request);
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
     * Exceptions other than the two mapped ones propagate unchanged unless this method was called
     * from the stream overload. One example is a NullPointerException from a null request.
     */
    public GeocodeServiceResponseList reverseGeocodeMultiple(String dbResource, ReverseGeocodeRequest request)
    {
        GeocodeServiceResponseList responses = null;
        try
        {
            if (StringUtils.isEmpty(dbResource))
                dbResource = servletRequest.getHeader("DatabaseResource");

            checkAndModifyRequest(request);
            responses =  geocodeService.reverseGeocodeMultipleRest(request, dbResource);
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
     * Ensures preferences and the custom-preferences map exist, then adds FALLBACK_TO_WORLD="true"
     * only if the key is absent. For example, a map holding {FALLBACK_TO_WORLD=false} is left as
     * is, while an empty map ends up with that one entry.
     */
    private void checkAndModifyRequest(ReverseGeocodeRequest request)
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
