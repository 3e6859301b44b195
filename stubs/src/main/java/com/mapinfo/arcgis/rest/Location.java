// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS point location.
package com.mapinfo.arcgis.rest;

public class Location {
    private double x;
    private double y;

    public Location() {
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
