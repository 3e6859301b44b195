package com.pb.spectrum.geocoding.rest.connector.adapter;

/**
 * A point given to the connector: coordinates and, when known, its coordinate system (e.g. "epsg:4326").
 */
public class Geometry {

    String coordSys;
    Double x;
    Double y;

    public Geometry() {
    }

    public String getCoordSys() {
        return coordSys;
    }

    public void setCoordSys(String coordSys) {
        this.coordSys = coordSys;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }
}
