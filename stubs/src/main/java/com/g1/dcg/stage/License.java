// Stand-in for the Spectrum platform API (com.g1.dcg.stage): a stage licence from the licence server; no licence server is present, so every feature is refused.
package com.g1.dcg.stage;

public class License {

    public License() {
    }

    public void check(String featureCode) throws LicenseException {
        throw refused(featureCode);
    }

    public void increment(String featureCode) throws LicenseException {
        throw refused(featureCode);
    }

    public boolean isValid(String featureCode) {
        return false;
    }

    private LicenseException refused(String featureCode) {
        return new LicenseException("Feature " + featureCode + " is not licensed for this stage");
    }
}
