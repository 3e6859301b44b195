// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): geocode request DTO.
package com.mapinfo.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GeocodeRequest {
    private GeocodeType type;
    private Preferences preferences;
    private List<Address> addresses = new ArrayList<>();

    public GeocodeRequest() {
    }

    public GeocodeType getType() {
        return type;
    }

    public void setType(GeocodeType type) {
        this.type = type;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
