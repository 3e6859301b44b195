// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.coordsys.factory): creates EPSG coordinate systems.
package com.mapinfo.midev.coordsys.factory;

import com.mapinfo.midev.coordsys.CoordSys;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.locationtech.proj4j.CRSFactory;

public class CoordSysFactory {

    private static final CoordSysFactory DEFAULT = new CoordSysFactory();
    private static final Pattern EPSG_NAME = Pattern.compile("epsg:(\\d+)");

    private final CRSFactory crsFactory = new CRSFactory();
    private final Map<String, CoordSys> cache = new ConcurrentHashMap<>();

    public static CoordSysFactory getDefaultCoordSysFactory() {
        return DEFAULT;
    }

    public CoordSys getCoordSys(String name) {
        if (name == null) {
            throw new IllegalArgumentException("No coordinate system name given");
        }
        Matcher matcher = EPSG_NAME.matcher(name.trim().toLowerCase(Locale.ROOT));
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unknown coordinate system: " + name);
        }
        String code = matcher.group(1);
        return cache.computeIfAbsent("epsg:" + code, this::create);
    }

    private CoordSys create(String key) {
        try {
            return new CoordSys(key, crsFactory.createFromName(key.toUpperCase(Locale.ROOT)));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Unknown coordinate system: " + key, e);
        }
    }
}
