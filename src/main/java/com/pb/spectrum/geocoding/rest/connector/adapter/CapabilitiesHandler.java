/*
 * Answers a capabilities request by asking CapabilitiesFieldHandler for the address and candidate
 * fields of the named services, then handing them in a CapabilitiesResponse to GeocodeAdapter,
 * which renders them in the requested format and callback. The field lookup receives the server
 * root taken from the request's base URI and the incoming headers minus those tied to the original
 * body or connection. Any exception along the way is logged at debug level and turned into a JSON
 * error response by ConnectorUtil instead of propagating.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.mapinfo.arcgis.rest.CapabilitiesResponse;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.http.CapabilitiesFieldHandler;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ArcGIS GeocodeServer capabilities of the flow connector: the candidate fields come from the WADL of the named services.
 */
public class CapabilitiesHandler {

    private static final Logger logger = LoggerFactory.getLogger(CapabilitiesHandler.class);

    // headers of the incoming request that do not apply to the WADL request (a GET without a body, on its own connection)
    private static final List<String> BODY_HEADERS = Arrays.asList(HttpHeaders.CONTENT_LENGTH, HttpHeaders.CONTENT_TYPE,
            "Transfer-Encoding", "Connection", "Upgrade", "HTTP2-Settings");

    public CapabilitiesHandler() {
    }

    public Response getCapabilities(String format, String callback, String serviceNames, HttpHeaders headers, UriInfo uriInfo) {
        try {
            String baseUri = UriBuilder.fromUri(uriInfo.getBaseUri()).replacePath(null).replaceQuery(null).build().toString();
            if (baseUri.endsWith("/")) {
                baseUri = baseUri.substring(0, baseUri.length() - 1);
            }
            CapabilitiesFieldHandler.Fields fields = new CapabilitiesFieldHandler()
                    .getCandidateFields(serviceNames, baseUri, forwardedHeaders(headers));
            CapabilitiesResponse response = new CapabilitiesResponse();
            response.setAddressFields(fields.getAddressFields());
            response.setCandidateFields(fields.getCandidateFields());
            return GeocodeAdapter.getCapabilities(format, callback, response);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
            return ConnectorUtil.createExceptionResponse(e, MediaType.APPLICATION_JSON);
        }
    }

    private MultivaluedMap<String, String> forwardedHeaders(HttpHeaders headers) {
        MultivaluedMap<String, String> result = new MultivaluedHashMap<>();
        // A null headers object or header map yields an empty map instead of failing.
        if (headers != null && headers.getRequestHeaders() != null) {
            for (String key : headers.getRequestHeaders().keySet()) {
                // Header names are case-insensitive in HTTP, so content-length is dropped just
                // like Content-Length.
                if (BODY_HEADERS.stream().noneMatch(key::equalsIgnoreCase)) {
                    // Every value of a repeated header is copied, not just the first.
                    result.put(key, headers.getRequestHeaders().get(key));
                }
            }
        }
        return result;
    }
}
