// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): one ArcGIS suggestion.
package com.mapinfo.arcgis.rest;

public class Suggestion {
    private String text;
    private String magicKey;

    public Suggestion() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMagicKey() {
        return magicKey;
    }

    public void setMagicKey(String magicKey) {
        this.magicKey = magicKey;
    }
}
