/*
 * Checks and counts license use for USA geocoding. A check requires the base feature for the
 * geocoding type, then adds optional feature checks driven by boolean option flags. APN and
 * elevation lookups are satisfied either by their own feature or by the premium points feature.
 * The DPV and LACSLink flags each require their own feature, except for reverse geocoding.
 * Increments count the base feature, plus DPV and LACSLink when these are flagged on non-reverse
 * requests; the points features are checked but never counted.
 */
package com.pb.spectrum.globalgeocode.license;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class USALicenseValidator implements ILicenseValidator {

    @Override
    public void checkLicense(License license, GeocodingType geocodingType, Map<String, String> properties,
                             ILocationUtility rlu, String countryCode) throws LicenseException{
        // Reverse requests skip the DPV and LACSLink checks further down.
        boolean isReverseGeocode = GeocodingType.REVERSE.equals(geocodingType);
        String featureCode = getFeatureCode(geocodingType);

        license.check(featureCode);
        license.isValid(featureCode);
        
        // Either the enhanced or the premium points feature satisfies the APN flag; check runs on
        // the enhanced code only when both are invalid, so the resulting error names
        // POINTS_ENHANCED_FEATURE.
        if(shouldCheckLicenseFeature(ILicenseValidator.FIND_APN, properties)){
            if(!license.isValid(ILicenseValidator.POINTS_ENHANCED_FEATURE)
                && !license.isValid(ILicenseValidator.POINTS_PREMIUM_FEATURE)) {
                
                license.check(ILicenseValidator.POINTS_ENHANCED_FEATURE);
            }
        }
       
        // Same either-or rule for elevation; for example, a license holding only
        // POINTS_PREMIUM_FEATURE passes when FIND_ELEVATIION is "true".
        if(shouldCheckLicenseFeature(ILicenseValidator.FIND_ELEVATIION, properties)){
            if(!license.isValid(ILicenseValidator.POINTS_ELEVATION_FEATURE) 
                && !license.isValid(ILicenseValidator.POINTS_PREMIUM_FEATURE)) {
                license.check(ILicenseValidator.POINTS_ELEVATION_FEATURE);
            }
        }
        
        //Do not check for DPV and LACSLink Feature in case of Reverse Geocoding
        if(!isReverseGeocode){
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_DPV, properties)){
                license.check(ILicenseValidator.DPV_FEATURE);
            }
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_LACSLINK, properties)){
                license.check(ILicenseValidator.LACS_FEATURE);
            }
        }
    }

    @Override
    public void incrementLicense(License license, GeocodingType geocodingType, Map<String, String> properties,
                                 String countryCode) throws LicenseException {

        boolean isReverseGeocode = GeocodingType.REVERSE.equals(geocodingType);
        String featureCode = getFeatureCode(geocodingType);

        // The points features are not incremented here; only the base code and, for non-reverse
        // requests, the flagged DPV and LACSLink codes are counted.
        license.increment(featureCode);
        
      //Do not increment DPV and LACSLink Feature in case of Reverse Geocoding
        if(!isReverseGeocode){
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_DPV, properties)){
                license.increment(ILicenseValidator.DPV_FEATURE);
            }
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_LACSLINK, properties)){
                license.increment(ILicenseValidator.LACS_FEATURE);
            }
        }
    }
    
	/**
	 * Returns true only when the key maps to a string that Boolean.parseBoolean reads as true,
	 * which means "true" in any case; "yes", "1", an empty value, a missing key or a null map all
	 * give false.
	 */
	private boolean shouldCheckLicenseFeature(String featureCode, Map<String, String> properties){
		boolean shouldCheckLicenseFeature = false;
		if(properties != null){
			String featureCodeString = properties.get(featureCode);
			if(!StringUtils.isEmpty(featureCodeString) && Boolean.parseBoolean(featureCodeString)){
				shouldCheckLicenseFeature = true;
			}
		}
		return shouldCheckLicenseFeature;
	}

    @Override
    public void checkServiceLicense(com.g1.dcg.license.License license, GeocodingType geocodingType, Map<String, String> properties,
            ILocationUtility rlu, String countryCode) throws com.g1.dcg.license.LicenseException {

        String featureCode = getFeatureCode(geocodingType);

        // An exception from any check ends the method, so the later feature checks do not run.
        license.check(featureCode);
        license.isValid(featureCode);

        if(shouldCheckLicenseFeature(ILicenseValidator.FIND_APN, properties)){
            if(!license.isValid(ILicenseValidator.POINTS_ENHANCED_FEATURE)
                && !license.isValid(ILicenseValidator.POINTS_PREMIUM_FEATURE)) {
                
                license.check(ILicenseValidator.POINTS_ENHANCED_FEATURE);
            }
        }

        if(shouldCheckLicenseFeature(ILicenseValidator.FIND_ELEVATIION, properties)){
            if(!license.isValid(ILicenseValidator.POINTS_ELEVATION_FEATURE) 
                && !license.isValid(ILicenseValidator.POINTS_PREMIUM_FEATURE)) {
                
                license.check(ILicenseValidator.POINTS_ELEVATION_FEATURE);
            }
        }
        
        // Unlike checkLicense, the reverse test is computed after the points checks, but the order
        // of the checks themselves is unchanged.
        boolean isReverseGeocode = GeocodingType.REVERSE.equals(geocodingType);
        if(!isReverseGeocode){
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_DPV, properties)){
                license.check(ILicenseValidator.DPV_FEATURE);
            }
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_LACSLINK, properties)){
                license.check(ILicenseValidator.LACS_FEATURE);
            }
        }
        
        
    
    }

    @Override
    public void incrementServiceLicense(com.g1.dcg.license.License license, GeocodingType geocodingType,
            Map<String, String> properties, String countryCode) throws com.g1.dcg.license.LicenseException {
        boolean isReverseGeocode = GeocodingType.REVERSE.equals(geocodingType);
        String featureCode = getFeatureCode(geocodingType);

        // The base code is counted before the optional ones, so if a later increment throws, the
        // base increment has already been made.
        license.increment(featureCode);
        
        if(!isReverseGeocode){
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_DPV, properties)){
                license.increment(ILicenseValidator.DPV_FEATURE);
            }
            if(shouldCheckLicenseFeature(ILicenseValidator.FIND_LACSLINK, properties)){
                license.increment(ILicenseValidator.LACS_FEATURE);
            }
        }
        
    }
    
    /**
     * Maps REVERSE to USA_REVERSE_FEATURE_CODE and FORWARD or any other type to
     * USA_GEOCODING_FEATURE; INTERACTIVE uses the same code as the international mapping, and a
     * null type throws NullPointerException.
     */
    private String getFeatureCode(GeocodingType geocodingType) {
        String featureCode;
        switch (geocodingType) {
        case REVERSE:
            featureCode = ILicenseValidator.USA_REVERSE_FEATURE_CODE;
            break;
        case INTERACTIVE:
            featureCode = ILicenseValidator.INTERACTIVE_FEATURE_CODE;
            break;
        case FORWARD:
            featureCode = ILicenseValidator.USA_GEOCODING_FEATURE;
            break;
        default:
            featureCode = ILicenseValidator.USA_GEOCODING_FEATURE;
            break;
        }
        return featureCode;
    }
}
