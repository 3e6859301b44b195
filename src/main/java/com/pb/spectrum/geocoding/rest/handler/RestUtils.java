package com.pb.spectrum.geocoding.rest.handler;

import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers shared by the REST handlers.
 */
final class RestUtils {

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String CHARSET = "charset";

    private RestUtils() {
    }

    /**
     * Maps an exception to the error response: licence errors to DATA_NOT_LICENSED, geocoding
     * exceptions as they are, anything else to INTERNAL_ERROR.
     */
    static Response createExceptionResponse(Exception e, String mediaType) {
        return ConnectorUtil.createExceptionResponse(e, mediaType);
    }

    /**
     * @return the charset parameter of the Content-Type header, UTF-8 when there is none
     */
    static String getCharsetFromContentType(String contentType) {
        if (StringUtils.isNotEmpty(contentType)) {
            String[] parts = contentType.split(";");
            for (int i = 1; i < parts.length; i++) {
                String[] parameter = parts[i].split("=", 2);
                if (parameter.length == 2 && CHARSET.equalsIgnoreCase(parameter[0].trim())) {
                    String charset = StringUtils.strip(parameter[1].trim(), "\"").trim();
                    if (StringUtils.isNotEmpty(charset)) {
                        return charset;
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
