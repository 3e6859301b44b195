// Stand-in for the Spectrum platform API (com.g1.dcg.component): component configuration error.
package com.g1.dcg.component;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
