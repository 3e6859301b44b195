// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.geometry): a point in a coordinate system.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;

public interface IPoint {

    CoordSys getCoordSys();

    IPoint getCopy(CoordSys coordSys);

    Envelope getEnvelope();

    double getX();

    double getY();
}
