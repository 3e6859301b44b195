// Stand-in for the vendor geocoding SDK (com.mapinfo.rest.handlers): maps a GeocodingException to an HTTP error response.
package com.mapinfo.rest.handlers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class GeocodingExceptionHandler implements ExceptionMapper<GeocodingException> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public GeocodingExceptionHandler() {
    }

    @Override
    public Response toResponse(GeocodingException e) {
        ExceptionCode code = e.getFaultInfo() == null ? ExceptionCode.INTERNAL_ERROR : e.getFaultInfo();
        int status;
        switch (code) {
            case INVALID_CLIENT_INPUT:
            case REQUIRED_PARAMETER_MISSING:
            case COUNTRY_NOT_SUPPORTED:
                status = 400;
                break;
            default:
                status = 500;
                break;
        }
        Map<String, String> error = new LinkedHashMap<>();
        error.put("errorCode", code.value());
        error.put("errorDescription", e.getMessage());
        String body;
        try {
            body = MAPPER.writeValueAsString(Collections.singletonMap("errors", Collections.singletonList(error)));
        } catch (JsonProcessingException jpe) {
            throw new IllegalStateException("Could not write the error response", jpe);
        }
        return Response.status(status).entity(body).type(MediaType.APPLICATION_JSON).build();
    }
}
