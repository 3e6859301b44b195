// Stand-in for the Spectrum platform API (com.g1.dcg.license): hands out module licences.
package com.g1.dcg.license;

public class LicenseFactory {

    public LicenseFactory() {
    }

    public License newLicense(String moduleCode) {
        return new License(moduleCode);
    }
}
