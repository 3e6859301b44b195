// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): interactive request DTO.
package com.mapinfo.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class InteractiveRequest {
    private Address address;
    private Preferences preferences;

    public InteractiveRequest() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
