package com.pb.spectrum.globalgeocode.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.ComponentResourceManager;
import com.pb.spectrum.platform.server.StartedServer;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The country lists of the configured data, through the adaptor as the start joins it. */
class CountryInfoProviderTest {

    private static List<String> codes(List<Country> countries) {
        return countries.stream().map(Country::getCode).collect(Collectors.toList());
    }

    @Test
    void countriesOfTheConfiguredData() {
        RemoteGlobalGeocode component = StartedServer.component("stubs/data", new Properties());
        LocationUtilityAdaptor adaptor = new LocationUtilityAdaptor();
        adaptor.setRemoteBeanManager(new ComponentResourceManager("db", component));
        CountryInfoProvider provider = new CountryInfoProvider(adaptor);

        assertEquals(Arrays.asList("GBR", "USA"), codes(provider.getAllCountries("db")));
        assertEquals(Arrays.asList("USA"), codes(provider.getCountries(true, false, "db")));
        assertEquals(Arrays.asList("USA"), codes(provider.getCountries(true, true, "db")));
        assertEquals(Arrays.asList("GBR"), codes(provider.getCountries(false, false, "db")));
        assertEquals(Arrays.asList(), codes(provider.getAllCountries("nosuch")));
    }
}
