/*
 * Serves a capabilities query for the REST layer. It chooses the database resource from the
 * explicit argument, or from the request's DatabaseResource header when the argument is empty,
 * then delegates to the injected adaptor. Every exception from the lookup becomes a
 * WebApplicationException carrying a JSON error response built by RestUtils, so callers see either
 * a response object or that exception.
 */
package com.pb.spectrum.geocoding.rest.handler;

import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.lang3.StringUtils;

public class CapabilitiesHandler
{
    private HttpServletRequest servletRequest;
    private LocationUtilityAdaptor geocodeService;

    /**
     * The servlet request is only consulted when no database resource argument is given.
     */
    public CapabilitiesHandler(LocationUtilityAdaptor geocodeService,HttpServletRequest servletRequest)
    {
        this.servletRequest = servletRequest;
        this.geocodeService = geocodeService;
    }

    private GeocodeCapabilitiesResponse getCapabilitiesInternal(String country, String operation, String clazz, String dbResource) throws GeocodingException
    {
        return geocodeService.getCapabilitiesRest(country, operation, clazz, dbResource);
    }

    public GeocodeCapabilitiesResponse getCapabilities(String country, String operation, String clazz, String dbResource)
    {
        GeocodeCapabilitiesResponse resp = null;
        try
        {
            // A null or empty argument lets the header decide; if the header is also absent,
            // getHeader returns null and null is passed to the adaptor.
            if (StringUtils.isEmpty(dbResource))
                dbResource = servletRequest.getHeader("DatabaseResource");

            resp = getCapabilitiesInternal(country, operation, clazz, dbResource);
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
