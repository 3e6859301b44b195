// Stand-in for the Spectrum platform API (com.g1.dcg.license): a module licence from the licence server; no licence server is present, so every feature is refused.
package com.g1.dcg.license;

public class License {

    private final String moduleCode;

    public License(String moduleCode) {
        this.moduleCode = moduleCode;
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

    public void close() {
    }

    private LicenseException refused(String featureCode) {
        return new LicenseException("Feature " + featureCode + " of module " + moduleCode + " is not licensed");
    }
}
