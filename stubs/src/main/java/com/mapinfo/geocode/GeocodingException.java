// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode): geocoding fault with its code.
package com.mapinfo.geocode;

public class GeocodingException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ExceptionCode faultInfo;

    public GeocodingException(String message) {
        this(message, ExceptionCode.INTERNAL_ERROR);
    }

    public GeocodingException(String message, ExceptionCode faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GeocodingException(String message, ExceptionCode faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public ExceptionCode getFaultInfo() {
        return faultInfo;
    }
}
