/*
 * Unchecked exception for component failures, built from a message and, optionally, the underlying
 * cause.
 */
package com.pb.spectrum.globalgeocode.component;

public final class GlobalGeocodeComponentException extends RuntimeException {

    public GlobalGeocodeComponentException(String msg) {
        super(msg);
    }
    
    public GlobalGeocodeComponentException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
}
