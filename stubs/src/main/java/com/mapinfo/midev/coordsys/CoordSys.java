// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.coordsys): a named coordinate system backed by proj4j.
package com.mapinfo.midev.coordsys;

import org.locationtech.proj4j.CoordinateReferenceSystem;

public class CoordSys {
    private final String name;
    private final CoordinateReferenceSystem crs;

    public CoordSys(String name, CoordinateReferenceSystem crs) {
        this.name = name;
        this.crs = crs;
    }

    public String getName() {
        return name;
    }

    public CoordinateReferenceSystem getCrs() {
        return crs;
    }

    public boolean equivalent(CoordSys other) {
        return other != null && name.equals(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
