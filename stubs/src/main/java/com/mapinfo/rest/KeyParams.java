// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): REST key lookup request parameters.
package com.mapinfo.rest;

public class KeyParams {
    private String key;
    private String country;
    private String type;

    public KeyParams() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
