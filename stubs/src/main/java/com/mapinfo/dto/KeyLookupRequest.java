// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): key lookup request DTO.
package com.mapinfo.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class KeyLookupRequest {
    private String type;
    private List<Key> keys;
    private Preferences preferences;

    public KeyLookupRequest() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
