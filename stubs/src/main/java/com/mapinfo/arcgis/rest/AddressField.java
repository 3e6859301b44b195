// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS address field description.
package com.mapinfo.arcgis.rest;

public class AddressField {
    private String name;
    private String alias;
    private String type;
    private int length;
    private boolean required;

    public AddressField() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
