/*
 * Handles interactive geocoding for REST, either from parsed query parameters or from a JSON body
 * bound to InteractiveRequest. Each path takes the database resource from the argument or, when
 * that is empty, from the DatabaseResource header. It passes that resource, together with the
 * servlet response, to the injected adaptor. Body requests are normalized first, so preferences
 * and a custom-preferences map are never null. Errors surface as a WebApplicationException
 * carrying an error response from RestUtils.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.g1.dcg.license.LicenseException;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.InteractiveParams;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class InteractiveHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;
    /**
     * Handed to the adaptor on every call alongside the request, giving the adaptor the outgoing
     * HTTP response.
     */
    private HttpServletResponse servletResponse;

    public InteractiveHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest, HttpServletResponse servletResponse)
    {
            this.servletRequest = servletRequest;
            this.geocodeService = geocodeService;
        this.servletResponse = servletResponse;
    }

    private GeocodeServiceResponse interactiveInternal(String dbResource, InteractiveParams params)  throws LicenseException, GeocodingException
    {
        if (StringUtils.isEmpty(dbResource))
            dbResource = servletRequest.getHeader("DatabaseResource");

        return geocodeService.interactive(params, servletResponse, dbResource);
    }

    public GeocodeServiceResponse interactive(String dbResource, InteractiveParams params)
    {
        GeocodeServiceResponse resp = null;
        try
        {
            resp = interactiveInternal(dbResource, params);
        }
        catch (GeocodingException | LicenseException ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/xml"));
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }
        return resp;
    }

    /**
     * Decodes the body using the charset from the Content-Type header, reads enums through
     * toString and honors JAXB annotations. The result goes to the InteractiveRequest overload,
     * which resolves the database resource; this method does not.
     */
    public GeocodeServiceResponse interactivePost(String database, InputStream requestBody)
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
            mapper.registerModule(new JaxbAnnotationModule());
            InteractiveRequest request = null;
            try
            {
                String contentType = servletRequest.getHeader("Content-Type");
                request = mapper.readValue(
                        new InputStreamReader(
                                requestBody,
                                RestUtils.getCharsetFromContentType(contentType)),
                                InteractiveRequest.class);
            }
            catch (IOException exc)
            {
                // Unparseable JSON is reported as INVALID_CLIENT_INPUT through the
                // GeocodingException branch below.
                throw new GeocodingException(exc.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT);
            }

            return interactivePost(database, request);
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
     * Only GeocodingException and LicenseException are mapped to JSON error responses here. Other
     * runtime exceptions propagate, and they are wrapped only when this is reached through the
     * stream overload.
     */
    public GeocodeServiceResponse interactivePost(String database, InteractiveRequest request)
    {
        GeocodeServiceResponse response = null;
        try
        {
            if (StringUtils.isEmpty(database))
                database = servletRequest.getHeader("DatabaseResource");

            // Unlike the forward and reverse geocoding handlers, normalization here adds no
            // FALLBACK_TO_WORLD default.
            checkAndModifyRequest(request);
            response = geocodeService.interactive(request, servletResponse, database);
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
     * Mutates the request in place so that getPreferences() and its custom-preferences map are
     * non-null afterwards; existing entries are left untouched.
     */
    private void checkAndModifyRequest(InteractiveRequest request)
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
    }
}
