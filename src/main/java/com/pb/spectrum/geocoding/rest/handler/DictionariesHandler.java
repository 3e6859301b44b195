/*
 * Returns the dictionaries configured for a country, through the injected adaptor, for a REST
 * caller. The private method resolves the database resource, falling back to the DatabaseResource
 * header when the argument is empty. The public method wraps every failure in a
 * WebApplicationException holding a JSON error response.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class DictionariesHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;

    public DictionariesHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest)
    {
        this.servletRequest = servletRequest;
        this.geocodeService = geocodeService;
    }

    private ConfiguredDictionaryResponse getConfiguredDictionariesInternal(String country, String dbResource) throws GeocodingException
    {
        // This fallback runs inside the caller's try block, so a runtime failure here is also
        // reported as a JSON error.
        if (StringUtils.isEmpty(dbResource))
            dbResource = servletRequest.getHeader("DatabaseResource");
        return geocodeService.getConfiguredDictionariesRest(country, dbResource);
    }

    public ConfiguredDictionaryResponse getConfiguredDictionaries(String country, String dbResource)
    {
        ConfiguredDictionaryResponse resp = null;
        try
        {
            resp = getConfiguredDictionariesInternal(country, dbResource);
        }
        catch (GeocodingException gex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(gex, "application/json"));
        }
        catch (Exception ex)
        {
            throw new WebApplicationException(RestUtils.createExceptionResponse(ex, "application/json"));
        }
        return resp;
    }
}
