// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): configured dictionaries response DTO.
package com.mapinfo.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConfiguredDictionaryResponse {
    private List<Dictionary> dictionaries = new ArrayList<>();

    public ConfiguredDictionaryResponse() {
    }

    public List<Dictionary> getDictionaries() {
        return dictionaries;
    }

    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    public static class Dictionary {
        private String country;
        private String path;

        public Dictionary() {
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
