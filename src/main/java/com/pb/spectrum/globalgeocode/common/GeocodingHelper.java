package com.pb.spectrum.globalgeocode.common;

import com.pb.spectrum.globalgeocode.component.InternalLicense;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class GeocodingHelper {
    private static final String DICTIONARY_DESC = "dictionarydesc";

    /**
     * Gets the path of lib from a dictionary path
     *
     * @param dictionaryPath the path of dictionary for which the lib will be
     *                       found
     * @return the absolute path to the directory lib or null if not found.
     */
    public static Path getLibPath(Path dictionaryPath) {
        Path libDir = null;
        boolean libNotFound = true;
        File file = dictionaryPath.toFile();
        boolean isValidData = isValidDataDirectory(file);
        if (file.exists()) {
            File file1 = file.getParentFile();
            while (libNotFound) {
                String lib = file1.getAbsolutePath() + "/lib";
                File libFile = new File(lib);
                if (libFile.exists()) {
                    // If classic data
                    File componentProp = new File(file1.getAbsolutePath() + "/metadata.json");
                    if (componentProp.exists()) {
                        if (foundLibJars(libFile) && isValidData) {
                            libDir = libFile.toPath();
                            libNotFound = false;
                        }
                    } // philadata
                    else {
                        if (foundLibJars(new File(libFile.getAbsolutePath() + "/lib"))) {
                            libDir = Paths.get(libFile.getAbsolutePath() + "/lib");
                            libNotFound = false;
                        }
                    }
                }
                // Stop once the file system root has been reached
                if (file1.getParentFile() == null) {
                    libNotFound = false;
                } else {
                    file1 = file1.getParentFile();
                }
            }
        }
        return libDir;
    }

    private static boolean foundLibJars(File file) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File file1 : files) {
                if (file1.isDirectory()) {
                } else if (file1.getName().endsWith("jar")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isValidDataDirectory(File file) {
        File file1 = new File(file.getAbsolutePath() + "/" + DICTIONARY_DESC + ".properties");
        boolean res = false;
        if (file1.exists()) {
            res = true;
        } else {
            file1 = new File(file.getAbsolutePath() + "/" + DICTIONARY_DESC + ".txt");
            res = file1.exists();
        }

        return res;
    }

    /**
     * Reads a file from the spectrum JAR in the lib folder
     *
     * @param databasePath     the absolute path to the directory where data was
     *                         downloaded
     * @param relativeFilePath The file path inside the JAR. For example its
     *                         com/pb/spectrum/dictionaries/GBR/GBRSPC/properties/version.properties
     * @param libPath          The absolute path to the directory lib
     * @return inputStream of the relativeFilePath, or null if it is not present
     * @throws Exception if the lib directory has no spectrum JAR or the JAR cannot be read
     */
    public static InputStream readFileFromJar(String databasePath, String relativeFilePath, String libPath) throws Exception {
        InputStream inputStream = null;
        if (libPath == null) {
            return null; // Non Spectrum databases.
        }
        File path = new File(libPath);
        try {
            if (path.exists()) {
                SpectrumFileFilter spectrumFileFilter = new SpectrumFileFilter();
                String[] stpMetadataJar = path.list(spectrumFileFilter);
                JarFile jarFile = null;
                if (stpMetadataJar != null && stpMetadataJar.length != 0
                        && stpMetadataJar[0].endsWith("jar")) {
                    jarFile = new JarFile(path + "/" + stpMetadataJar[0]);
                    JarEntry entry = jarFile.getJarEntry(relativeFilePath);
                    if (entry != null) {
                        inputStream = jarFile.getInputStream(entry);
                        return inputStream;
                    } else {
                        try {
                            jarFile.close();
                        } catch (IOException e) {
                            // ignore
                        }
                        return null;
                    }
                } else {
                    throw new Exception("Invalid database path. " + path.getAbsoluteFile() + " doesn't contain " +
                            "spectrum-<countrycode>.jar file.");
                }
            }
        } catch (IOException ex) {
            throw new Exception("Not able to read the spectrum-<countrycode>.jar file from: " +
                    path.getAbsolutePath(), ex);
        }
        return inputStream;
    }

    /** Helper class for getting the spectrum-<countrycode>.jar file from the directory */
    public static class SpectrumFileFilter implements FilenameFilter {

        private static final String SPECTRUM = "spectrum";

        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().startsWith(SPECTRUM);
        }
    }

    /**
     * Loads license for classic gazetteers
     *
     * @param countryProperties properties per country listing the dictionary paths
     * @param countryLicenseMap map that receives the licenses per country
     * @throws Exception if a license cannot be read
     */
    public static void loadClassicLicense(Map<String, Properties> countryProperties,
                                  HashMap<String, InternalLicense> countryLicenseMap) throws Exception {
        if (countryProperties != null && countryProperties.size() > 0) {
            for (String key : countryProperties.keySet()) {
                Properties properties = countryProperties.get(key);
                if (properties != null) {
                    int count = Integer.valueOf(properties.getProperty("DICTIONARY_COUNT", "0"));
                    if (count > 0) {
                        for (int i = 1; i <= count; i++) {
                            String pathString = properties.getProperty("DICTIONARY_PATH" + i);
                            Path databasePath = Paths.get(pathString);
                            loadLicenseFromClassicJar(databasePath, countryLicenseMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads license for classic gazetteers
     *
     * @param databasePath      the dictionary path
     * @param countryLicenseMap map that receives the licenses per country
     * @throws Exception if the license or country code is missing or cannot be read
     */
    public static void loadLicenseFromClassicJar(Path databasePath, HashMap<String, InternalLicense> countryLicenseMap) throws Exception {
        if (databasePath.toFile().exists()) {
            Path libPath = getLibPath(databasePath);
            try (InputStream inputStream = readFileFromJar(databasePath.toAbsolutePath().toString(), "version" +
                    ".properties", libPath.toAbsolutePath().toString())) {
                Properties prop = new Properties();
                prop.load(inputStream);
                String licenseCodeValue = prop.getProperty("data.license.code");
                if (licenseCodeValue == null || licenseCodeValue.trim().length() == 0) {
                    throw new Exception("No license code found for: " + databasePath);
                }

                String country = prop.getProperty("country.code");
                if (country == null || country.trim().length() == 0) {
                    throw new Exception("No country code found for: " + databasePath);
                }

                ArrayList<String> licenseCodes = parseLicenseCodes(licenseCodeValue);

                // Add the license to respective country list
                addLicenseClassicProducts(country, licenseCodes, countryLicenseMap);

            } catch (IOException ex) {
                throw new Exception("unable to load license file", ex);
            }
        }
    }

    private static ArrayList<String> parseLicenseCodes(String property) {
        ArrayList<String> licenseCodes = new ArrayList<>();
        StringTokenizer stringTokenizer = new StringTokenizer(property, ",");
        while (stringTokenizer.hasMoreTokens()) {
            licenseCodes.add(stringTokenizer.nextToken().trim());
        }
        return licenseCodes;
    }

    /**
     * Adds licenses for the given country
     *
     * @param country           the country code
     * @param licenseList       the license codes to add
     * @param countryLicenseMap map that receives the licenses per country
     */
    private static void addLicenseClassicProducts(String country, List<String> licenseList,
                                                  HashMap<String, InternalLicense> countryLicenseMap) {

        InternalLicense il = (countryLicenseMap.containsKey(country)) ? countryLicenseMap.get(country) :
                new InternalLicense();
        if (il.getLicenseList() == null) {
            il.setLicenseList(new HashSet<String>());
        }
        il.getLicenseList().addAll(licenseList);

        countryLicenseMap.put(country, il);
    }

    public static Properties loadProperties(Path path) {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path.toAbsolutePath().toFile());
            properties.load(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

}
