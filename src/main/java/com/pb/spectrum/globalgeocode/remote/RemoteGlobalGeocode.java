/*
 * Exposes a geocoding engine as a remote component and fills it with data found under configured
 * database folders. initialize reads the resource name and the semicolon-separated base database
 * paths from the constructor's properties, scans them into a DatasetScanner, adds absolute config,
 * res and sdk locations from system properties to the scanner's configuration, loads the engine by
 * reflection and hands it that configuration. The geocoding, lookup and capability methods forward
 * to that engine; the four REST geocode and reverse-geocode calls also rewrite one kind of engine
 * error. Version and expiration reports are built from the scanner's per-directory metadata. The
 * engine and scanner are transient and are set only when initialize runs with BASE_DB_PATH
 * present, so forwarding calls depend on that having happened first.
 */
package com.pb.spectrum.globalgeocode.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.component.Disposable;
import com.g1.dcg.component.Expirable;
import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.component.Initializable;
import com.g1.dcg.component.VersionInfo;
import com.g1.dcg.component.Versionable;
import com.g1.dcg.component.remote.RemoteComponent;
import com.g1.dcg.stage.metadata.Field;
import com.mapinfo.arcgis.rest.CandidateResponse;
import com.mapinfo.arcgis.rest.CandidateResponseBatch;
import com.mapinfo.arcgis.rest.CapabilitiesResponse;
import com.mapinfo.arcgis.rest.ReverseResponse;
import com.mapinfo.arcgis.rest.SuggestResponse;
import com.mapinfo.dto.CapabilitiesRequest;
import com.mapinfo.dto.ConfiguredDictionaryRequest;
import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.api.Preferences;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.spectrum.geocoding.component.model.MetaData;
import com.pb.spectrum.globalgeocode.common.ILogging;
import com.pb.spectrum.globalgeocode.common.LoggingSupport;
import com.pb.spectrum.globalgeocode.common.Utilities;
import com.pb.spectrum.globalgeocode.component.Geocoder;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;
import com.pb.spectrum.globalgeocode.component.InternalLicense;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@RemoteComponent(name="GlobalGeocode",
        module="GlobalGeocode",threadsafe=true)
public class RemoteGlobalGeocode implements ILocationUtility,Initializable,Disposable,Versionable,Expirable,ILogging,Serializable
{
    private static Log LOG = LogFactory.getLog(RemoteGlobalGeocode.class);

    /**
     * Holds the debug flag and log file behind the ILogging methods; created in both constructors
     * so those methods work before initialize.
     */
    private transient LoggingSupport loggingSupport;

    /**
     * Engine returned by initGeocoder; it stays null until initialize runs with a BASE_DB_PATH
     * property.
     */
    private transient Geocoder sgiGeocoder;

    /**
     * Built in initialize; while it is null, version and expiration reports carry no dataset
     * entries and getConfiguredDictionaries passes null to the enhancement step.
     */
    private transient DatasetScanner datasetScanner = null;

    /**
     * Set only by the one-argument constructor; initialize reads it without a null check, so it
     * needs that constructor.
     */
    private transient Properties properties;

    //Constants required to get Base DB path
    private final String BASE_DB_PATH = "BASE_DB_PATH";
    /**
     * Separator used both for the list of base paths and for each per-path exclude list.
     */
    private final String SEMI_COLON = ";";

    //Defines Base DB Paths
    private String[] baseDBPaths;

    // Name of the database
    private String databaseName = new String();

    /**
     * Property whose value becomes databaseName, the name of the top-level ExpirationInfo; if
     * absent, databaseName stays an empty string.
     */
    private final String RESOURCE_NAME = "resource.name";

    static{
        // Runs once when the class is loaded, before any instance exists.
        Utilities.exposeRemoteComponentName(RemoteGlobalGeocode.class);
    }

    public RemoteGlobalGeocode(Properties prop)
    {
        this.properties = prop;
        this.loggingSupport = new LoggingSupport();
    }

