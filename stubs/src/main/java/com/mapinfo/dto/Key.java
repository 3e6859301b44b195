// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): lookup key DTO.
package com.mapinfo.dto;

public class Key {
    private String value;
    private String country;

    public Key() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
