/*
 * Static helpers shared by the geocoding component. They record the remote component's name in a
 * JVM-wide system property, find the logging interface through a resource manager, and copy
 * vintage and description from dataset metadata onto dictionary records. Metadata is matched to a
 * dictionary by path: the parent directory of a metadata key must contain the dictionary path.
 */
package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.remote.RemoteComponent;
import com.g1.dcg.component.resource.ResourceManager;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.geocoding.component.model.MetaData;
import com.pb.spectrum.globalgeocode.component.DictionaryInfo;
import com.pb.spectrum.globalgeocode.remote.DatasetScanner;

import java.lang.annotation.Annotation;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Utilities {

    private static Logger LOG = LoggerFactory.getLogger(Utilities.class);

    public static final String REMOTE_BEAN_NAME = "GlobalGeocode";

    /**
     * Stores the name from the RemoteComponent annotation in the system property component.name,
     * or GlobalGeocode when the class lacks that annotation; the value is visible to all code in
     * the JVM and the last call wins.
     */
    public static void exposeRemoteComponentName(Class remoteComponentClass) {
        Annotation annotation = remoteComponentClass.getAnnotation(RemoteComponent.class);
        if (annotation instanceof RemoteComponent) {
            String name = ((RemoteComponent) annotation).name();
            System.setProperty("component.name", name);
        } else {
            System.setProperty("component.name", REMOTE_BEAN_NAME);
        }
    }

    /**
     * Returns null until exposeRemoteComponentName has run.
     */
    public static String getRemoteComponentName() {
        return System.getProperty("component.name");
    }

    /**
     * Uses the first name returned by listNames, so with several registrations the choice follows
     * that collection's iteration order. Any failure, including the empty case, surfaces as
     * GeocodingException with INTERNAL_ERROR.
     */
    public static ILogging getLoggingComponent(ResourceManager remoteBeanManager) throws GeocodingException {
        ILogging loggingComponent = null;
        try {
            Collection<String> registeredNames = remoteBeanManager.listNames();
            if (registeredNames == null || registeredNames.isEmpty()) {
                // The manager is closed before reporting that nothing is registered.
                remoteBeanManager.close();
                throw new GeocodingException("No Geocoding Data configured.", ExceptionCode.INTERNAL_ERROR);
            }
            String registeredName = registeredNames.toArray(new String[registeredNames.size()])[0];
            loggingComponent = (ILogging) remoteBeanManager.get(registeredName).get(REMOTE_BEAN_NAME);
            if (loggingComponent == null) {
                loggingComponent = (ILogging) remoteBeanManager.get(registeredName).get(REMOTE_BEAN_NAME);
            }
            return loggingComponent;
        } catch (Exception e) {
            // The new exception carries only the message of the caught one.
            throw new GeocodingException(e.getLocalizedMessage(), ExceptionCode.INTERNAL_ERROR);
        }
    }


    /**
     * Update the {@link DictionaryInfo} objects with additional information
     *
     * @param dictionaryInfoMap the dictionaries whose data will be enhanced with the metadata information
     * @param datasetScanner that contains the list of metadata
     */
    public static void enhanceDataInfo(HashMap<String, ArrayList<DictionaryInfo>> dictionaryInfoMap, DatasetScanner datasetScanner) {
        if (dictionaryInfoMap != null && datasetScanner != null) {
            for (String key : dictionaryInfoMap.keySet()) {
                ArrayList<DictionaryInfo> dictionaryInfos = dictionaryInfoMap.get(key);
                if (dictionaryInfos != null) {
                    for (DictionaryInfo dictionaryInfo : dictionaryInfos) {
                        if (dictionaryInfo != null) {
                            // The metadata map is fetched again for each dictionary; a null map
                            // leaves the dictionary unchanged.
                            Map<String, MetaData> metaDataMap = datasetScanner.getMetaDataList();
                            if (metaDataMap != null) {
                                // Any exception, e.g. a null dictionary path or a product without
                                // datasetPath, silently skips the rest of this dictionary.
                                try {
                                    Path child = Paths.get(dictionaryInfo.getPath());
                                    for (String directory : metaDataMap.keySet()) {
                                        Path parent = Paths.get(directory).getParent();
                                        // Example: key /data/USA/meta gives parent /data/USA,
                                        // which contains the dictionary path /data/USA/streets.
                                        if (child.startsWith(parent)) {
                                            MetaData metaData = metaDataMap.get(directory);
                                            // Set dataset version.
                                            if (metaData != null && metaData.getExt() != null) {
                                                // Vintage is set from the first matching metadata
                                                // even when none of its products matches.
                                                if (StringUtils.isNotEmpty(metaData.getVintage())) {
                                                    dictionaryInfo.setVintage(metaData.getVintage());
                                                }
                                                if (metaData.getExt().getProducts() != null) {
                                                    for (Map<String, Object> product : metaData.getExt().getProducts()) {
                                                        if (product != null) {
                                                            String datasetPath = (String) product.get("datasetPath");
                                                            Path path = Paths.get(parent.toAbsolutePath().toString(), datasetPath);
                                                            // The product's datasetPath is resolved against the
                                                            // parent, so /streets under /data/USA gives
                                                            // /data/USA/streets, which equals the dictionary
                                                            // path.
                                                            if (child.toAbsolutePath().toString().equals(path.toAbsolutePath()
                                                                    .toString())) {

                                                                if (StringUtils.isNotEmpty(datasetPath)) {
                                                                    // Drops the first character, so /streets becomes the
                                                                    // description streets.
                                                                    datasetPath = datasetPath.substring(1);
                                                                    dictionaryInfo.setDescription(datasetPath);
                                                                }
                                                                break;
                                                            } // End of metadata product path and dictionary product
                                                            // path matches
                                                        }
                                                    }
                                                } // End of looping through the available products inside the
                                                // metadata file
                                            }
                                            // Stops at the first metadata directory whose parent
                                            // contains the dictionary, even if none of its
                                            // products matched.
                                            break;
                                        } // End of check if data of the dictionary path matches with
                                        // the dataset path value inside the metadata
                                    } // End of loop through the metadata list
                                } catch (Exception e) {
                                    //do nothing continue
                                }
                            } // If metadata info is present
                        }
                    } // loop through dictionary info array
                }
            } // loop through dictionary info hashmap
        }
    }

}
