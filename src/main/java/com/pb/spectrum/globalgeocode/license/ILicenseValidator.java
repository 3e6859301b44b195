/*
 * Declares the contract for license checks and usage counting during geocoding, plus the feature
 * codes and option keys that its implementations share. Each operation comes in two forms:
 * checkLicense and incrementLicense take the stage License type, while checkServiceLicense and
 * incrementServiceLicense take com.g1.dcg.license.License and throw that package's
 * LicenseException. The USA validator, the international validator and the facade that routes
 * between them all implement it.
 */
package com.pb.spectrum.globalgeocode.license;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;

import java.util.Map;

public interface ILicenseValidator {

    /**
     * Feature codes passed to License.check and License.increment; USA_GEOCODING_FEATURE reuses
     * MODULE_CODE, so both constants name the same code.
     */
    public static final String MODULE_CODE                   = "KGL";
    public static final String USA_GEOCODING_FEATURE         = MODULE_CODE;
    public static final String USA_REVERSE_FEATURE_CODE      = "KGR";
    public static final String DPV_FEATURE                   = "8DP";
    public static final String LACS_FEATURE                  = "8LI";
    public static final String POINTS_CENTRUS_FEATURE        = "84P";
    public static final String POINTS_ELEVATION_FEATURE      = "84E";
    public static final String POINTS_PREMIUM_FEATURE        = "8PP";
    public static final String POINTS_ENHANCED_FEATURE       = "8EP";
    public static final String REVERSE_FEATURE_CODE          = "IRG";
    public static final String GEOCODING_FEATURE_CODE        = "IIG";
    public static final String INTERACTIVE_FEATURE_CODE      = "8IG";
    /**
     * Keys looked up in the properties map; USALicenseValidator treats a key as enabled only when
     * its value parses as true.
     */
    public static final String FIND_APN                      = "USA.FIND_APN_SEARCH";
    public static final String FIND_ELEVATIION               = "USA.FIND_ELEVATION";
    public static final String FIND_DPV                      = "USA.FIND_DPV";
    public static final String FIND_LACSLINK                 = "USA.FIND_LACSLINK";

    /**
     * Implementations report a missing license by throwing LicenseException; rlu supplies the
     * per-country license maps that the international case needs.
     */
    public void checkLicense(License licenseManager, GeocodingType geocodingType, Map<String, String> properties,
                             ILocationUtility rlu, String countryCode) throws LicenseException;


    /**
     * Counts use against the code chosen for geocodingType; unlike the check it takes no
     * ILocationUtility, so it never consults per-country licenses.
     */
    public void incrementLicense(License licenseManager, GeocodingType geocodingType, Map<String, String> properties,
                                 String countryCode) throws LicenseException;
    
    public void checkServiceLicense(com.g1.dcg.license.License licenseManager, GeocodingType geocodingType, Map<String, String> properties,
            ILocationUtility rlu, String countryCode) throws com.g1.dcg.license.LicenseException;
    
    public void incrementServiceLicense(com.g1.dcg.license.License licenseManager, GeocodingType geocodingType, Map<String, String> properties,
            String countryCode) throws com.g1.dcg.license.LicenseException;

}
