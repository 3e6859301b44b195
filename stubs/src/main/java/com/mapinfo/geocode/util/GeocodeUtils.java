// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.util): point and coordinate system helpers.
package com.mapinfo.geocode.util;

import com.mapinfo.midev.coordsys.CoordSys;
import com.mapinfo.midev.coordsys.factory.CoordSysFactory;
import com.mapinfo.midev.geometry.IPoint;
import com.mapinfo.midev.geometry.Point;

import org.apache.commons.lang3.StringUtils;

public final class GeocodeUtils {

    private static final String DEFAULT_EPSG = "epsg:4326";

    private GeocodeUtils() {
    }

    public static IPoint getPointFromXY(double x, double y, String epsg) {
        String name = StringUtils.isBlank(epsg) ? DEFAULT_EPSG : epsg;
        return new Point(x, y, CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(name));
    }

    public static IPoint convertCoordSys(IPoint point, String epsg) {
        return point.getCopy(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(epsg));
    }

    public static String getSRSName(CoordSys coordSys) {
        return coordSys.getName();
    }
}
