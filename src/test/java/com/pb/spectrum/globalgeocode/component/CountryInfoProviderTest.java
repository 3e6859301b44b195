/*
 * Builds a CountryInfoProvider over a LocationUtilityAdaptor whose remote bean manager serves one
 * component under the name db, then checks the country codes listed from the configured data. The
 * two booleans of getCountries select different lists. An unknown database name gives an empty
 * list instead of an error.
 */
package com.pb.spectrum.globalgeocode.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.ComponentResourceManager;
import com.pb.spectrum.platform.server.StartedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The country lists of the configured data, through the adaptor as the start joins it. */
class CountryInfoProviderTest {

    /**
     * Reduces countries to their codes, so whole lists can be compared in order.
     */
    private static List<String> codes(List<Country> countries) {
        return countries.stream().map(Country::getCode).collect(Collectors.toList());
    }

    /**
     * The component is registered only under db, so any other name finds no countries.
     */
    private static CountryInfoProvider provider(String dataFolder) {
        RemoteGlobalGeocode component = StartedServer.component(dataFolder, new Properties());
        LocationUtilityAdaptor adaptor = new LocationUtilityAdaptor();
        adaptor.setRemoteBeanManager(new ComponentResourceManager("db", component));
        return new CountryInfoProvider(adaptor);
    }

    @Test
    void countriesOfTheConfiguredData() {
        CountryInfoProvider provider = provider("stubs/data");

        assertEquals(Arrays.asList("GBR", "USA"), codes(provider.getAllCountries("db")));
        // With stubs/data, the flags (true, false) and (true, true) both give USA only, and
        // (false, false) gives GBR.
        assertEquals(Arrays.asList("USA"), codes(provider.getCountries(true, false, "db")));
        assertEquals(Arrays.asList("USA"), codes(provider.getCountries(true, true, "db")));
        assertEquals(Arrays.asList("GBR"), codes(provider.getCountries(false, false, "db")));
        assertEquals(Arrays.asList(), codes(provider.getAllCountries("nosuch")));
    }

    @Test
    void aCountryWithForwardOptionsOnlyIsListedWithoutOptionsForReverse(@TempDir Path folder) throws Exception {
        // A data set for FRA made only of a supportedCountries property and an empty records file.
        Files.createDirectories(folder.resolve("FRA"));
        Files.writeString(folder.resolve("FRA/dictionarydesc.properties"), "supportedCountries=FRA\n");
        Files.writeString(folder.resolve("FRA/records.txt"), "");
        CountryInfoProvider provider = provider(folder.toString());

        // FRA is listed for both (true, false) and (false, true).
        assertEquals(Arrays.asList("FRA"), codes(provider.getCountries(true, false, "db")));
        assertEquals(Arrays.asList("FRA"), codes(provider.getCountries(false, true, "db")));
    }
}
