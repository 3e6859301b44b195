// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.geometry): the coordinate system of a geometry.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;

public class SpatialInfo {
    private final CoordSys coordSys;

    public SpatialInfo(CoordSys coordSys) {
        this.coordSys = coordSys;
    }

    public CoordSys getCoordSys() {
        return coordSys;
    }
}
