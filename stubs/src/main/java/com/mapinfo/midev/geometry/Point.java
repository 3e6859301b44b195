// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.geometry): a point transformed with proj4j.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class Point implements IPoint {

    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    private final double x;
    private final double y;
    private final CoordSys coordSys;

    public Point(double x, double y, CoordSys coordSys) {
        this.x = x;
        this.y = y;
        this.coordSys = coordSys;
    }

    @Override
    public CoordSys getCoordSys() {
        return coordSys;
    }

    @Override
    public IPoint getCopy(CoordSys target) {
        if (coordSys.equivalent(target)) {
            return new Point(x, y, target);
        }
        CoordinateTransform transform = TRANSFORMS.createTransform(coordSys.getCrs(), target.getCrs());
        ProjCoordinate result = transform.transform(new ProjCoordinate(x, y), new ProjCoordinate());
        return new Point(result.x, result.y, target);
    }

    @Override
    public Envelope getEnvelope() {
        return new Envelope(x, y, x, y, coordSys);
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
