/*
 * Walks one or more reference-data root folders, recognises dataset files by their names, and
 * builds a ConfigurationModel of roots, per-country datasets, per-country properties and global
 * settings, which is then wrapped in a JsonConfigurationImpl. init names each root root0, root1
 * and so on, walks it, drops excluded paths and passes every remaining path to handleFile, which
 * dispatches to handlers that add datasets, set country properties or register class-loader
 * libraries. After all roots are walked, cleanupConfig removes datasets whose folder equals a
 * country property value, and only then is the configuration built. The model, product-code map
 * and invalid-folder list are replaced on each init, while metaDataList is created once per
 * instance and keeps growing. customDatasetProperties reads the built configuration, so it only
 * adds anything after a successful init.
 */
package com.pb.spectrum.globalgeocode.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.spectrum.geocoding.component.model.MetaData;
import com.pb.spectrum.globalgeocode.common.GeocodingHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DatasetScanner implements Serializable {

    private static Log LOG = LogFactory.getLog(DatasetScanner.class);
    /**
     * Both description names pass isInternational case-insensitively, but only the properties
     * variant is parsed; the txt variant counts only when no dictionarydesc.properties sits in the
     * same folder.
     */
    private final String DICTYIONARY_DESC_TXT = "dictionarydesc.txt";
    private final String DICTYIONARY_DESC = "dictionarydesc.properties";
    private final String METADATA_FILE = "metadata.json";
    /**
     * A file ending with this name makes its own folder a class-loader library entry, as
     * getValidLib shows.
     */
    private final String LEGACY_LIB = "mmj.jar";
    private final String FILE_SEPARATOR = File.separator;
    private final String JAR = "jar";
    private final String SPECTRUM = "spectrum";
    private final String Z9_FILE = "us.z9";
    /**
     * Defaults used by setUSAProperties when the matching system property is not set.
     */
    private static final String DEFAULT_FILE_MEMORY_LIMIT = "2000";
    private static final String DEFAULT_ELV_CODE = "true";
    private static final String DEFAULT_APN_CODE = "true";
    /**
     * A points dataset name must end with GSD_FILE and start with one of the four prefixes below,
     * compared case-sensitively; for example cpointse_01.gsd matches while cpoints_01.gsd does
     * not.
     */
    private static final String GSD_FILE = "gsd";
    private static final String TomTom_POINTS = "pointse";
    private static final String Navteq_POINTS = "npointse";
    private static final String MLD_POINTS = "mpoints";
    private static final String CENTRUS_POINTS = "cpointse";
    /**
     * The DPV and RDI names are compared as suffixes of the lower-cased file name.
     */
    private static final String DPV_SPLIT_FILE = "dpvs.db";
    private static final String DPV_FULL_FILE = "dpvh.db";
    private static final String RDI_FILE = "rdi.db";
    /**
     * MLDR is a case-sensitive suffix; MLD_EXTENDED is a regular expression searched with find(),
     * so it can match anywhere in the name, for example xextatt01.dld.bak contains extatt01.dld
     * and matches.
     */
    private static final String MLDR = ".mldr";
    private static final String MLD_EXTENDED = "extatt(.*).dld";
    /**
     * APN and elevation files are lower-cased names that start with CPOINT and end with the given
     * suffix, for example CPOINTS_US.APN.
     */
    private final String CPOINT = "cpoints";
    private final String APN = "apn";
    private final String ELEVATION = "elv";
    /**
     * The link files must equal these names exactly after lower-casing.
     */
    private final String LACS_LINK_FILE = "llk.db";
    private final String SUITE_LINK_FILE = "slk.db";
    /**
     * Keys looked up in the version.properties entry of the lib-folder jars read by
     * readSpectrumLib.
     */
    private final String COUNTRY_CODE = "country.code";
    private final String DATA_LICENSE_CODE = "data.license.code";
    /**
     * Pool sizes are copied into the USA properties only when the system property is present, so
     * an unset one stays out of the map.
     */
    private final String POOL_MAX_ACTIVE = "POOL_MAX_ACTIVE";
    private final String POOL_MAX_IDLE = "POOL_MAX_IDLE";
    private final String POOL_MIN_IDLE = "POOL_MIN_IDLE";
    /**
     * Written to the global config for every visited path, using the system property or the
     * default.
     */
    private final String MAXIMUM_BATCH_SIZE = "MAXIMUM_BATCH_SIZE";
    private final String DEFAULT_MAXIMUM_BATCH_SIZE = "100";
    private static final String WORLD = "WORLD_";
    private static final String ZIP_PBKEYS = "ZIP_PBKEYS";
    private static final String RETURN_EXTENDED_DATA = "RETURN_EXTENDED_DATA";
    /**
     * Null until init completes; every getter that delegates to it depends on a prior init.
     */
    GeocodingConfiguration configuration;
    ConfigurationModel model;
    /**
     * Codes from several dictionaries of the same country are merged into one set, so duplicates
     * collapse.
     */
    private Map<String, Set<String>> countryToProductMap; // this map stores the country and its corresponding license codes.
    /**
     * Holds the full path of each description file for which no readable jar was found by
     * addAncientProduct.
     */
    private List<String> invalidFoldersList; // adding all invalid folders from dataset bundle
    /**
     * Keyed by the absolute path of each metadata.json; it is never cleared, so repeated scanDir
     * calls accumulate entries.
     */
    private Map<String, MetaData> metaDataList;

    {
        metaDataList = new HashMap<String, MetaData>();
    }

    /**
     * Space-separated hex fragments that handleFile joins in the order KEY2, KEY1, KEY3 and passes
     * to decodeString when no system property supplies the key; the leading space of each fragment
     * keeps tokens apart after concatenation.
     */
    private static final String DPV_KEY1 = " 31 36 31 2d 39 46";
    private static final String LACS_KEY1 = " 31 36 31 2d 39 46";
    private static final String DPV_KEY2 = " 39 42 30 45 2d 30";
    private static final String LACS_KEY2 = " 39 42 30 45 2d 30";
    private static final String DPV_KEY3 = " 32 37 2d 39 34 45 35";
    private static final String LACS_KEY3 = " 32 37 2d 39 34 45 35";


    /**
     * Leaves model and configuration null until scanDir is called.
     */
    public DatasetScanner() {
    }

    /*
   *sourcePaths provide values correspond "root" property in the config.json.
   * excludes passed map of values that will be excluded from scanning step.
    */
    public DatasetScanner(String[] sourcePaths, Map<Integer, List<String>> excludesMap) throws IOException {
        // The map of excludes is indexed by the position of each path in sourcePaths; an
        // IOException is thrown only for a null array.
        init(sourcePaths, excludesMap);
    }

    /**
     * Scans without exclusions and prints an IOException instead of throwing it, so a null array
     * leaves the earlier state in place.
     */
    public void scanDir(String[] sourcePaths) {
        try {
            init(sourcePaths, new HashMap<Integer, List<String>>());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void init(String[] sourcePaths, Map<Integer, List<String>> excludes) throws IOException {
        // Only the array itself is checked; each element is handed to Paths.get as is.
        if (sourcePaths == null) {
            throw new IOException("Invalid source path:" + sourcePaths);
        }
        // Fresh containers each time, so a second scan starts from an empty model rather than
        // merging into the previous one.
        countryToProductMap = new HashMap<>();
        invalidFoldersList = new ArrayList<String>();
        model = new ConfigurationModel();

        model.setRoots(new HashMap<String, String>());
        model.setConfig(new HashMap<String, Object>());
        model.setCountries(new ArrayList<>());

        // count is both the root id suffix and the key into excludes; the second path, for
        // example, becomes root1 and uses excludes.get(1), or no exclusions if that entry is
        // absent.
        int count = 0;
        for (String stringPath : sourcePaths) {
            String root = "root" + count;
            Path path = Paths.get(stringPath);
            // Absolute root paths are stored so that cleanupConfig and addDatasetPath can rebuild
            // full dataset paths from the relative ones.
            model.getRoots().put(root, path.toAbsolutePath().toString());
            // A root that does not exist still gets its root entry but contributes no datasets.
            scanDataDir(path, root, excludes.get(count));
            count++;
        }
        // Must run before the configuration is built, because JsonConfigurationImpl receives the
        // model as it is at this point.
        cleanupConfig();
        configuration = new JsonConfigurationImpl(model);
    }

    /**
     * Method removes datasets which are duplicated from default properties by specified root and property.
     *
     */
    private void cleanupConfig() {
        try {
            // Any exception abandons the rest of the cleanup silently and leaves the model as far
            // as it got.
            for (ConfigCountry configCountry : model.getCountries()) {

                Iterator<DataSet> dataSetIterator = configCountry.getDataSets().iterator();
                while (dataSetIterator.hasNext()) {
                    DataSet dataSet = dataSetIterator.next();
                    // Rebuilds the full path: a root of /data/r plus a relative path of /USA gives
                    // /data/r/USA; datasets without root use their stored absolute path.
                    String datasetPath = dataSet.isUseRoot() ?
                            model.getRoots().get(dataSet.getRootId()) + dataSet.getPath() :
                            dataSet.getPath();
                    for (String val : configCountry.getProperties().values()) {
                        if (StringUtils.isNotEmpty(val) && StringUtils.isNotEmpty(datasetPath)) {
                            // Compared in absolute form, so if us.z9 and dpvh.db share a folder,
                            // the USA dataset for that folder equals DPV_DATA_PATH and is removed.
                            if (Paths.get(val).toAbsolutePath().toString().equals(Paths.get(datasetPath).toAbsolutePath().toString())) {
                                dataSetIterator.remove();
                                // Leaving the loop right after removal stops a second remove() on
                                // the same element, which the iterator would reject.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            //ignore all exceptions about cleanup
        }
    }

    /**
     * Case-sensitive: WORLD_BOUNDARIES.TAB matches, world_boundaries.tab does not.
     */
    private boolean isWorldTab(Path path) {
        if (path.getFileName().toString().startsWith(WORLD) && path.getFileName().toString().endsWith("TAB")) {
            return true;
        }
        return false;
    }

    /**
     * Boundaries and postcode tables each set a folder and a base file name for XWG; any other
     * WORLD_ TAB file only triggers the vendor-file lookup below.
     */
    private void xwgReverseGeocoding(Path path, Path rootDir, String rootId) {
        if (path.getFileName().toString().startsWith("WORLD_BOUNDARIES")) {
            setCountryProperty("XWG", "GEOGRAPHIC_REVERSE_DICTIONARY_PATH",
                    path.getParent().toAbsolutePath().toString());
            setCountryProperty("XWG", "GEOGRAPHIC_REVERSE_DICTIONARY_FILE",
                    FilenameUtils.removeExtension(path.getFileName().toString()));
        } else if (path.getFileName().toString().startsWith("WORLD_POSTCODE")) {
            setCountryProperty("XWG", "POSTAL_REVERSE_DICTIONARY_PATH",
                    path.getParent().toAbsolutePath().toString());
            setCountryProperty("XWG", "POSTAL_REVERSE_DICTIONARY_FILE",
                    FilenameUtils.removeExtension(path.getFileName().toString()));
        }
        // Lists the table's siblings; the vendor property is set only when exactly one name ends
        // with vendor.txt, so zero or several matches leave it unset.
        try (Stream<Path> files = Files.list(path.getParent())) {
            List<Path> paths = files.
                    filter(s -> s.toString().endsWith("vendor.txt")).collect(Collectors.toList());
            if (path != null && paths.size() == 1) {
                setCountryProperty("XWG", "LBS_INTERNAL_VENDOR_FILE",
                        paths.get(0).toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches each exclude as a plain string suffix of the absolute path after turning backslashes
     * into slashes, so Windows-style and Unix-style entries compare the same way.
     */
    private boolean excluded(Path path, List<String> excludes) {
        boolean exclude = false; // initial option includes all files
        if (excludes != null && path != null) {
            for (String ex : excludes) {
                ex = ex.replaceAll("\\\\", "/");
                String pathString = path.toAbsolutePath().toString();
                pathString = pathString.replaceAll("\\\\", "/");
                if (pathString.endsWith(ex)) {
                    exclude = true;
                    break;
                }
                // Only the path itself and, for a regular file, its direct parent are compared, so
                // excluding a folder also excludes its immediate files but not files in its
                // subfolders.
                if (path.toFile().isFile()) {
                    Path parent = path.getParent();
                    if (parent != null) {
                        pathString = parent.toAbsolutePath().toString();
                        pathString = pathString.replaceAll("\\\\", "/");
                        if (pathString.endsWith(ex)) {
                            exclude = true;
                            break;
                        }
                    }
                }
            }
        }
        if (exclude) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Excluded:" + path);
            }
            return true;
        }
        return false;
    }

    /**
     * Every path the walk yields, including the root and each directory, reaches handleFile in
     * walk order unless excluded; an IOException opening the walk is printed and the root is left
     * unscanned.
     */
    private void scanDataDir(Path rootDir, String rootId, List<String> excludes) {
        if (rootDir == null || !rootDir.toFile().exists()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(rootDir)) {
            paths.filter(path -> !excluded(path, excludes)).forEach(path -> {
                handleFile(path, rootDir, rootId);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isZ9File(Path path) {
        return path.getFileName().toString().toLowerCase().endsWith(Z9_FILE);
    }

    private boolean isRDI(Path path) {
        return path.getFileName().toString().toLowerCase().endsWith(RDI_FILE);
    }

    private boolean isMetaData(Path path) {
        return path.getFileName().toString().toLowerCase().endsWith(METADATA_FILE);
    }

    /**
     * Either the full or the split file marks its folder as the DPV data folder; any exception,
     * for example a path with no file name, counts as no match.
     */
    private boolean isDPV(Path path) {
        boolean res = false;
        try {
            String fileName = path.getFileName().toString().toLowerCase();
            res = fileName.endsWith(DPV_FULL_FILE) || fileName.endsWith(DPV_SPLIT_FILE);
        } catch (Exception e) {
        }
        return res;
    }

    private boolean isMLDRDataset(Path path) {
        boolean res = false;
        try {
            String fileName = path.getFileName().toString();
            if (!fileName.endsWith(MLDR)) {
                return res;
            }
            return true;
        } catch (Exception e) {
            return res;
        }

    }

    private boolean isExtendedData(Path path) {
        boolean res = false;
        try {
            String fileName = path.getFileName().toString();
            Pattern pattern = Pattern.compile(MLD_EXTENDED);
            Matcher matcher = pattern.matcher(fileName);
            if (!matcher.find()) {
                return res;
            }
            return true;
        } catch (Exception e) {
            return res;
        }

    }

    /**
     * A name is accepted only when both the GSD suffix and one of the prefixes match; exceptions
     * count as no match.
     */
    private boolean isUSAPointsDataset(Path path) {
        boolean res = false;
        try {
            String fileName = path.getFileName().toString();
            if (!fileName.endsWith(GSD_FILE)
                    || (!fileName.startsWith(TomTom_POINTS)
                    && !fileName.startsWith(Navteq_POINTS)
                    && !fileName.startsWith(MLD_POINTS)
                    && !fileName.startsWith(CENTRUS_POINTS))) {
                return res;
            }
            return true;
        } catch (Exception e) {
            return res;
        }
    }

    private boolean isAPN(Path path) {
        String fileName = path.getFileName().toString().toLowerCase();
        return fileName.startsWith(CPOINT) && fileName.endsWith(APN);
    }

    private boolean isElevation(Path path) {
        String fileName = path.getFileName().toString().toLowerCase();
        return fileName.startsWith(CPOINT) && fileName.endsWith(ELEVATION);
    }

    private boolean isLacsLink(Path path) {
        String fileName = path.getFileName().toString().toLowerCase();
        return fileName.equals(LACS_LINK_FILE);
    }

    private boolean isSuiteLink(Path path) {
        String fileName = path.getFileName().toString().toLowerCase();
        return fileName.equals(SUITE_LINK_FILE);
    }

    private boolean isInternational(Path path) {
        String fileName = path.getFileName().toString().toLowerCase();
        return fileName.equals(DICTYIONARY_DESC) || fileName.equals(DICTYIONARY_DESC_TXT);
    }

    /**
     * Branches are tested in order and only the first match is handled, so each file feeds at most
     * one handler; the batch-size line at the end runs for every path.
     */
    private void handleFile(Path path, Path rootDir, String rootId) {
        // Country properties hold the folder of the matching file, never the file itself.
        String localPath = path.getParent().toAbsolutePath().toString();
        // The USA dataset points at the file's folder, and addDatasetPath skips it if that folder
        // is already listed, so several USA files in one folder yield one dataset;
        // setUSAProperties simply rewrites the same values each time.
        if (isZ9File(path) || isMLDRDataset(path) || isUSAPointsDataset(path) || isExtendedData(path)) {
            addDatasetPath("USA", path, rootDir, rootId);
            setUSAProperties();
        } else if (isDPV(path)) {
            // copy geostan license files to the DPV data fodler
            handleGeoStanLicenseFiles(path.getParent());
            // A DPV_SECURITY_KEY system property takes precedence over the embedded fragments.
            String dpvSecurityKey = System.getProperty("DPV_SECURITY_KEY");
            dpvSecurityKey = dpvSecurityKey != null ? dpvSecurityKey :
                    decodeString(DPV_KEY2 + DPV_KEY1 + DPV_KEY3);
            // The mode defaults to SPLIT whichever of the two DPV files matched.
            String dpvFileMode = System.getProperty("DPV_FILE_MODE", "SPLIT");
            setCountryProperty("USA", "DPV_FILE_MODE", dpvFileMode);
            setCountryProperty("USA", "DPV_DATA_PATH", localPath);
            setCountryProperty("USA", "DPV_SECURITY_KEY", dpvSecurityKey);
        } else if (isAPN(path)) {
            setCountryProperty("USA", "APN_DATA_PATH", localPath);
        } else if (isElevation(path)) {
            setCountryProperty("USA", "ELEVATION_DATA_PATH", localPath);
        } else if (isLacsLink(path)) {
            setCountryProperty("USA", "LACS_DATA_PATH", localPath);
            String lacsSecurityKey = System.getProperty("LACS_SECURITY_KEY");
            lacsSecurityKey = lacsSecurityKey != null ? lacsSecurityKey :
                    decodeString(LACS_KEY2 + LACS_KEY1 + LACS_KEY3);
            setCountryProperty("USA", "LACS_SECURITY_KEY", lacsSecurityKey);
        } else if (isSuiteLink(path)) {
            setCountryProperty("USA", "SUITELINK_DATA_PATH", localPath);
        } else if (isRDI(path)) {
            setCountryProperty("USA", "RDI_DATA_PATH", localPath);
        } else if (isInternational(path)) {
            handleInternational(path, rootDir, rootId);
        } else if (isWorldTab(path)) {
            xwgReverseGeocoding(path, rootDir, rootId);
        } else if (isMetaData(path)) {
            // Metadata is parsed and the sibling lib folder, if it exists, is added to the
            // class-loader libraries.
            metaDataList.putAll(getDataBundleInfo(path));
            resolveClassLoader(path);
        } else if (getValidLib(path) != null) {
            resolveClassLoader(path);
        }
        model.getConfig().put(MAXIMUM_BATCH_SIZE, System.getProperty(MAXIMUM_BATCH_SIZE, DEFAULT_MAXIMUM_BATCH_SIZE));
    }

    /**
     * Collects library folders under config key classloader; the existing map and list are reused,
     * so entries accumulate across files and roots, and the strategy is rewritten each time with
     * the system property or LIB_FIRST_FOUND.
     */
    private void resolveClassLoader(Path path) {
        String lib = getValidLib(path);
        if (lib != null) {
            String strategy = System.getProperty("LIBRARY_LOADING_STRATEGY", "LIB_FIRST_FOUND");
            Map<String, Object> config = model.getConfig().containsKey("classloader") ?
                    (Map<String, Object>) model.getConfig().get("classloader") : new HashMap<String, Object>();
            config.put("LIBRARY_LOADING_STRATEGY", strategy);
            List<String> libraries = config.containsKey("libraries") ? (List<String>) config.get("libraries") :
                    new ArrayList<String>();
            libraries.add(lib);
            config.put("libraries", libraries);

            model.getConfig().put("classloader", config);
        }
    }

    /**
     * All values come from system properties with fixed defaults, except REMOTE, which is always
     * false.
     */
    private void setUSAProperties() {
        setCountryProperty("USA", "FILE_MEMORY_LIMIT", System.getProperty("FILE_MEMORY_LIMIT", DEFAULT_FILE_MEMORY_LIMIT));
        setCountryProperty("USA", "ELV_CODE", System.getProperty("ELV_CODE", DEFAULT_ELV_CODE));
        setCountryProperty("USA", "APN_CODE", System.getProperty("APN_CODE", DEFAULT_APN_CODE));
        if (System.getProperty(POOL_MAX_ACTIVE) != null) {
            setCountryProperty("USA", POOL_MAX_ACTIVE, System.getProperty(POOL_MAX_ACTIVE));
        }
        if (System.getProperty(POOL_MAX_IDLE) != null) {
            setCountryProperty("USA", POOL_MAX_IDLE, System.getProperty(POOL_MAX_IDLE));
        }
        if (System.getProperty(POOL_MIN_IDLE) != null) {
            setCountryProperty("USA", POOL_MIN_IDLE, System.getProperty(POOL_MIN_IDLE));
        }
        setCountryProperty("USA", RETURN_EXTENDED_DATA, System.getProperty(RETURN_EXTENDED_DATA, "yes"));
        setCountryProperty("USA", "DEBUG", System.getProperty("USA_DEBUG", "no"));
        setCountryProperty("USA", ZIP_PBKEYS, System.getProperty(ZIP_PBKEYS, "false"));
        setCountryProperty("USA", RETURN_EXTENDED_DATA, System.getProperty(RETURN_EXTENDED_DATA, "yes"));
        setCountryProperty("USA", "REMOTE", "false");
    }

    /**
     * For metadata.json the result is the sibling lib folder, for the legacy jar it is the jar's
     * own folder, and null when that folder does not exist or the name matches neither; both names
     * are matched case-sensitively.
     */
    private String getValidLib(Path path) {

        if (path.getFileName().toString().endsWith(METADATA_FILE)) {
            try {
                File file = new File(path.getParent().toAbsolutePath().toString() + "/lib");
                if (!file.exists()) {
                    return null;
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        } else if (path.getFileName().toString().endsWith(LEGACY_LIB)) {
            try {
                File file = new File(path.getParent().toAbsolutePath().toString());
                if (!file.exists()) {
                    return null;
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only the exactly named dictionarydesc.properties is parsed; any other description name,
     * including a differently cased one, is treated as a classic product only when no
     * dictionarydesc.properties exists beside it, so one folder is not processed twice.
     */
    private void handleInternational(Path path, Path rootDir, String rootId) {
        if (path.getFileName().toString().equals(DICTYIONARY_DESC)) {
            Properties properties = GeocodingHelper.loadProperties(path);
            String countryCode = getCountryCode(properties);
            String productType = properties.getProperty("productType", "");

            // GEOCOMPLETE dictionaries become interactive datasets, one for each .rdx file under
            // the folder, stored by absolute path.
            if ("GEOCOMPLETE".equals(productType) && StringUtils.isNotEmpty(countryCode)) {
                scanDataDirGCM(path.getParent(), rootDir, rootId, countryCode, true);
            } else if (StringUtils.isNotEmpty(countryCode)) {
                Set<String> productCodes = countryToProductMap.containsKey(countryCode) ?
                        countryToProductMap.get(countryCode) : new HashSet<>();
                // A comma list such as A,B adds A and B to the country's codes; parts are not
                // trimmed, so A, B adds A and a code with a leading space.
                String licenseCode = properties.getProperty("internalProductCode");
                if (licenseCode != null) {
                    String[] list = licenseCode.split(",");
                    for (String code : list) {
                        productCodes.add(code);
                    }
                } else {
                    // Without internalProductCode the codes come from the data.license.code of a
                    // matching jar in the lib folder.
                    productCodes.addAll(classicProducts(countryCode, path.getParent()));
                }
                countryToProductMap.put(countryCode, productCodes);
                addDatasetPath(countryCode, path, rootDir, rootId);
            } else if (!isUSADictionaryDesc(properties)) {
                addAncientProduct(path, rootDir, rootId);
            }
        } else if (!new File(path.getParent().toAbsolutePath().toString() + "/" + DICTYIONARY_DESC).exists()) {
            addAncientProduct(path, rootDir, rootId);
        }
    }

    /**
     * Walks the whole folder, subfolders included, and adds each .rdx file as its own interactive
     * dataset whose path is the file rather than its folder.
     */
    private void scanDataDirGCM(Path currentDir, Path rootDir, String rootId, String countryCode, boolean useRoot) {

        try (Stream<Path> paths = Files.walk(currentDir).filter(p-> p.toString().endsWith(".rdx"))) {
            paths.forEach(path -> addDatasetPath(countryCode, path, rootDir, rootId,  true, useRoot));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first jar returned from the lib folder, whose order depends on File.listFiles; a
     * folder with no readable jar is recorded as invalid, while a jar without data.license.code
     * adds nothing and is not recorded.
     */
    void addAncientProduct(Path path, Path rootDir, String rootId) {
        Path localPath = path.getParent();
        List<ClassicProperties> classicPropertiesList = getCountryProperties(getLibDir(localPath), null);
        ClassicProperties classicProperties = (classicPropertiesList != null && classicPropertiesList.size() > 0) ?
                classicPropertiesList.get(0) : null;
        if (classicProperties != null) {
            Set<String> productCodes = countryToProductMap.containsKey(classicProperties.getCountry()) ?
                    countryToProductMap.get(classicProperties.getCountry()) : new HashSet<>();
            Map<String, String> props = classicProperties.getProperties();
            if (props.containsKey(this.DATA_LICENSE_CODE)) {
                String[] values = props.get(this.DATA_LICENSE_CODE).split(",");
                productCodes.addAll(Arrays.asList(values));
                countryToProductMap.put(classicProperties.getCountry(), productCodes);
                addDatasetPath(classicProperties.getCountry(), path, rootDir, rootId);
            }
        } else {
            invalidFoldersList.add(path.toString());
        }
    }

    /**
     * True when any property value contains USA as a substring, for example a value of CAN,USA.
     */
    private boolean isUSADictionaryDesc(Properties properties) {
        for (Map.Entry e : properties.entrySet()) {
            if (e.getValue() != null && ((String) e.getValue()).contains("USA")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when GeocodingHelper finds no lib path, which getCountryProperties treats as an
     * empty folder.
     */
    public static File getLibDir(Path path) {
        Path libPath = GeocodingHelper.getLibPath(path);
        File res = null;
        if (libPath != null) {
            res = libPath.toFile();
        }
        return res;
    }

    /**
     * With a country, it returns at the first jar whose name contains that country
     * case-insensitively; without one, it reads every jar starting with SPECTRUM and ending with
     * JAR; a missing folder gives an empty list.
     */
    List<ClassicProperties> getCountryProperties(File libDir, String country) {
        List<ClassicProperties> propertiesList = new ArrayList<ClassicProperties>();
        if (libDir != null && libDir.exists()) {
            for (File file : libDir.listFiles()) {
                String fileName = file.getName();
                if (country != null) {
                    if ((fileName.toLowerCase().contains(country.toLowerCase())) &&
                            (fileName.startsWith(this.SPECTRUM) && fileName.endsWith(this.JAR))) {
                        propertiesList.add(readSpectrumLib(libDir, fileName));
                        return propertiesList;
                    }
                } else {
                    if (fileName.startsWith(this.SPECTRUM) && fileName.endsWith(this.JAR)) {
                        propertiesList.add(readSpectrumLib(libDir, fileName));
                    }
                }
            }
            return propertiesList;
        }
        return propertiesList;
    }

    /**
     * Parses version.properties line by line instead of with Properties; a missing entry or a read
     * failure returns whatever was collected, with country left null if not seen.
     */
    private ClassicProperties readSpectrumLib(File libDir, String fileName) {
        JarFile spectrumJarFile = null;
        ClassicProperties properties = new ClassicProperties();
        properties.setProperties(new HashMap<String, String>());
        try {
            spectrumJarFile = new JarFile(libDir.getPath() + this.FILE_SEPARATOR + fileName);
            ZipEntry entry = spectrumJarFile.getEntry("version.properties");
            if (entry != null) {
                InputStream inputStream = spectrumJarFile.getInputStream(entry);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line containing country.code anywhere sets the country to the text after
                    // the first equals sign, for example country.code=CAN gives CAN.
                    if (line.indexOf(this.COUNTRY_CODE) != -1 && line.contains("=")) {
                        properties.setCountry(line.split("=")[1]);
                    } else if (line.contains("=")) {
                        String[] prop = line.split("=");
                        // Lines must split into exactly two parts: a=b is kept, while a=b=c gives
                        // three parts and a= gives only one, so both are dropped.
                        if (prop.length == 2) {
                            properties.getProperties().put(prop[0], prop[1]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (spectrumJarFile != null) {
                try {
                    spectrumJarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * Returns the license codes of the jar whose country matches, or an empty list when no jar
     * matches or the key is absent.
     */
    List<String> classicProducts(String countryCode, Path path) {
        List<String> list = new ArrayList<String>();
        List<ClassicProperties> classicPropertiesList = getCountryProperties(getLibDir(path), countryCode);
        ClassicProperties classicProperties = getClassicPropertiesByCountry(classicPropertiesList, countryCode);
        if (classicProperties != null) {
            Map<String, String> props = classicProperties.getProperties();
            if (props.containsKey(this.DATA_LICENSE_CODE)) {
                String[] values = props.get(this.DATA_LICENSE_CODE).split(",");
                list.addAll(Arrays.asList(values));
            }
        }
        return list;
    }

    /**
     * Compares case-insensitively and returns the first match, or null.
     */
    private ClassicProperties getClassicPropertiesByCountry(List<ClassicProperties> propertiesList, String country) {
        for (ClassicProperties candidate : propertiesList) {
            if (candidate.getCountry().equalsIgnoreCase(country)) {
                return candidate;
            }
        }
        return null;
    }


    /**
     * Root-relative, non-interactive dataset pointing at the file's folder.
     */
    private void addDatasetPath(String country, Path path, Path rootDir, String rootId) {
        addDatasetPath(country, path, rootDir, rootId, false, true);
    }

    private void addDatasetPath(String country, Path path, Path rootDir, String rootId, boolean interactive, boolean useRoot) {
        DataSet dataSet = new DataSet();
        // nanoTime keeps names distinct for datasets of the same country added in the same scan.
        dataSet.setName(country + "-" + System.nanoTime());
        dataSet.setRootId(rootId);
        dataSet.setUseRoot(useRoot);
        dataSet.setInteractive(interactive);
        String localizedPath = "";
        // Root-relative paths are the folder, or the file itself for interactive datasets; without
        // a root the file's absolute path is stored.
        if (useRoot) {
            localizedPath = getLocalizedPath(path, rootDir, interactive);
        }
        else {
            localizedPath = path.toAbsolutePath().toString();
        }
        dataSet.setPath(localizedPath);
        boolean exists = false;
        for (ConfigCountry configCountry : model.getCountries()) {
            if (configCountry.getCountry().equals(country)) {
                exists = true;
                boolean dataExists = false;
                for(DataSet existing : configCountry.getDataSets()){
                     // Both sides are built the same way, root plus separator plus relative path,
                     // with a missing root as an empty string, so an already listed folder is
                     // recognised and not added twice.
                     String localPath =
                            getNotNullStringValue(model.getRoots().get(existing.getRootId())) + File.separator + existing.getPath();
                     String currentPath = getNotNullStringValue(model.getRoots().get(rootId)) + File.separator + localizedPath ;
                    if ( localPath != null && currentPath != null && areSameFilePath(localPath, currentPath)) {
                        dataExists = true;
                        break;
                    }
                }
                if (!dataExists) {
                    configCountry.getDataSets().add(dataSet);
                }
            }
        }
        if (!exists) {
            ConfigCountry configCountry = new ConfigCountry();
            configCountry.setCountry(country);
            configCountry.setProperties(new HashMap<String, String>());
            List<DataSet> dataSets = new ArrayList<DataSet>();
            dataSets.add(dataSet);
            configCountry.setDataSets(dataSets);
            model.getCountries().add(configCountry);
        }
    }

    /**
     * File.compareTo compares the abstract path names lexicographically, so links and dot segments
     * are not resolved.
     */
    private boolean areSameFilePath(String path1, String path2) {
            File file1 = new File(path1);
            File file2 = new File(path2);
            if (file1.compareTo(file2) == 0) {
                    return true;
            }
            return false;
    }

    private String getNotNullStringValue(String inputString) {
        if (StringUtils.isEmpty(inputString)) {
            return "";
        }
        return inputString;
    }

    /**
     * Takes the first entry of a comma list, for example CAN,USA gives CAN; the value is not
     * trimmed, and a missing key gives null.
     */
    private String getCountryCode(Properties properties) {
        String supportedCountries = properties.getProperty("supportedCountries");
        if (supportedCountries == null) {
            return null;
        }
        String countryCode;
        if (supportedCountries.contains(",")) {
            countryCode = supportedCountries.split(",")[0];
        } else {
            countryCode = supportedCountries;
        }
        return countryCode;
    }

    /*
     * Method return the relative path for a dataset file.
     */
    private String getLocalizedPath(Path path, Path rootDir, boolean interactive) {
        int length = rootDir.toAbsolutePath().toString().length();
        String localPath = "";
        if (interactive) {
            localPath = path.toAbsolutePath().toString().substring(length);
        }
        else {
            localPath = path.getParent().toAbsolutePath().toString().substring(length);
        }
        return localPath.replaceAll("\\\\", "/");
    }

    /*
     * Method return the relative path for a dataset file.
     */
    private String getLocalizedPath(Path path, Path rootDir) {
        return getLocalizedPath(path, rootDir, false);
    }

    /**
     * Later calls overwrite earlier values for the same key; a country seen for the first time
     * gets an empty dataset list, and any exception is swallowed.
     */
    private void setCountryProperty(String country, String key, String value) {
        try {
            boolean exists = false;
            for (ConfigCountry configCountry : model.getCountries()) {
                if (configCountry.getCountry().equals(country)) {
                    exists = true;
                    Map<String, String> properties = configCountry.getProperties();
                    properties.put(key, value);
                }
            }
            if (!exists) {
                ConfigCountry configCountry = new ConfigCountry();
                configCountry.setCountry(country);
                configCountry.setProperties(new HashMap<>());
                configCountry.setDataSets(new ArrayList<>());
                configCountry.getProperties().put(key, value);
                model.getCountries().add(configCountry);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the two license files from GlobalGeocode/geostan under the folder named by
     * g1.server.modules.dir into the DPV folder unless already present; a failing copy skips any
     * copy after it and scanning continues.
     */
    private void handleGeoStanLicenseFiles(Path path) {
        try {
            String geostanDir = Paths.get(System.getProperty("g1.server.modules.dir")).
                    toAbsolutePath().toString() + "/GlobalGeocode/geostan";
            Path xxl = Paths.get(path.toAbsolutePath().toString() + "/xxl.su$");
            Path xxf = Paths.get(path.toAbsolutePath().toString() + "/xxf.su$");
            if (!xxl.toFile().exists()) {
                Files.copy(Paths.get(geostanDir + "/xxl.su$"), xxl);
            }
            if (!xxf.toFile().exists()) {
                Files.copy(Paths.get(geostanDir + "/xxf.su$"), xxf);
            }

        } catch (IOException e) {
            new RuntimeException(e);
        }
    }


    /**
     * Each whitespace-separated token is read as hexadecimal and appended as one character, so 41
     * 42 becomes AB.
     */
    private String decodeString(String s) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            int i = Integer.parseInt(st.nextToken(), 16);
            char c = (char) i;
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Null until init has run.
     */
    public GeocodingConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Scans two sample roots and prints the configuration and the XWG datasets; it calls the
     * private init directly since it is inside the class.
     */
    public static void main(String[] args) throws Exception {
        DatasetScanner scanner = new DatasetScanner();
        scanner.init(new String[]{"C:\\Program Files\\Example Vendor\\Spectrum\\server\\ref-data\\geocoding-all\\geocoding-all\\XWG-EGM-EXAMPLEVENDOR-8RW_201903",
                "C:\\Program Files\\Example Vendor\\Spectrum\\server\\ref-data\\geocoding-all\\geocoding-all\\GEO-WORLD_201903"}, new HashMap<Integer, List<String>>());
        System.out.println(scanner.getConfiguration());

        GeocodingConfiguration configuration = scanner.getConfiguration();
        ConfigCountry configCountry = configuration.getConfigByCountry("XWG");
        for (DataSet dataSet : configCountry.getDataSets()) {
            System.out.println(dataSet);
        }
    }

    /**
     * The live list is returned, so later scans and callers see the same object until the next
     * init replaces it.
     */
    public List<String> getInvalidFoldersList() {
        return invalidFoldersList;
    }

    public Map<String, Set<String>> getCountryToProductMap() {
        return countryToProductMap;
    }

    /**
     * Any failure, including a null configuration before init, yields an empty map.
     */
    public Map<String, Properties> getCountryProperties() {
        try {
            return configuration.getCountryProperties();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    public Map<String, Properties> getCountryPropertiesInteractive() {
        try {
            return configuration.getCountryPropertiesInteractive();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }


    /**
     * Numbered keys are read from 1 upwards and each loop stops at the first missing number, so
     * with COUNTRY1, COUNTRY2 and COUNTRY4 the fourth is never read.
     */
    public void customDatasetProperties(Properties properties) {
        /* properties may include custom data paths, e.g.:
         * CUSTOM_DATA_COUNTRY1=USA
         * USA_CUSTOM_DATA_PATH1=path_name
         * CUSTOM_DATA_COUNTRY2=CAN  ...
         */
        if (properties != null) {
            Map<String, Properties> geocoding = null;
            Map<String, Properties> interactive = null;
            // The two property maps are fetched once on first need and reused for all later
            // entries.
            for (int countryCount = 1; properties.keySet().contains("CUSTOM_DATA_COUNTRY" + countryCount); countryCount++) {
                String country = properties.getProperty("CUSTOM_DATA_COUNTRY" + countryCount);
                for (int pathCount = 1; properties.keySet().contains(country + "_CUSTOM_DATA_PATH" + pathCount); pathCount++) {
                    String path = properties.getProperty(country + "_CUSTOM_DATA_PATH" + pathCount);
                    String type = properties.getProperty(country + "_CUSTOM_DATA_TYPE" + pathCount);
                    if ("INTERACTIVE".equals(type)) {
                        if (interactive == null) {
                            interactive = getCountryPropertiesInteractive();
                        }
                        // A custom path is taken only when the upper-cased country already appears
                        // in the scanned configuration; otherwise it is only logged at debug
                        // level.
                        if (interactive.containsKey(country.toUpperCase())) {
                            scanDataDirGCM(Paths.get(path), Paths.get(""), "", country, false);
                        } else {
                            LOG.debug(String.format("Ignore %s: %s - %s", country, type, path));
                        }
                    } else {    // geocoding
                        if (geocoding == null) {
                            geocoding = getCountryProperties();
                        }
                        if (geocoding.containsKey(country.toUpperCase())) {
                            // Custom geocoding paths are stored as absolute file paths without a
                            // root, so cleanup and de-duplication see them as full paths.
                            addDatasetPath(country, Paths.get(path), Paths.get(""), "", false, false);
                        } else {
                            LOG.debug(String.format("Ignore %s: %s - %s", country, type, path));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at most one entry, keyed by the absolute path; a missing file or a parse failure
     * gives an empty map, the latter logged at debug level.
     */
    private Map<String, MetaData> getDataBundleInfo(Path path) {

        Map<String, MetaData> metaDataList = new HashMap<String, MetaData>();
        if (path == null || !Files.exists(path)) {
            return metaDataList;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            MetaData metaData = mapper.readValue(path.toFile(), MetaData.class);
            if (metaData != null) {
                metaDataList.put(path.toAbsolutePath().toString(), metaData);
            }
        } catch (IOException e) {
            LOG.debug(e.getMessage(), e);
        }
        return metaDataList;
    }

    /**
     * Returns the live map that accumulates across scans.
     */
    public Map<String, MetaData> getMetaDataList() {
        return metaDataList;
    }

    /**
     * Returns the model that init built; customDatasetProperties can still add datasets to it
     * after the configuration exists.
     */
    public final ConfigurationModel getModel() {
        return model;
    }
}