    public RemoteGlobalGeocode()
    {
        this.loggingSupport = new LoggingSupport();
    }

    /**
     * Loads the engine class by name and calls its static getInstance through reflection, with a
     * null receiver because the method is static and no arguments. Each reflection failure,
     * including an exception thrown inside getInstance, becomes a GeocodingException that keeps
     * only the localized message, not the original exception.
     */
    private void initGeocoder() throws GeocodingException
    {
        Class<?> sgiGeocoderClazz;
        try {
            sgiGeocoderClazz = Class
                    .forName("com.pb.spectrum.geocoding.GeocodeService");

            Method getInstance = sgiGeocoderClazz.getDeclaredMethod("getInstance");
            sgiGeocoder = (Geocoder) getInstance.invoke(null, null);
                       
        } catch (ClassNotFoundException e) {
            throw new GeocodingException(e.getLocalizedMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new GeocodingException(e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            throw new GeocodingException(e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            throw new GeocodingException(e.getLocalizedMessage());
        }

    }

    /**
     * Disposing off components
     */
    public void dispose(){
    }

    @Override
    public ExpirationInfo getExpirationInfo(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        // The top-level entry is named after the resource; each dataset whose expiration text
        // parses is added under it as a non-fatal child named after the dataset.
        ExpirationInfo expirationInfo = new ExpirationInfo(databaseName);
        if (datasetScanner != null) {
            Map<String,MetaData> metaDataMap = datasetScanner.getMetaDataList();
            if (metaDataMap != null) {
                Iterator<String>dbIterator = metaDataMap.keySet().iterator();
                while(dbIterator.hasNext()) {
                    String directory = (String) dbIterator.next();
                    MetaData metaData = metaDataMap.get(directory);
                    if (metaData != null && StringUtils.isNotEmpty(metaData.getExpiration())) {
                        try {
                            // A new formatter is made per entry, so no SimpleDateFormat instance
                            // is shared between threads. The pattern requires milliseconds and a
                            // zone offset such as Z or +05:30; text lacking either fails to parse,
                            // and that dataset is then left out with only a debug log.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                            Date date = sdf.parse(metaData.getExpiration());
                            ExpirationInfo expirationInfo1 = new ExpirationInfo();
                            expirationInfo1.setDate(date);
                            expirationInfo1.setExpirationFatal(false);
                            expirationInfo1.setName(metaData.getName());
                            expirationInfo.add(expirationInfo1);
                        }
                        catch (Exception ex) {
                            LOG.debug(ex.getMessage(),ex);
                        }
                    }
                }

            }

        }

        return expirationInfo;
    }


    /**
     * Builds exclude lists keyed by base path index, reading BASE_DB_EXCLUDES0, BASE_DB_EXCLUDES1
     * and so on up to the number of paths minus one. For example, with two paths and
     * BASE_DB_EXCLUDES1 set to "a;b", the result is {1=[a, b]} and index 0 is absent. Returns an
     * empty map when properties is null; baseDBPaths must not be null.
     */
    private Map<Integer,List<String>> excludesMap(Properties properties,String[] baseDBPaths)
    {
        Map<Integer,List<String>> res = new HashMap<>();
        if (properties !=null ) {
            for(int i=0;i<=baseDBPaths.length-1;i++) {
                String name = "BASE_DB_EXCLUDES" + i;
                String val = properties.getProperty(name);
                if (StringUtils.isNotEmpty(val)) {
                    res.put(i, Arrays.asList(val.split(SEMI_COLON)));
                }
            }
        }
        return res;
    }

    /**
     *
     * Reads base db path from the properties file and does dataset scanning of base db paths.
     * Extract meta data information from the base data paths.
     */
    public void initialize()
    {
        String dbPath = null;
        if (properties.containsKey(RESOURCE_NAME)) {
            this.databaseName = (String) properties.get(RESOURCE_NAME);
        }
        // Reading base DB path 
        if(properties.containsKey(BASE_DB_PATH)){
            dbPath = (String)properties.get(BASE_DB_PATH);
            // For example, "dirA;dirB" yields two paths; String.split also drops trailing empty
            // pieces, so "dirA;" yields just dirA.
            if(dbPath.indexOf(SEMI_COLON) != -1) {
                baseDBPaths = dbPath.split(SEMI_COLON);
            }
            else
            {
                baseDBPaths = new String[1];
                baseDBPaths[0] = dbPath;
            }

            //do dataset scanning
            datasetScanner = null;
            GeocodingConfiguration configuration;
            try {
                // The steps run in a fixed order: scan the paths, apply custom dataset properties,
                // take the resulting configuration, add the resolved locations, log, create the
                // engine, and only then give the engine the finished configuration.
                datasetScanner = new DatasetScanner(baseDBPaths,this.excludesMap(properties,baseDBPaths));
                datasetScanner.customDatasetProperties(properties);

                configuration = datasetScanner.getConfiguration();
                resolveConfigProperties(configuration);

                //log configuration info
                logInfo(datasetScanner);
                initGeocoder();

                sgiGeocoder.setGeocodingConfiguration(configuration);
            } catch (IOException ioe) {
                // Every failure is logged as fatal and rethrown unchecked, so a broken
                // configuration stops initialization instead of leaving an engine without data.
                LOG.fatal(ioe.getMessage(), ioe);
                throw new RuntimeException(ioe.getMessage(),ioe);
            } catch (GeocodingException e) {
                LOG.fatal(e.getMessage(), e);
                throw new RuntimeException(e.getMessage(),e);
            }
            catch (Exception e)
            {
                LOG.fatal(e.getMessage(), e);
                throw new RuntimeException(e.getMessage(),e);
            }
        }
    }

    /**
     * Resolve Config property into its absolute path from the 
     * relative path.
     */
    private void resolveConfigProperties(GeocodingConfiguration configuration){
        // Each of these system properties is added to the configuration under its own name,
        // whether or not it is set.
        List<String> properties = Arrays.asList(new String[] {
                "config.location",
                "res.location",
                "sdk.location"
        });
        for(String property:properties)
            configuration.addConfig(property, resolveProperty(property));  
    }

    /**
     * An unset or empty property is returned unchanged as null or empty. A relative value is
     * resolved against the JVM working directory, so "conf" with working directory /opt/app
     * becomes /opt/app/conf.
     */
    private String resolveProperty(String property){
        String value = System.getProperty(property);
        if(StringUtils.isNotEmpty(value))
            value =  Paths.get(value).toAbsolutePath().toString();
        return value;
    }
    /**
     * logging information from DatasetScanner.
     * @param datasetScanner
     */
    private void logInfo(DatasetScanner datasetScanner)
    {
    	// The model is serialized only when debug logging is on, because JSON serialization is
    	// costly; if Jackson fails, the configuration object is logged instead.
    	if(LOG.isDebugEnabled()){
            try{
                ObjectMapper mapper = new ObjectMapper();
                LOG.debug(mapper.writeValueAsString(datasetScanner.getModel()));
            }
            catch(Exception ex){
                LOG.debug(datasetScanner.getConfiguration());
            }
        }
    }

    @Override
    public HashMap<String,Object> [] geocode(HashMap<String,Object> input,
                                             HashMap<String, String> options)
            throws GeocodingException
    {
        // Forwards as is; if initialize did not create the engine, this and the other forwarding
        // calls fail with a NullPointerException.
        return sgiGeocoder.geocode(input, options);
    }

    @Override
    public HashMap[] reverseGeocode(HashMap<String,Object> input,
                                                     HashMap<String, String> options)
            throws GeocodingException
    {
        return sgiGeocoder.reverseGeocode(input, options);
    }

    private DatasetScanner createCountryToDictionaryMapping(String[] baseDBPaths) throws IOException
    {
        return new DatasetScanner(baseDBPaths,new HashMap<>());
    }

    /**
     * Adds one entry per dataset with a non-empty vintage, named after the dataset and carrying
     * the vintage as its version. The engineVersion, product, component and qualifier attributes
     * are added only when non-empty. Any exception while building an entry drops just that dataset
     * and is logged at debug level.
     */
    public VersionInfo getVersionInfo()
    {
        VersionInfo versionInfo = new VersionInfo();

        if (datasetScanner != null) {
            Map<String,MetaData> metaDataMap = datasetScanner.getMetaDataList();
            if (metaDataMap != null) {
                Iterator<String>dbIterator = metaDataMap.keySet().iterator();
                while(dbIterator.hasNext()) {
                    String directory = dbIterator.next();
                    MetaData metaData = metaDataMap.get(directory);
                    if (metaData != null && StringUtils.isNotEmpty(metaData.getVintage())) {
                        try {
                            VersionInfo datasetVersionInfo = new VersionInfo(metaData.getName(), metaData.getVintage());
                            if (metaData.getExt() != null && StringUtils.isNotEmpty(metaData.getExt().getEngineVersion())) {
                                datasetVersionInfo.addAttribute("engineVersion", metaData.getExt().getEngineVersion());
                            }
                            if (StringUtils.isNotEmpty(metaData.getProduct())) {
                                datasetVersionInfo.addAttribute("product", metaData.getProduct());
                            }
                            if (StringUtils.isNotEmpty(metaData.getComponent())) {
                                datasetVersionInfo.addAttribute("component", metaData.getComponent());
                            }
                            if (StringUtils.isNotEmpty(metaData.getQualifier())) {
                                datasetVersionInfo.addAttribute("qualifier", metaData.getQualifier());
                            }
                            versionInfo.addVersionInfo(datasetVersionInfo);
                        }
                        catch (Exception ex) {
                            LOG.debug(ex.getMessage(),ex);
                        }
                    }
                }

            }

        }
        return versionInfo;
    }

    public synchronized void close()
    {
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest capabilitiesRequest) throws GeocodingException {
        return sgiGeocoder.getCapabilities(capabilitiesRequest);
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest configuredDictionaryRequest) throws GeocodingException
    {
        return sgiGeocoder.getConfiguredDictionaries(configuredDictionaryRequest);
    }

    @Override
    public GeocodeServiceResponse geocodeRest(GeocodeRequest paramsRequest) throws GeocodingException
    {
        try {
            // Engine errors are passed through enrichException so that a data-manager startup
            // failure reaches callers as an unsupported country.
            return sgiGeocoder.geocodeRest(paramsRequest);
        } catch (GeocodingException e) {
            throw enrichException(e);
        }
    }

    @Override
    public GeocodeServiceResponseList geocodeMultipleRest(GeocodeRequest geocodeRequest) throws GeocodingException
    {
        try {
            return sgiGeocoder.geocodeMultipleRest(geocodeRequest);
        } catch (GeocodingException e) {
            throw enrichException(e);
        }
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeRest(ReverseGeocodeRequest paramsRequest) throws GeocodingException
    {
        try {
            return sgiGeocoder.reverseGeocodeRest(paramsRequest);
        } catch (GeocodingException e) {
            throw enrichException(e);
        }
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionariesRest(String country) throws GeocodingException
    {
        return sgiGeocoder.getConfiguredDictionariesRest(country);
    }
    
    @Override
    public HashMap<String, ArrayList<com.pb.spectrum.globalgeocode.component.DictionaryInfo>> getConfiguredDictionaries() throws GeocodingException
    {
    	// The map returned by the engine is enhanced in place with the scanner's dataset data, and
    	// that same map is returned.
    	HashMap<String, ArrayList<com.pb.spectrum.globalgeocode.component.DictionaryInfo>> dictionaryInfo = sgiGeocoder.getConfiguredDictionaries();
        Utilities.enhanceDataInfo(dictionaryInfo, this.datasetScanner);
        return dictionaryInfo;
    }

    @Override
    public HashMap<String, InternalLicense> getInternalLicenseMap() {
        return sgiGeocoder.getInternalLicenseMap();
    }

    @Override
    public HashMap<String, InternalLicense> getInternalLicenseMapInteractive() {
        return sgiGeocoder.getInternalLicenseMapInteractive();
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilitiesRest(String country, String operation, String clazz) throws GeocodingException
    {
        return sgiGeocoder.getCapabilitiesRest(country, operation, clazz);
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeMultipleRest(ReverseGeocodeRequest reverseGeocodeRequest) throws GeocodingException
    {
        try {
            return sgiGeocoder.reverseGeocodeMultipleRest(reverseGeocodeRequest);
        } catch (GeocodingException e) {
            // Same error rewriting as the single-request REST calls.
            throw enrichException(e);
        }
    }

    @Override
    public HashMap[] interactive(HashMap<String, Object> input, HashMap<String, String> options) throws GeocodingException
    {
        return sgiGeocoder.interactive(input, options);
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveRequest interactiveRequest) throws GeocodingException
    {
        return sgiGeocoder.interactive(interactiveRequest);
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestRequest findNearestRequest) throws GeocodingException
    {
        return sgiGeocoder.findNearest(findNearestRequest);
    }

    @Override
    public HashMap[] keyLookup(HashMap<String, String> input, HashMap<String, String> options) throws GeocodingException
    {
        return sgiGeocoder.keyLookup(input, options);
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyLookupRequest keyLookupRequest) throws GeocodingException
    {
        return sgiGeocoder.keyLookup(keyLookupRequest);
    }

    @Override
    public GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest keyLookupRequest) throws GeocodingException
    {
        return sgiGeocoder.keyLookupMultiple(keyLookupRequest);
    }

    @Override
    public boolean getDebugEnabled() {
        // The logging methods only delegate to loggingSupport and do not depend on the engine or
        // on initialize.
        return this.loggingSupport.getDebugEnabled();
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.loggingSupport.setDebugEnabled(enabled);
    }

    @Override
    public String getLogFile() {
        return this.loggingSupport.getLogFile();
    }

    @Override
    public void setLogFile(String file) throws IOException {
        this.loggingSupport.setLogFile(file);
    }

    @Override
    public Field[] getOutputFields() throws GeocodingException {
        return sgiGeocoder.getOutputFields();
    }

    @Override
    public CapabilitiesResponse getCapabilities(String format) throws GeocodingException {
        return sgiGeocoder.getCapabilities(format);
    }

    @Override
    public SuggestResponse suggest(SuggestParams params) throws GeocodingException {
        return sgiGeocoder.suggest(params);
    }

    @Override
    public ReverseResponse reverseGeocode(ReverseParams params) {
        return sgiGeocoder.reverseGeocode(params);
    }

    @Override
    public CandidateResponse findAddressCandidates(FindAddressParams params) throws GeocodingException {
        return sgiGeocoder.findAddressCandidates(params);
    }

    @Override
    public CandidateResponseBatch geocodeAddresses(GeocodeAddressParams params) throws GeocodingException {
        return sgiGeocoder.geocodeAddresses(params);
    }

    @Override
    public Preferences getDefaultPreferences() {
        // Returns null, so callers must supply their own preferences.
        return null;
    }

    @Override
    public Preferences getDefaultInteractivePreferences() {
        return null;
    }

    /**
     * Builds a new exception from the message and fault code instead of rethrowing the caught one.
     * For example, "Error initializing data manager for X" becomes "Data not available" with
     * COUNTRY_NOT_SUPPORTED; any other message keeps its text and original fault code.
     */
    private GeocodingException enrichException(GeocodingException e)
    {
        ExceptionCode code = e.getFaultInfo();
        String message = e.getMessage();
        if ( e.getMessage() != null && e.getMessage().startsWith("Error initializing data manager")) {
            code = ExceptionCode.COUNTRY_NOT_SUPPORTED;
            message = "Data not available";
        }
        return new GeocodingException(message, code);
    }
}
