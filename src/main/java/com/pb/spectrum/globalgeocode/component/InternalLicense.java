/*
 * Serializable bean that pairs one overriding license name with a set of license names, exposed
 * through plain getters and setters and described by toString.
 */
package com.pb.spectrum.globalgeocode.component;

import java.io.Serializable;
import java.util.Set;

public class InternalLicense implements Serializable {
    private String overridingLicense;
    private Set<String> licenseList;

    public String getOverridingLicense() {
        return overridingLicense;
    }

    public void setOverridingLicense(String overridingLicense) {
        this.overridingLicense = overridingLicense;
    }

    public Set<String> getLicenseList() {
        return licenseList;
    }

    public void setLicenseList(Set<String> licenseList) {
        this.licenseList = licenseList;
    }

    @Override
    public String toString() {
        // Builds text such as InternalLicense{overridingLicense='A', licenseList=[B]}, where the
        // set is printed by its own toString.
        final StringBuilder sb = new StringBuilder("InternalLicense{");
        sb.append("overridingLicense='").append(overridingLicense).append('\'');
        sb.append(", licenseList=").append(licenseList);
        sb.append('}');
        return sb.toString();
    }
}
