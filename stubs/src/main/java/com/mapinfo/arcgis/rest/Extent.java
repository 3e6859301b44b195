// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS extent (bounding box).
package com.mapinfo.arcgis.rest;

public class Extent {
    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    public Extent() {
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }
}
