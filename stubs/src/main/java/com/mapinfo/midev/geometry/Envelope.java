// Stand-in for the vendor geocoding SDK (com.mapinfo.midev.geometry): an axis-aligned bounding box.
package com.mapinfo.midev.geometry;

import com.mapinfo.midev.coordsys.CoordSys;

public class Envelope {
    private double llx;
    private double lly;
    private double urx;
    private double ury;
    private final CoordSys coordSys;

    public Envelope(double llx, double lly, double urx, double ury, CoordSys coordSys) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
        this.coordSys = coordSys;
    }

    public void expand(double dx, double dy) {
        llx -= dx;
        lly -= dy;
        urx += dx;
        ury += dy;
    }

    public Envelope getCopy(SpatialInfo spatialInfo) {
        CoordSys target = spatialInfo.getCoordSys();
        IPoint[] corners = {
            new Point(llx, lly, coordSys).getCopy(target),
            new Point(llx, ury, coordSys).getCopy(target),
            new Point(urx, lly, coordSys).getCopy(target),
            new Point(urx, ury, coordSys).getCopy(target)
        };
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (IPoint corner : corners) {
            minX = Math.min(minX, corner.getX());
            minY = Math.min(minY, corner.getY());
            maxX = Math.max(maxX, corner.getX());
            maxY = Math.max(maxY, corner.getY());
        }
        return new Envelope(minX, minY, maxX, maxY, target);
    }

    public CoordSys getCoordSys() {
        return coordSys;
    }

    public double getLLX() {
        return llx;
    }

    public double getLLY() {
        return lly;
    }

    public double getURX() {
        return urx;
    }

    public double getURY() {
        return ury;
    }
}
