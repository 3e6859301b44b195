/*
 * Validates and counts license use for countries other than the USA. A check first requires the
 * feature code picked from the geocoding type. It then looks up the country's InternalLicense in a
 * map from ILocationUtility, using the interactive map for INTERACTIVE requests and the general
 * one otherwise. If that entry has a non-empty overriding license, passing it is enough; if that
 * check fails or there is no override, every code in the entry's license list must pass.
 * Increments count only the geocoding-type code, and the stage and service paths repeat the same
 * logic with different License and exception types.
 */
package com.pb.spectrum.globalgeocode.license;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;
import com.pb.spectrum.globalgeocode.component.InternalLicense;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InternationalLicenseValidator implements ILicenseValidator {

    @Override
    public void checkLicense(License license, GeocodingType geocodingType, Map<String, String> options,
                             ILocationUtility rlu, String countryCode) throws LicenseException {

        // Enforced only when the JVM runs with assertions enabled; otherwise a null license fails
        // at the check call with a NullPointerException.
        assert license != null : "License interface cannot be null";

        String featureCode = getFeatureCode(geocodingType);

        if (featureCode == null || featureCode.equals("")) {
            throw new IllegalArgumentException("featureCode cannot be null or empty");
        }

        //feature-code validation, if not valid it will throw an exception
        license.check(featureCode);

        // The base feature check runs first, so a missing base feature fails before any country
        // lookup; on this path countryCode is used as the map key exactly as given, with no case
        // change.
        validate(license, rlu, countryCode, geocodingType);
    }

    @Override
    public void incrementLicense(License license, GeocodingType geocodingType, Map<String, String> options,
                                 String countryCode) throws LicenseException {

        assert license != null : "License interface cannot be null";

        String featureCode = getFeatureCode(geocodingType);

        if (featureCode == null || featureCode.equals("")) {
            throw new IllegalArgumentException("featureCode cannot be null or empty");
        }

        // Only the type-level code is counted; the codes held in the country's InternalLicense are
        // not incremented.
        license.increment(featureCode);
    }

    /**
     * Maps REVERSE to REVERSE_FEATURE_CODE, INTERACTIVE to INTERACTIVE_FEATURE_CODE, and FORWARD
     * or any other type to GEOCODING_FEATURE_CODE; a null geocodingType makes the switch throw
     * NullPointerException.
     */
    private String getFeatureCode(GeocodingType geocodingType) {
        String featureCode;
        switch (geocodingType) {
        case REVERSE:
            featureCode = ILicenseValidator.REVERSE_FEATURE_CODE;
            break;
        case INTERACTIVE:
            featureCode = ILicenseValidator.INTERACTIVE_FEATURE_CODE;
            break;
        case FORWARD:
            featureCode = ILicenseValidator.GEOCODING_FEATURE_CODE;
            break;
        default:
            featureCode = ILicenseValidator.GEOCODING_FEATURE_CODE;
            break;
        }
        return featureCode;
    }
    
	@Override
	public void checkServiceLicense(com.g1.dcg.license.License license, GeocodingType geocodingType, Map<String, String> options,
            ILocationUtility rlu, String countryCode) throws com.g1.dcg.license.LicenseException {

	    assert license != null : "License interface cannot be null";

        String featureCode = getFeatureCode(geocodingType);

        if (featureCode == null || featureCode.equals("")) {
            throw new IllegalArgumentException("featureCode cannot be null or empty");
        }

        //feature-code validation, if not valid it will throw an exception
        license.check(featureCode);

        // Upper-cases the code before the lookup, so "deu" is looked up as "DEU" and the map keys
        // must be upper case.
        countryCode = (countryCode != null) ? countryCode.toUpperCase() : countryCode ;

        Map<String, InternalLicense> internalLicenseMap = null;
        // Interactive requests use their own per-country map, so a country can be licensed for one
        // mode and not the other.
        if(GeocodingType.INTERACTIVE.equals(geocodingType)){
            internalLicenseMap = rlu.getInternalLicenseMapInteractive();
        }
        else{
            internalLicenseMap = rlu.getInternalLicenseMap();
        }
        
	    validateService(license, internalLicenseMap, countryCode);

	}

	@Override
	public void incrementServiceLicense(com.g1.dcg.license.License license, GeocodingType geocodingType, Map<String, String> options,
			String countryCode) throws com.g1.dcg.license.LicenseException {
		
		assert license != null : "License interface cannot be null";

        String featureCode = getFeatureCode(geocodingType);

        if (featureCode == null || featureCode.equals("")) {
            throw new IllegalArgumentException("featureCode cannot be null or empty");
        }

        // Uses the same getFeatureCode as the check path, so the counted code is the one that was
        // checked.
        license.increment(featureCode);
		
	}

	/**
	 * Resolves the country's InternalLicense from the map for the request mode; a null map or an
	 * absent country throws LicenseException with the message "No valid product code available
	 * for" followed by the country code.
	 */
	private void validate(License license, ILocationUtility rlu, String countryCode, GeocodingType geocodingType) throws LicenseException {
         
        Map<String, InternalLicense> internalLicenseMap = null;
         if(GeocodingType.INTERACTIVE.equals(geocodingType)){
             internalLicenseMap = rlu.getInternalLicenseMapInteractive();
         }
         else{
             internalLicenseMap = rlu.getInternalLicenseMap();
         }

        if(internalLicenseMap != null && internalLicenseMap.containsKey(countryCode)) {
            InternalLicense internalLicense = internalLicenseMap.get(countryCode);
            validateWithGlobalLicense(internalLicense, license, countryCode);
        }
        else {
            throw new LicenseException(String.format("No valid product code available for %s", countryCode));
        }
    }
	
    /**
     * Service counterpart of validate; it receives a map that the caller has already chosen by
     * mode.
     */
    private void validateService(com.g1.dcg.license.License license, Map<String, InternalLicense> internalLicenseMap, String countryCode) throws com.g1.dcg.license.LicenseException {
        
        if (internalLicenseMap != null && internalLicenseMap.containsKey(countryCode)){
            InternalLicense internalLicense = internalLicenseMap.get(countryCode);
            validateWithGlobalLicenseService(internalLicense, license, countryCode);
        }
        else{
            throw new com.g1.dcg.license.LicenseException(String.format("No valid product code available for %s", countryCode));
        }
    }
    
    /**
     * The override works as a shortcut: one passing check is enough, and its LicenseException is
     * swallowed so that the full list must pass instead. An empty override string counts as no
     * override, and a null entry throws.
     */
    private void validateWithGlobalLicense(InternalLicense internalLicense, License license, String countryCode) throws LicenseException {
        if (internalLicense != null) {
            if ((internalLicense.getOverridingLicense() != null) && (internalLicense.getOverridingLicense().length() > 0)) {
                try {
                    license.check(internalLicense.getOverridingLicense());
                }
                //If License could not be validated on OverridingLicense, validate All the licenses in the license list
                catch (LicenseException e) {
                    // If any code in the list fails, that failure propagates out of checkLicense
                    // in place of the swallowed override failure.
                    checkLicenseList(internalLicense.getLicenseList(), license);
                }
            }
            else {
                checkLicenseList(internalLicense.getLicenseList(), license);
            }
        }
        else {
            throw new LicenseException(String.format("No valid product code available for %s", countryCode));
        }
    }
    
    private void validateWithGlobalLicenseService(InternalLicense internalLicense, com.g1.dcg.license.License license, String countryCode) throws com.g1.dcg.license.LicenseException {
        if (internalLicense != null) {
            if ((internalLicense.getOverridingLicense() != null) && (internalLicense.getOverridingLicense().length() > 0)) {
                try {
                    license.check(internalLicense.getOverridingLicense());
                }
                //If License could not be validated on OverridingLicense, validate All the licenses in the license list
                catch (com.g1.dcg.license.LicenseException e) {
                    checkLicenseListService(internalLicense.getLicenseList(), license);
                }
            }
            else {
                checkLicenseListService(internalLicense.getLicenseList(), license);
            }
        }
        else {
            throw new com.g1.dcg.license.LicenseException(String.format("No valid product code available for %s", countryCode));
        }
    }
    
    /**
     * Requires every code in the set to pass; a null or empty set checks nothing and passes, so an
     * entry with no override and no list is accepted. The Set's iteration order decides which
     * failing code is reported.
     */
    private void checkLicenseList(Set<String> licenseList, License license)
            throws LicenseException {
        if (licenseList != null) {
            Iterator<String> it = licenseList.iterator();
            while (it.hasNext()) {
                license.check(it.next());
            }
        }
    }
    
    /**
     * Same every-code-must-pass rule, applied to the service License type.
     */
    private void checkLicenseListService(Set<String> licenseList, com.g1.dcg.license.License license) throws com.g1.dcg.license.LicenseException {
        if (licenseList != null) {
            Iterator<String> it = licenseList.iterator();
            while (it.hasNext()) {
                license.check(it.next());
            }
        }
    }


}
