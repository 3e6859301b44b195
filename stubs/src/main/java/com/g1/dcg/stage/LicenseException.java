// Stand-in for the Spectrum platform API (com.g1.dcg.stage): a refused stage licence check.
package com.g1.dcg.stage;

public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
