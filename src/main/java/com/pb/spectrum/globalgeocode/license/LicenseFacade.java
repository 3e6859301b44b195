/*
 * Routes license checks and increments to the USA or the international validator by country code,
 * comparing against "usa" without regard to case. Any other non-null code goes to the
 * international validator, and a null code does nothing. getInstance hands out one shared
 * instance. For service checks, that instance keeps upper-cased sets of countries that have
 * already passed, one for interactive requests and one for other modes, and later calls for a
 * cached country skip validation. Failed interactive checks are logged once per country but
 * rethrown on every call.
 */
package com.pb.spectrum.globalgeocode.license;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseFacade implements ILicenseValidator {

    /**
     * Validators are created once per facade and reused for every call.
     */
    private ILicenseValidator usaLicenseValidator = new USALicenseValidator();
    private ILicenseValidator internationalLicenseValidator = new InternationalLicenseValidator();
    private static Log LOG = LogFactory.getLog(LicenseFacade.class);
    /**
     * Created lazily on the first getInstance call; the private constructor forces callers to go
     * through getInstance.
     */
    private static LicenseFacade licenseFacadeInstance;
    /**
     * Countries that passed checkServiceLicense, stored upper case; the shown code only adds
     * entries, so a country stays cached for the life of the instance.
     */
    private Set<String> licenseAlreadyValidated = new HashSet<String>();
    private Set<String> licenseAlreadyValidatedInteractive = new HashSet<String>();
    /**
     * Countries whose interactive failure has already been logged, which keeps repeated failures
     * from filling the log.
     */
    private Set<String> interactiveExceptionLog = new HashSet<String>();

    private LicenseFacade() {

    }

    public static LicenseFacade getInstance() {
        if (null == licenseFacadeInstance) {
            licenseFacadeInstance = new LicenseFacade();
        }
        return licenseFacadeInstance;
    }

    @Override
    public void checkLicense(License licenseManager, GeocodingType geocodingType,
                             Map<String, String> properties, ILocationUtility rlu, String countryCode) throws LicenseException {

        // A null country code skips validation, and the caller gets no exception.
        if (countryCode != null) {
            if (countryCode.equalsIgnoreCase("usa")) {
                usaLicenseValidator.checkLicense(licenseManager, geocodingType, properties, rlu, countryCode);
            }
            else {
                internationalLicenseValidator.checkLicense(licenseManager, geocodingType, properties, rlu, countryCode);
            }
        }
    }

    @Override
    public void incrementLicense(License licenseManager, GeocodingType geocodingType, Map<String, String> properties,
                                 String countryCode) throws LicenseException {
        if (countryCode != null) {
            if (countryCode.equalsIgnoreCase("usa")) {
                usaLicenseValidator.incrementLicense(licenseManager, geocodingType, properties, countryCode);
            }
            else {
                internationalLicenseValidator.incrementLicense(licenseManager, geocodingType, properties, countryCode);
            }
        }
    }

    @Override
    public void checkServiceLicense(com.g1.dcg.license.License licenseManager, GeocodingType geocodingType,
            Map<String, String> properties, ILocationUtility rlu, String countryCode) throws com.g1.dcg.license.LicenseException {
        if (countryCode != null) {
            if (GeocodingType.INTERACTIVE.equals(geocodingType)) {
                // The cache lookup comes before validation; for example, after "deu" passes, a
                // later interactive call finds "DEU" and returns at once.
                if (!isLicenseAlreadyChecked(countryCode, licenseAlreadyValidatedInteractive)) {
                    try {
                        if ("USA".equalsIgnoreCase(countryCode)) {
                            usaLicenseValidator.checkServiceLicense(licenseManager, geocodingType, properties, rlu, countryCode);
                        }
                        else {
                            internationalLicenseValidator.checkServiceLicense(licenseManager, geocodingType, properties, rlu, countryCode);
                        }

                        // Added only after the validator returns without throwing, so a country
                        // that fails is validated again on each call.
                        licenseAlreadyValidatedInteractive.add(countryCode.toUpperCase());

                    } catch (com.g1.dcg.license.LicenseException exception) {
                        if (!isLicenseAlreadyChecked(countryCode, interactiveExceptionLog)) {
                            LOG.error(String.format("Invalid License for %s",countryCode), exception);
                            interactiveExceptionLog.add(countryCode.toUpperCase());
                        }
                        // Rethrown after logging so every caller still sees the failure; the log
                        // set limits only the logging.
                        throw exception;
                    }
                }
            } else {
                // Non-interactive failures are neither caught nor logged here: they propagate
                // directly, and the country stays out of the cache.
                if (!isLicenseAlreadyChecked(countryCode, licenseAlreadyValidated)) {
                    if ("USA".equalsIgnoreCase(countryCode)) {
                        usaLicenseValidator.checkServiceLicense(licenseManager, geocodingType, properties, rlu, countryCode);
                    } else {
                        internationalLicenseValidator.checkServiceLicense(licenseManager, geocodingType, properties, rlu, countryCode);
                    }

                    licenseAlreadyValidated.add(countryCode.toUpperCase());
                }
            }

        }
    }

    @Override
    public void incrementServiceLicense(com.g1.dcg.license.License licenseManager, GeocodingType geocodingType,
            Map<String, String> properties, String countryCode) throws com.g1.dcg.license.LicenseException {
        // Increments are never cached, so each call is counted.
        if (countryCode != null) {
            if (countryCode.equalsIgnoreCase("usa")) {
                usaLicenseValidator.incrementServiceLicense(licenseManager, geocodingType, properties, countryCode);
            }
            else {
                internationalLicenseValidator.incrementServiceLicense(licenseManager, geocodingType, properties, countryCode);
            }
        }
        
    }

    /**
     * Upper-cases the code so that "usa" and "USA" share one entry; a null or empty code is
     * reported as not yet checked.
     */
    private static boolean isLicenseAlreadyChecked(String countryCode, Set<String> operationCountriesSet){
        if(countryCode != null && countryCode.length() > 0){
            if(operationCountriesSet.contains(countryCode.toUpperCase())){
                return true;
            }
        }
        return false;
    }
}
