/*
 * Connects geocoding service calls to a named geocoding database resource and counts each returned
 * match against a license. The service operations first turn the caller's resource name into a
 * database name with getDatabaseName. They then fetch and expiry-check the database object through
 * getLocationUtility and hand the work to that ILocationUtility. Licensed operations open a "KGL"
 * License, check and increment usage per candidate country through the shared validator, and close
 * the license in a finally block. Parameter overloads first build a typed request with
 * createRestRequest, createRestRequestReverse or makeRequestFromParams, starting from the
 * database's default preferences. getLocationUtility also stores the resolved database in an
 * instance field that validateLicenseLocator later reads, so the locator operations depend on that
 * lookup having run first.
 */
package com.pb.spectrum.globalgeocode.component;

import com.g1.dcg.component.ConfigurationException;
import com.g1.dcg.component.Expirable;
import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.component.remote.RemoteComponentException;
import com.g1.dcg.component.resource.Resource;
import com.g1.dcg.component.resource.ResourceException;
import com.g1.dcg.component.resource.ResourceManager;
import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;
import com.mapinfo.arcgis.rest.CandidateResponse;
import com.mapinfo.arcgis.rest.CandidateResponseBatch;
import com.mapinfo.arcgis.rest.CapabilitiesResponse;
import com.mapinfo.arcgis.rest.ReverseResponse;
import com.mapinfo.arcgis.rest.SuggestResponse;
import com.mapinfo.dto.Address;
import com.mapinfo.dto.CapabilitiesRequest;
import com.mapinfo.dto.ConfiguredDictionaryRequest;
import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.dto.DistanceUnit;
import com.mapinfo.dto.DtoAdapter;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.GeocodeType;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.Key;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.ReturnFieldsDescriptor;
import com.mapinfo.dto.rest.Candidate;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.Points;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.dto.rest.geometries.Crs;
import com.mapinfo.dto.rest.geometries.GeoPos;
import com.mapinfo.dto.rest.geometries.Properties;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocoderPreferences;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.api.KeyType;
import com.mapinfo.geocode.api.StandardMatchMode;
import com.mapinfo.geocode.api.USAMatchMode;
import com.mapinfo.geocode.interactive.InteractivePreferences;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.FindNearestParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.GeocodeParams;
import com.mapinfo.rest.InteractiveParams;
import com.mapinfo.rest.KeyParams;
import com.mapinfo.rest.ReverseGeocodeParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.spectrum.geocoding.component.model.GeocodingRuntimeManager;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.common.LogExceptions;
import com.pb.spectrum.globalgeocode.license.ILicenseValidator;
import com.pb.spectrum.globalgeocode.license.LicenseFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GeocodingRuntimeManager over the databases held by an injected ResourceManager, with
 * licensing from an injected LicenseFactory. Both setters must be called before use, because
 * neither collaborator is null-checked. Instances carry the mutable locationUtility field, so the
 * database that validateLicenseLocator sees is whichever one the latest getLocationUtility call on
 * this instance resolved.
 */
@LogExceptions
public class LocationUtilityAdaptor implements GeocodingRuntimeManager {

    Logger logger = LoggerFactory.getLogger(LocationUtilityAdaptor.class);

    /**
     * Well-known EPSG code for WGS 84 longitude/latitude coordinates.
     */
    private static final String COORD_SYS_NAME = "EPSG:4326";

    /**
     * Filled with the null or empty name that was rejected. For example, a null name yields "The
     * null database name is not defined in options".
     */
    private static final String CONFIGURATION_UNDEFINED_ERROR_MESSAGE = "The %s database name is not defined in options";

    /**
     * Both placeholders receive the same name. For example, "usa" gives "Unable to find the usa
     * database with name [usa]".
     */
    private static final String DATABASE_UNDEFINED_ERROR_MESSAGE = "Unable to find the %s database with name [%s]";

    /**
     * Key under which checkDBExistanceExpiration asks each Resource for its database object.
     */
    private static final String DEFAULT_NAME = "default";

    /**
     * Like the undefined message, both placeholders receive the same resource name.
     */
    private static final String DATABASE_EXPIRED_ERROR_MESSAGE = "The %s database [%s] has expired";

    /**
     * Registry of database resources by name. getDatabaseName lists its names and
     * getLocationUtility fetches resources from it.
     */
    private ResourceManager remoteBeanManager;

    /**
     * License validator used for every per-candidate check and increment in this class.
     */
    private ILicenseValidator validator = null;

    /**
     * Written by getLocationUtility on each lookup and read only by validateLicenseLocator.
     * Methods that declare a local variable of the same name shadow this field, but
     * getLocationUtility still updates it.
     */
    private ILocationUtility locationUtility = null;

    /**
     * Supplies a fresh "KGL" License for each licensed call. Every method that opens one closes it
     * in a finally block.
     */
    private LicenseFactory licenseFactory;

    public LocationUtilityAdaptor() {
        // The validator comes from LicenseFacade.getInstance() rather than being injected like the
        // other collaborators.
        validator = LicenseFacade.getInstance();
    }

    /**
     * Must be set before any operation, because every database lookup dereferences it directly.
     */
    public void setRemoteBeanManager(ResourceManager remoteBeanManager) {
        this.remoteBeanManager = remoteBeanManager;
    }

