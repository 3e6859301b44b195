/*
 * Serves key lookups for REST, either one lookup from parsed KeyParams or a batch from a
 * KeyLookupRequest, through the injected adaptor. Both paths take the database resource from the
 * argument or, when that is empty, from the DatabaseResource header. The batch path first makes
 * sure the request has preferences and a custom-preferences map. Adaptor failures produce an
 * application/xml error response and any other exception an application/json one, both thrown as
 * WebApplicationException.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.g1.dcg.license.LicenseException;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.KeyParams;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class KeyLookupHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;

    public KeyLookupHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest)
    {
        this.servletRequest = servletRequest;
        this.geocodeService = geocodeService;
    }

    public GeocodeServiceResponse keyLookup(String database, KeyParams request)
    {
        GeocodeServiceResponse response = null;
        try
        {
            if (StringUtils.isEmpty(database))
                database = servletRequest.getHeader("DatabaseResource");

            response = geocodeService.keyLookup(request, database);
        }
        catch (GeocodingException | LicenseException ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/xml"));
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }
        return response;
    }

    private GeocodeServiceResponseList getGeocodeServiceResponseList(String database, KeyLookupRequest request)
    {
        GeocodeServiceResponseList responses = null;
        try
        {
            if (StringUtils.isEmpty(database))
                database = servletRequest.getHeader("DatabaseResource");

            // Runs inside the try block, so the NullPointerException from a null request is mapped
            // by the generic branch to a JSON error.
            checkAndModifyRequest(request);
            responses = geocodeService.keyLookupMultiple(request, database);
        }
        catch (GeocodingException | LicenseException ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/xml"));
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }
        return responses;
    }

    /**
     * Public entry point for batches; normalization and error mapping both happen in the private
     * method above.
     */
    public GeocodeServiceResponseList keyLookupMultiple(String database, KeyLookupRequest request)
    {
        return getGeocodeServiceResponseList(database, request);
    }

    /**
     * Creates an empty Preferences and an empty HashMap only where they are missing. Unlike
     * forward and reverse geocoding, it adds no default custom preference.
     */
    private void checkAndModifyRequest(KeyLookupRequest request)
    {
        Preferences prefs = request.getPreferences();
        if(null == prefs)
        {
            prefs = new Preferences();
            request.setPreferences(prefs);
        }

        Map<String, String> options = prefs.getCustomPreferences();
        if(options == null)
            request.getPreferences().setCustomPreferences(new HashMap<>());
    }
}
