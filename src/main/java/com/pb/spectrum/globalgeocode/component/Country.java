package com.pb.spectrum.globalgeocode.component;

/**
 * A country: display name and ISO 3166-1 alpha-3 code.
 */
public class Country {

    private String name;
    private String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