    /**
     * Must be set before any licensed operation, because those call newLicense before entering
     * their try block.
     */
    public void setLicenseFactory(LicenseFactory licenseFactory) {
        this.licenseFactory = licenseFactory;
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeMultipleRest(ReverseGeocodeRequest request, String dbResource) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        // Created outside the try block, so the finally block can always close it. A
        // LicenseException thrown by a check still propagates after the close.
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            // request.getPreferences() must be non-null here. The custom preferences may be null
            // and are passed to the validator unchanged.
            Map<String, String> options = request.getPreferences().getCustomPreferences();
            GeocodeServiceResponseList geocodeServiceResponseList = locationUtility.reverseGeocodeMultipleRest(request);
            for (GeocodeServiceResponse geocodeServiceResponse : geocodeServiceResponseList.getResponses()) {
                validateLicense(geocodeServiceResponse, license, options, GeocodingType.REVERSE, locationUtility);
            }
            return geocodeServiceResponseList;
        } catch (RemoteComponentException e) {
            // Failures while listing registered names in getDatabaseName are reported as
            // configuration errors, with the original cause attached.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request, String dbResource) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.getCapabilities(request);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request, String dbResource)
            throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.getConfiguredDictionaries(request);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    @Override
    public GeocodeServiceResponse geocodeRest(GeocodeParams params, String dbResource) throws GeocodingException, LicenseException {
        return geocodeRest(createRestRequest(params, dbResource), dbResource);
    }

    @Override
    public GeocodeServiceResponse geocodeRest(GeocodeRequest request, String dbResource) throws GeocodingException, LicenseException {
        GeocodeServiceResponseList responseList = geocodeMultipleRest(request, dbResource);
        if (responseList != null && responseList.getResponses() != null && responseList.getResponses().size() > 0) {
            return responseList.getResponses().get(0);
        } else {
            return new GeocodeServiceResponse();
        }
    }

    @Override
    public GeocodeServiceResponseList geocodeMultipleRest(GeocodeRequest request, String dbResource) throws GeocodingException, LicenseException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);

            // Guarantees preferences exist, so the return-field descriptor and the custom
            // preferences below can be read without null checks.
            if (request.getPreferences() == null) {
                request.setPreferences(new Preferences());
            }

            ReturnFieldsDescriptor descriptor = request.getPreferences().getReturnFieldsDescriptor();
            if (descriptor == null) {
                descriptor = new ReturnFieldsDescriptor();
            }
            if (descriptor.getReturnedCustomFieldKeys() == null) {
                descriptor.setReturnedCustomFieldKeys(new ArrayList<String>());
            }
            // Asks the engine to return the FROM_WORLD_FALLBACK custom field on every candidate,
            // which validateLicense reads to bill world-fallback matches under "XWG". Without it,
            // each candidate would be billed under its own country. The key is appended on every
            // call, so a reused request object gains another copy each time.
            descriptor.getReturnedCustomFieldKeys().add("FROM_WORLD_FALLBACK");
            // Written back because the descriptor may be a new one created above rather than the
            // request's own.
            request.getPreferences().setReturnFieldsDescriptor(descriptor);

