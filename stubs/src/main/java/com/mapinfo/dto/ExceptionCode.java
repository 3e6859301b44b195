// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): fault code of the DTO layer.
package com.mapinfo.dto;

public enum ExceptionCode {
    REQUIRED_PARAMETER_MISSING,
    INVALID_CLIENT_INPUT,
    COUNTRY_NOT_SUPPORTED
}