            Map<String, String> options = request.getPreferences().getCustomPreferences();
            // Only this path replaces missing custom preferences with an empty map. The other
            // licensed paths pass null on to the validator.
            if (options == null) {
                options = new HashMap<String, String>();
            }
            GeocodeServiceResponseList responses = locationUtility.geocodeMultipleRest(request);
            if (responses != null) {
                for (GeocodeServiceResponse response: responses.getResponses()) {

                    // Responses with no matches are returned without any license check or
                    // increment.
                    if (response.getTotalMatches() > 0) {
                        validateLicense(response, license, options, GeocodingType.FORWARD, locationUtility);
                    }
                }
            }
            return responses;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    private void validateLicense(GeocodeServiceResponse response, License license, Map<String, String> options, GeocodingType type,
                                 ILocationUtility locationUtility)
            throws LicenseException {
        for (Candidate candidate: response.getCandidates()) {
            String isFromWorldString = null;
            if (candidate.getAddress() != null && candidate.getAddress().getCustomFields() != null) {
                isFromWorldString = candidate.getAddress().getCustomFields().get("FROM_WORLD_FALLBACK");
            }
            // candidates from the world fallback are licensed under the world code
            boolean isFromWorld = isFromWorldString != null && "true".equalsIgnoreCase(isFromWorldString);
            // World-fallback candidates are billed under "XWG" regardless of their own country.
            // Every other candidate must have a non-null address here, because getCountry is
            // called on it directly.
            String country = isFromWorld ? "XWG" : candidate.getAddress().getCountry();
            // Uppercased so that "gbr" and "GBR" reach the validator as the same code. A null
            // country stays null.
            country = country != null ? country.toUpperCase() : country;
            // The check comes before the increment, so a candidate that fails the check is never
            // counted.
            validator.checkServiceLicense(license, type, options, locationUtility, country);
            validator.incrementServiceLicense(license, type, options, country);
        }
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyParams params, String dbResource) throws GeocodingException, LicenseException {
        return keyLookup(makeRequestFromParams(params, dbResource), dbResource);
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyLookupRequest request, String dbResource) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);

            GeocodeServiceResponse response = locationUtility.keyLookup(request);

            // Read after the lookup. The preferences must be non-null, which makeRequestFromParams
            // guarantees for parameter-built requests.
            Map<String, String> options = request.getPreferences().getCustomPreferences();

            validateLicense(response, license, options, GeocodingType.FORWARD, locationUtility);
            return response;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    @Override
    public GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest request, String dbResource)
            throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);

            Map<String, String> options = request.getPreferences().getCustomPreferences();
            GeocodeServiceResponseList responses = locationUtility.keyLookupMultiple(request);
            if (responses != null) {
                for (GeocodeServiceResponse response : responses.getResponses()) {

                    if (response.getTotalMatches() > 0) {
                        validateLicense(response, license, options, GeocodingType.FORWARD, locationUtility);
                    }
                }
            }
            return responses;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    private ILocationUtility getLocationUtility(String name) throws GeocodingException {

        if (name != null && name.length() != 0) {
            try {
                // Any failure in this block becomes INTERNAL_ERROR with the underlying message.
                // That covers a missing resource, an expired database, or a resolved object that
                // is not an ILocationUtility (ClassCastException).
                Resource resource = this.remoteBeanManager.get(name);
                locationUtility = (ILocationUtility)checkDBExistanceExpiration(resource, name);
            } catch (Exception e) {
                // The field is cleared on failure, so it never keeps the previously resolved
                // database after a failed lookup.
                locationUtility = null;
                throw new GeocodingException(e.getLocalizedMessage(), ExceptionCode.INTERNAL_ERROR);
            }
            // Reached when the resource exists but its "default" entry is null.
            if (locationUtility == null) {
                throw new GeocodingException(String.format("Unable to find valid database resource with name %s", name), ExceptionCode.INVALID_CONFIGURATION);
            } else {
                return locationUtility;
            }
        } else {
            // This exception carries no explicit ExceptionCode. It is reached, for example, when
            // no resource names are registered at all.
            throw new GeocodingException(String.format(CONFIGURATION_UNDEFINED_ERROR_MESSAGE, name));
        }
    }

    /**
     * Resolves the same way as getLocationUtility, but reports problems as ConfigurationException
     * and leaves the instance field untouched. A null resolved object is returned as null rather
     * than rejected.
     */
    private ILocationUtility getInstance(String name) throws ConfigurationException {

        if (name != null && name.length() != 0) {
            try {
                Resource resource = this.remoteBeanManager.get(name);
                return (ILocationUtility) checkDBExistanceExpiration(resource, name);
            } catch (ResourceException e) {
                throw new ConfigurationException(e);
            }
        } else {
            throw new ConfigurationException(String.format(CONFIGURATION_UNDEFINED_ERROR_MESSAGE, name));
        }
    }

    /**
     * A non-empty name is returned as given, without checking that it is registered. A null or
     * empty name falls back to the first name from listNames; for example, ["world","usa"] gives
     * "world" in that collection's iteration order. With no registered names it returns null,
     * which getLocationUtility then rejects.
     */
    private String getDatabaseName(String name) throws RemoteComponentException {
        String registeredName = null;
        if (StringUtils.isNotEmpty(name)) {
            registeredName = name;
        } else {
            try {
                Collection<String> names = remoteBeanManager.listNames();

                if (null != names && names.size() > 0) {
                    registeredName = names.toArray(new String[names.size()])[0];
                }
            } catch (ResourceException e) {
                throw new RemoteComponentException(e);
            }
        }
        return registeredName;
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeParams params, String dbResource) throws GeocodingException, LicenseException {
        return reverseGeocodeRest(createRestRequestReverse(params, dbResource), dbResource);
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeRequest request, String dbResource) throws GeocodingException, LicenseException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);

            Map<String, String> options = request.getPreferences().getCustomPreferences();
            GeocodeServiceResponse geocodeServiceResponse = locationUtility.reverseGeocodeRest(request);
            if (geocodeServiceResponse.getTotalMatches() > 0) {
                validateLicense(geocodeServiceResponse, license, options, GeocodingType.REVERSE, locationUtility);
            }
            return geocodeServiceResponse;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionariesRest(String country, String dbResource) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.getConfiguredDictionariesRest(country);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilitiesRest(String country, String operation, String clazz, String dbResource)
            throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.getCapabilitiesRest(country, operation, clazz);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Returns the database's dictionaries grouped by string key, with no license metering.
     */
    public HashMap<String, ArrayList<DictionaryInfo>> getConfiguredDictionaries(String dbResource) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.getConfiguredDictionaries();
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Builds a reverse request holding exactly one point, starting from the database's default
     * preferences. When params is null, that point has no coordinates, CRS or country. For
     * example, x "-73.9" and y "40.7" give coordinates [-73.9, 40.7], while x "abc" fails with
     * "Invalid x value: abc".
     */
    public ReverseGeocodeRequest createRestRequestReverse(ReverseGeocodeParams params, String dbResource) throws GeocodingException {
        try {
            ReverseGeocodeRequest request = new ReverseGeocodeRequest();
            // Resolving defaults can throw GeocodingException with INVALID_CONFIGURATION, which
            // the first catch rethrows with its code unchanged.
            Preferences preferences = DtoAdapter.toDto(getPreferences(dbResource));
            Points points = new Points();
            GeoPos pos = new GeoPos();


            if (params != null) {
                double x = 0.0;
                double y = 0.0;
                // Null is rejected explicitly, because Double.parseDouble would otherwise throw
                // NullPointerException with a less specific message.
                if (params.getX() == null) {
                    String msg = String.format("Invalid %s value: %s", "x", params.getX());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                try{
                    x = Double.parseDouble(params.getX());
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "x", params.getX());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                if (params.getY() == null) {
                    String msg = String.format("Invalid %s value: %s", "y", params.getY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                try{
                    y = Double.parseDouble(params.getY());
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "y", params.getY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                // Coordinates are stored in x, y order.
                List<Double> coordinates = new ArrayList<>();
                coordinates.add(x);
                coordinates.add(y);
                pos.setCoordinates(coordinates);
                // A CRS of type "name" is attached only when a coordinate system name is given.
                // Otherwise the position carries no CRS.
                if (params.getCoordSysName() != null) {
                    Crs crs = new Crs();
                    crs.setType("name");
                    Properties props = new Properties();
                    props.setName(params.getCoordSysName());
                    crs.setProperties(props);
                    pos.setCrs(crs);
                }
                if (params.getCountry() != null) {
                    points.setCountry(params.getCountry());
                }
                // Overrides the default search distance. A non-numeric value such as "10km" fails
                // with INVALID_CLIENT_INPUT.
                if (params.getDistance() != null) {
                    try{
                        double distance = Double.parseDouble(params.getDistance());
                        preferences.setDistance(distance);
                    }catch (Exception nfx){
                        String msg = String.format("Invalid %s value: %s", "distance", params.getDistance());
                        throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                    }
                }
                if (params.getDistanceUnits() != null) {
                    // Uppercased before DistanceUnit.valueOf, which matches constant names
                    // exactly. An unknown unit fails with INVALID_CLIENT_INPUT, and the message
                    // shows the uppercased value.
                    String value = params.getDistanceUnits().toUpperCase();
                    DistanceUnit unit;
                    try{
                        unit = DistanceUnit.valueOf(value);
                    }catch (Exception nfx){

                        String msg = String.format("Invalid %s value: %s", "distanceUnits", value);
                        throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                    }

                    if(unit == null){
                        String msg = String.format("Invalid units value: %s", value);
                        throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                    }
                    preferences.setDistanceUnits(unit);
                }
                // Boolean.parseBoolean treats anything other than a case-insensitive "true" as
                // false. For example, "yes" turns the geographic fallback off.
                if (params.getFallbackGeo() != null) {
                    try{
                        boolean fallback = Boolean.parseBoolean(params.getFallbackGeo());
                        preferences.setFallbackToGeographic(fallback);
                    }catch (Exception nfx){

                    }
                }
                if (params.getFallbackPostal() != null) {
                    try{
                        boolean fallback = Boolean.parseBoolean(params.getFallbackPostal());
                        preferences.setFallbackToPostal(fallback);
                    }catch (Exception nfx){

                    }
                }

            }

            // The position is attached even when params was null, so the request always holds one
            // point.
            points.setGeometry(pos);
            // Relies on ReverseGeocodeRequest providing an initialised points list.
            request.getPoints().add(points);
            request.setPreferences(preferences);
            return request;
        } catch (GeocodingException e) {
            throw e;
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT, e);
        }
    }

    /**
     * Builds a single-address forward request from query parameters on top of the database's
     * default preferences. Address fields are copied only when present, so absent parameters leave
     * the Address defaults in place. Each malformed numeric or unit parameter throws
     * INVALID_CLIENT_INPUT naming the parameter.
     */
    public GeocodeRequest createRestRequest(GeocodeParams params, String dbResource) throws GeocodingException {
       try {
            GeocodeRequest request = new GeocodeRequest();
            Address address = new Address();
            // Defaults are resolved before params is checked, so a missing database is reported
            // ahead of missing parameters.
            Preferences preferences = DtoAdapter.toDto(getPreferences(dbResource));

            if (params == null) {
                String msg = String.format("Invalid query params");
                throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
            }

            if (params.getMainAddress() != null) {
                address.setMainAddressLine(params.getMainAddress());
            }
            if (params.getPlaceName() != null) {
                address.setPlaceName(params.getPlaceName());
            }
            if (params.getLastLine() != null) {
                address.setAddressLastLine(params.getLastLine());
            }
            if (params.getAreaName1() != null) {
                address.setAreaName1(params.getAreaName1());
            }
            if (params.getAreaName2() != null) {
                address.setAreaName2(params.getAreaName2());
            }
            if (params.getAreaName3() != null) {
                address.setAreaName3(params.getAreaName3());
            }
            if (params.getAreaName4() != null) {
                address.setAreaName4(params.getAreaName4());
            }
            if (params.getPostalCode() != null) {
                address.setPostCode1(params.getPostalCode());
            }
            if (params.getCountry() != null) {
                address.setCountry(params.getCountry());
            }
            // Must be an integer. For example, "5" sets 5 returned candidates, while "5.0" fails
            // because parseInt rejects decimals.
            if (params.getMaxCands() != null) {
                try{
                    int maxCands = Integer.parseInt(params.getMaxCands());
                    preferences.setMaxReturnedCandidates(maxCands);
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "maxCands", params.getMaxCands());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            // Range count parsed as an integer, with the same rule as maxCands.
            if (params.getMaxRanges() != null) {
                try{
                    int ranges = Integer.parseInt(params.getMaxRanges());
                    preferences.setMaxRanges(ranges);
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "maxRanges", params.getMaxRanges());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            if (params.getMaxRangeUnits() != null) {
                try{
                    int units = Integer.parseInt(params.getMaxRangeUnits());
                    preferences.setMaxRangeUnits(units);
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "maxRangeUnits", params.getMaxRangeUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            // As in the reverse builder, any value other than a case-insensitive "true" turns the
            // fallback off rather than failing.
            if (params.getFallbackGeo() != null) {
                try{
                    boolean fallback = Boolean.parseBoolean(params.getFallbackGeo());
                    preferences.setFallbackToGeographic(fallback);
                }catch (Exception nfx){

                }
            }
            if (params.getFallbackPostal() != null) {
                try{
                    boolean fallback = Boolean.parseBoolean(params.getFallbackPostal());
                    preferences.setFallbackToPostal(fallback);
                }catch (Exception nfx){

                }
            }
            // Compared case-insensitively against STANDARD, RELAXED, EXACT, CASS, INTERACTIVE and
            // CUSTOM. Any other value is ignored without an error, so the default match mode
            // stays.
            if (params.getMatchMode() != null) {
                String mode = params.getMatchMode().toUpperCase();

                if (StandardMatchMode.STANDARD.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.STANDARD.name());
                } else if (StandardMatchMode.RELAXED.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.RELAXED.name());
                } else if (StandardMatchMode.EXACT.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.EXACT.name());
                } else if (USAMatchMode.CASS.name().equals(mode)) {
                    preferences.setMatchMode(USAMatchMode.CASS.name());
                } else if (USAMatchMode.INTERACTIVE.name().equals(mode)) {
                    preferences.setMatchMode(USAMatchMode.INTERACTIVE.name());
                } else if (StandardMatchMode.CUSTOM.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.CUSTOM.name());
                }
            }
            if (params.getGeocodeType() != null) {
                String value = params.getGeocodeType().toUpperCase();
                // Only these three values are accepted. For example, "postal" becomes "POSTAL" and
                // then passes through GeocodeType.fromValue and convertType.
                if(!value.equals("ADDRESS") && !value.equals("GEOGRAPHIC") && !value.equals("POSTAL") ){
                    String msg = String.format("Invalid %s value: %s", "geocodeType", value);
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                request.setType(convertType(GeocodeType.fromValue(value)));
            }
            if (params.getStreetOffset() != null) {
                try{
                    double streetOffset = Double.parseDouble(params.getStreetOffset());
                    preferences.setStreetOffset(streetOffset);
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "streetOffset", params.getStreetOffset());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            // Not uppercased, unlike distanceUnits in the reverse builder, so valueOf needs the
            // exact constant name. Only IllegalArgumentException is turned into the parameter
            // message here.
            if (params.getStreetOffsetUnits() != null) {
                try{
                    DistanceUnit streetOffsetUnits = DistanceUnit.valueOf(params.getStreetOffsetUnits());
                    preferences.setStreetOffsetUnits(streetOffsetUnits);
                }catch (IllegalArgumentException nfx){
                    String msg = String.format("Invalid %s value: %s", "streetOffsetUnits", params.getStreetOffsetUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            if (params.getCornerOffset() != null) {
                try{
                    double cornerOffset = Double.parseDouble(params.getCornerOffset());
                    preferences.setCornerOffset(cornerOffset);
                }catch (Exception nfx){
                    String msg = String.format("Invalid %s value: %s", "cornerOffset", params.getCornerOffset());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            // Same exact-name rule as streetOffsetUnits.
            if (params.getCornerOffsetUnits() != null) {
                try{
                    DistanceUnit cornerOffsetUnits = DistanceUnit.valueOf(params.getCornerOffsetUnits());
                    preferences.setCornerOffsetUnits(cornerOffsetUnits);
                }catch (IllegalArgumentException nfx){
                    String msg = String.format("Invalid %s value: %s", "cornerOffsetUnits", params.getCornerOffsetUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            // Relies on GeocodeRequest providing an initialised address list, and adds exactly one
            // address.
            request.getAddresses().add(address);
            request.setPreferences(preferences);
            return request;
        } catch (GeocodingException e) {
            throw e;
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT, e);
       }
    }

    /**
     * Builds a one-key lookup request. A null params object fails with NullPointerException at
     * getKey, which the outer catch reports as INVALID_CLIENT_INPUT.
     */
    public KeyLookupRequest makeRequestFromParams(KeyParams params, String dbResource) throws GeocodingException {
        try {
        KeyLookupRequest request = new KeyLookupRequest();
        ArrayList<Key> keys = new ArrayList<>();
        Key key = new Key();
        if (params.getKey() == null) {
            String msg = String.format("Invalid %s value: %s", "key", params.getKey());
            throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
        }
        key.setValue(params.getKey());
        if (params.getCountry() != null) {
            key.setCountry(params.getCountry());
        }
        if (params.getType() != null) {
            // Case-sensitive match against the KeyType constant names. The raw string is stored,
            // not the enum constant.
            if(!EnumUtils.isValidEnum(KeyType.class, params.getType())){
                String msg = String.format("Invalid %s value: %s", "type", params.getType());
                throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
            }
            request.setType(params.getType());
        }
        keys.add(key);
        request.setKeys(keys);
        // Default preferences are resolved last, so invalid key input is reported before any
        // database problem.
        request.setPreferences(DtoAdapter.toDto(getPreferences(dbResource)));
        return request;
    } catch (GeocodingException e) {
        throw e;
    } catch (Exception e) {
        throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT, e);
    }
    }

    /**
     * Builds a find-nearest request from the database's interactive defaults. This builder has no
     * outer catch, so exceptions other than the explicit validation errors propagate unchanged. A
     * null params object yields a request holding only the defaults.
     */
    public FindNearestRequest makeRequestFromParams(FindNearestParams params, String dbResource) throws GeocodingException {
        FindNearestRequest request = new FindNearestRequest();
        com.mapinfo.geocode.api.Preferences preferences = getPreferencesInteractive(dbResource);
        if (params != null) {
            if (params.getCoordSysName() != null) {
                preferences.setClientCoordSysName(params.getCoordSysName());
            }

            // Rejects input where exactly one of originX and originY is empty. For example,
            // originX "1.5" with originY "" or null is rejected.
            if (StringUtils.isEmpty(params.getOriginX()) && StringUtils.isNotEmpty(params.getOriginY()) ||
                    StringUtils.isNotEmpty(params.getOriginX()) && StringUtils.isEmpty(params.getOriginY())) {
                String msg = String.format("Invalid %s value: %s,%s", "originX,originY", params.getOriginX(), params.getOriginY());
                throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
            } else if (params.getOriginX() != null && params.getOriginY() != null) {
                List<Double> origins = fromStringCoordinate(params.getOriginX() + "," + params.getOriginY());
                if (origins.size() != 2) {
                    String msg = String.format("Invalid %s value: %s,%s", "originX,originY", params.getOriginX(), params.getOriginY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }

                request.setOrigins(origins);
            }

            // Applied after the separate pair, so originXY wins when both forms are supplied.
            if (params.getOriginXY() != null) {
                List<Double> origins = fromStringCoordinate(params.getOriginXY());
                if (origins.size() != 2) {
                    String msg = String.format("Invalid %s value: %s", "originX,originY", params.getOriginXY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                request.setOrigins(origins);
            }

            if (params.getDistance() != null) {
                try {
                    preferences.setDistance(Double.valueOf(params.getDistance()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "distance", params.getDistance());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getDistanceUnits() != null) {
                // Case-sensitive check against the DTO DistanceUnit constant names. The value is
                // then converted through the API enum's fromValue, which looks it up by value.
                if (!EnumUtils.isValidEnum(DistanceUnit.class, params.getDistanceUnits())) {
                    String msg = String.format("Invalid %s value: %s", "distanceUnits", params.getDistanceUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                preferences.setDistanceUnits(com.mapinfo.geocode.api.DistanceUnit.fromValue(params.getDistanceUnits()));
            }

            if (params.getMaxCands() != null) {
                try {
                    preferences.setMaxReturnedCandidates(Integer.valueOf(params.getMaxCands()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "maxCands", params.getMaxCands());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
        }
        // Preferences are converted to the DTO form only after every override has been applied.
        request.setPreferences(DtoAdapter.toDto(preferences));
        return request;
    }

    /**
     * Builds an interactive request for one address on top of the database's interactive defaults.
     * Unlike createRestRequest, a null params object is allowed and yields an empty address.
     */
    public InteractiveRequest makeRequestFromParams(InteractiveParams params, String dbResource) throws GeocodingException {
        try {
        InteractiveRequest request = new InteractiveRequest();
        Address address = new Address();
        // Uses the interactive defaults, not the forward-geocode defaults used by
        // createRestRequest.
        Preferences preferences = DtoAdapter.toDto(getPreferencesInteractive(dbResource));

        if(params != null){
            if (params.getMainAddress() != null) {
                address.setMainAddressLine(params.getMainAddress());
            }
            if (params.getPlaceName() != null) {
                address.setPlaceName(params.getPlaceName());
            }
            if (params.getLastLine() != null) {
                address.setAddressLastLine(params.getLastLine());
            }
            if (params.getAreaName1() != null) {
                address.setAreaName1(params.getAreaName1());
            }
            if (params.getAreaName2() != null) {
                address.setAreaName2(params.getAreaName2());
            }
            if (params.getAreaName3() != null) {
                address.setAreaName3(params.getAreaName3());
            }
            if (params.getAreaName4() != null) {
                address.setAreaName4(params.getAreaName4());
            }
            if (params.getPostalCode() != null) {
                address.setPostCode1(params.getPostalCode());
            }
            if (params.getCountry() != null) {
                address.setCountry(params.getCountry());
            }
            if (params.getMaxCands() != null) {
                try {
                    preferences.setMaxReturnedCandidates(Integer.valueOf(params.getMaxCands()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "maxCands", params.getMaxCands());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            if (params.getCoordSysName() != null) {
                preferences.setClientCoordSysName(params.getCoordSysName());
            }
            if (params.getDistance() != null) {
                try {
                    preferences.setDistance(Double.valueOf(params.getDistance()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "distance", params.getDistance());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
            // Matched case-insensitively against each API unit's value() string rather than its
            // constant name. The matching value is then converted to the DTO enum.
            if (params.getDistanceUnits() != null) {
                boolean check = false;
                com.mapinfo.geocode.api.DistanceUnit unit = null;
                for(com.mapinfo.geocode.api.DistanceUnit val: com.mapinfo.geocode.api.DistanceUnit.values()){
                    if(val.value().equalsIgnoreCase(params.getDistanceUnits())){
                        check = true;
                        unit = val;
                        break;
                    }
                }
                if(!check){
                    String msg = String.format("Invalid %s value: %s", "distanceUnits", params.getDistanceUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                preferences.setDistanceUnits(DistanceUnit.fromValue(unit.value()));
            }
            // Needs exactly two numbers. For example, "10,20" gives [10.0, 20.0], while "10" or
            // "a,b" fail.
            if (params.getOriginXY() != null) {
                List<Double> origins = fromStringCoordinate(params.getOriginXY());
                if (origins.size() != 2) {
                    String msg = String.format("Invalid %s value: %s", "originX,originY", params.getOriginXY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                // The origin is stored in the preferences here, whereas the find-nearest builder
                // sets it on the request.
                preferences.setOriginXies(origins);
            }

            if (params.getMaxRanges() != null) {
                try {
                    preferences.setMaxRanges(Integer.parseInt(params.getMaxRanges()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "maxRanges", params.getMaxRanges());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getMaxRangeUnits() != null) {
                try {
                    preferences.setMaxRangeUnits(Integer.parseInt(params.getMaxRangeUnits()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "maxRangeUnits", params.getMaxRangeUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

        }
        request.setAddress(address);
        request.setPreferences(preferences);
        return request;
        } catch (GeocodingException e) {
            throw e;
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT, e);
        }
    }

    /**
     * Parses "x,y" and returns an empty list instead of throwing when the input is null, splits
     * into other than two pieces, has an empty piece, or is not numeric. For example, "3.5,-1"
     * gives [3.5, -1.0], and "3.5," gives [] because split drops the trailing empty piece. Callers
     * detect failure by a size other than 2.
     */
    private static List<Double> fromStringCoordinate(String value) {
        ArrayList<Double> coordinates = new ArrayList<>();
        if (value != null) {
            String[] vals = value.split(",");
            if (vals.length == 2 && StringUtils.isNotEmpty(vals[0]) && StringUtils.isNotEmpty(vals[1])) {
                try {
                    double x = Double.valueOf(vals[0]).doubleValue();
                    double y = Double.valueOf(vals[1]).doubleValue();
                    coordinates.add(x);
                    coordinates.add(y);
                } catch (NumberFormatException e) {
                }
            }
        }

        return coordinates;
    }

    /**
     * Maps ADDRESS, GEOGRAPHIC and POSTAL onto the same constants. Null and any other constant map
     * to null.
     */
    public GeocodeType convertType(GeocodeType type) {
        if (type == null) {
            return null;
        } else {
            switch (type) {
                case ADDRESS:
                    return GeocodeType.ADDRESS;
                case GEOGRAPHIC:
                    return GeocodeType.GEOGRAPHIC;
                case POSTAL:
                    return GeocodeType.POSTAL;
                default:
                    return null;
            }
        }
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestParams params, String dbResource) throws GeocodingException, LicenseException {
        return findNearest(makeRequestFromParams(params, dbResource), dbResource);
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestRequest request, String dbResource) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.findNearest(request);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveParams params, HttpServletResponse servletResponse, String dbResource) throws GeocodingException, LicenseException {
        return interactive(makeRequestFromParams(params, dbResource), servletResponse, dbResource);
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveRequest request, HttpServletResponse servletResponse, String dbResource)
            throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            Map<String, String> options = request.getPreferences().getCustomPreferences();

            GeocodeServiceResponse geocodeServiceResponse = locationUtility.interactive(request);

            Set<String> notLicensedCountries = new HashSet<>();

            if (geocodeServiceResponse.getTotalMatches() > 0) {
                // An explicit Iterator is used because Iterator.remove is the supported way to
                // drop list elements during traversal.
                Iterator<Candidate> candidate = geocodeServiceResponse.getCandidates().iterator();
                while (candidate.hasNext()) {
                    Candidate candidate1 = candidate.next();
                    String isFromWorldString = null;
                    if(candidate1.getAddress() != null && candidate1.getAddress().getCustomFields() != null) {
                        isFromWorldString = candidate1.getAddress().getCustomFields().get("FROM_WORLD_FALLBACK");
                    }
                    boolean isFromWorld = isFromWorldString != null && "true".equalsIgnoreCase(isFromWorldString);
                    // Applies the same world-fallback billing rule as validateLicense.
                    String country = isFromWorld ? "XWG" : candidate1.getAddress().getCountry();
                    country = country != null ? country.toUpperCase() : country;
                    try {
                        validator.checkServiceLicense(license, GeocodingType.INTERACTIVE, options, locationUtility, country);
                        validator.incrementServiceLicense(license, GeocodingType.INTERACTIVE, options, country);
                    }
                    catch (LicenseException e) {
                        // unlicensed candidates are dropped and reported in a response header
                        notLicensedCountries.add(country);
                        candidate.remove();
                    }
                }
                // Keeps the count consistent with the filtered list. For example, 3 matches with 1
                // removed gives totalMatches 2.
                geocodeServiceResponse.setTotalMatches(geocodeServiceResponse.getCandidates().size());
            }

            // Called even when nothing was removed. An empty set sets no header.
            this.invalidLicenseHeader(servletResponse, notLicensedCountries);
            return geocodeServiceResponse;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    /**
     * Joins the countries with commas. For example, {"CAN","MEX"} gives "CAN,MEX" in HashSet
     * iteration order, and a null country appears as "null". No header is set when the set is
     * empty or the servlet response is null.
     */
    private void invalidLicenseHeader(HttpServletResponse servletResponse, Set<String> notLicensedCountries) {

        String notLicensed = "";
        String prefix = "";
        for(String country: notLicensedCountries ) {
            notLicensed += prefix + country;
            prefix = ",";
        }

        if (notLicensed != null && notLicensed.length() > 0) {
            if(servletResponse != null){
                servletResponse.setHeader("GGM.InvalidLicense", notLicensed);
            }
        }
    }

    /**
     * Unlicensed capabilities lookup in the requested format. The return statement calls
     * getLocationUtility a second time, so the database is resolved twice.
     */
    public CapabilitiesResponse getCapabilities(String format, String database) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(database);
            locationUtility = getLocationUtility(databaseName);
            return this.getLocationUtility(databaseName).getCapabilities(format);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Requires the "ELS" license check to pass before the database is even resolved. Results are
     * not metered per suggestion.
     */
    public SuggestResponse suggest(SuggestParams params, String database) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            // A failed check throws LicenseException here, and the license is still closed in the
            // finally block.
            license.check("ELS");
            databaseName = getDatabaseName(database);
            locationUtility = getLocationUtility(databaseName);
            return locationUtility.suggest(params);
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    /**
     * Metered only when the response's address map has a "CountryCode" entry. The license is
     * opened only in that case and closed in its own finally block.
     */
    public ReverseResponse reverseGeocode(ReverseParams params, String database) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(database);
            locationUtility = getLocationUtility(databaseName);
            ReverseResponse response = locationUtility.reverseGeocode(params);
            if (response != null && response.getAddress() != null && response.getAddress().get("CountryCode") != null) {
                String country = (String) response.getAddress().get("CountryCode");
                License license = licenseFactory.newLicense("KGL");
                try {
                    // Passes the country code as given, without uppercasing it or applying the
                    // world-fallback rule.
                    validateLicenseLocator(license, country, GeocodingType.REVERSE);
                } finally {
                    license.close();
                }
            }
            return response;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Each candidate with an attribute map is metered under FORWARD by its "Country" attribute,
     * which may be null. Candidates without attributes are skipped. The first failed check stops
     * the loop and the call.
     */
    public CandidateResponse findAddressCandidates(FindAddressParams params, String dbResource) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            CandidateResponse response = locationUtility.findAddressCandidates(params);
            if (response != null && response.getCandidates() != null && response.getCandidates().size() > 0) {
                List<com.mapinfo.arcgis.rest.Candidate> candidateLst = response.getCandidates();
                for (com.mapinfo.arcgis.rest.Candidate candidate: candidateLst) {
                    if (candidate.getAttributes() != null) {
                        String country = (String) candidate.getAttributes().get("Country");
                        validateLicenseLocator(license, country, GeocodingType.FORWARD);
                    }
                }
            }
            return response;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    /**
     * Batch form of findAddressCandidates. Every location with attributes is metered by its
     * "Country" attribute before the whole batch is returned.
     */
    public CandidateResponseBatch geocodeAddresses(GeocodeAddressParams params, String dbResource) throws GeocodingException, LicenseException {

        String databaseName = null;
        ILocationUtility locationUtility = null;
        License license = licenseFactory.newLicense("KGL");
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            CandidateResponseBatch response = locationUtility.geocodeAddresses(params);
            if (response != null && response.getLocations() != null && response.getLocations().size() > 0) {
                List<com.mapinfo.arcgis.rest.Candidate> candidateLst = response.getLocations();
                for (com.mapinfo.arcgis.rest.Candidate candidate: candidateLst) {
                    if (candidate.getAttributes() != null) {
                        String country = (String) candidate.getAttributes().get("Country");
                        validateLicenseLocator(license, country, GeocodingType.FORWARD);
                    }
                }
            }
            return response;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } finally {
            license.close();
        }
    }

    /**
     * Checks "ELS" on every call, then checks and increments the given type with an empty options
     * map. It passes the locationUtility field, which holds the database from the latest
     * getLocationUtility call.
     */
    private void validateLicenseLocator(License license, String country, GeocodingType type)
            throws LicenseException {
        license.check("ELS");
        validator.checkServiceLicense(license, type, new HashMap<String, String>(), locationUtility, country);
        validator.incrementServiceLicense(license, type, new HashMap<String, String>(), country);
    }

    /**
     * Returns the database's default geocoding preferences, or a new GeocoderPreferences when it
     * has none. Any exception raised here is reported as INVALID_CONFIGURATION.
     */
    private com.mapinfo.geocode.api.Preferences getPreferences(String dbResource) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            com.mapinfo.geocode.api.Preferences preferences = locationUtility.getDefaultPreferences();
            if (preferences == null) {
                preferences = new GeocoderPreferences();
            }
            return preferences;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Interactive counterpart of getPreferences, which falls back to a new InteractivePreferences.
     */
    private com.mapinfo.geocode.api.Preferences getPreferencesInteractive(String dbResource) throws GeocodingException {
        String databaseName = null;
        ILocationUtility locationUtility = null;
        try {
            databaseName = getDatabaseName(dbResource);
            locationUtility = getLocationUtility(databaseName);
            com.mapinfo.geocode.api.Preferences preferences = locationUtility.getDefaultInteractivePreferences();

            if (preferences == null) {
                preferences = new InteractivePreferences();
            }
            return preferences;
        } catch (RemoteComponentException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Fetches the resource's "default" entry. It is rejected as expired only when it is Expirable,
     * its info is non-null, it is fatally expired, and check() returns EXPIRED. An entry with null
     * expiration info, or one that is expired but not fatally, is returned as is. A null resource
     * throws the undefined-database message, while a null entry is returned as null.
     */
    private Object checkDBExistanceExpiration(Resource resource, String name) throws ConfigurationException {
        if (resource == null) {
            throw new ConfigurationException(String.format(DATABASE_UNDEFINED_ERROR_MESSAGE, name, name));
        } else {
            Object result = resource.get(DEFAULT_NAME);
            if (result instanceof Expirable) {
                ExpirationInfo expiration = ((Expirable)result).getExpirationInfo();
                if (expiration != null && expiration.isFatallyExpired() && expiration.check() == Expirable.STATUS.EXPIRED) {
                    throw new ConfigurationException(String.format(DATABASE_EXPIRED_ERROR_MESSAGE, name, name));
                }
            }

            return result;
        }
    }

}
