/*
 * Describes a data bundle as a mutable bean that Jackson binds from JSON, skipping unknown
 * properties at both levels, with identifying strings at the top level and engine and product
 * details in the nested Ext. Nothing is validated or defaulted, so any property absent from the
 * JSON stays null.
 */
package com.pb.spectrum.geocoding.component.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description of a data bundle, read from its metadata.json.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaData implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String vintage;
    private String expiration;
    private String product;
    private String component;
    private String qualifier;
    /**
     * Null when the JSON has no ext object, so check it before reading the engine version or the
     * products.
     */
    private Ext ext;

    public MetaData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVintage() {
        return vintage;
    }

    public void setVintage(String vintage) {
        this.vintage = vintage;
    }

    /**
     * @return the expiration date, formatted as yyyy-MM-dd'T'HH:mm:ss.SSSXXX
     */
    public String getExpiration() {
        // Returned exactly as stored; the format is neither checked nor parsed here.
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    /**
     * Extended bundle information: engine version and the products (each with its "datasetPath").
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ext implements Serializable {

        private static final long serialVersionUID = 1L;

        private String engineVersion;
        /**
         * Each entry is one JSON object left untyped: Jackson fills its values as strings,
         * numbers, booleans, maps or lists, so readers must cast each value they take out.
         */
        private List<Map<String, Object>> products;

        public Ext() {
        }

        public String getEngineVersion() {
            return engineVersion;
        }

        public void setEngineVersion(String engineVersion) {
            this.engineVersion = engineVersion;
        }

        public List<Map<String, Object>> getProducts() {
            return products;
        }

        public void setProducts(List<Map<String, Object>> products) {
            this.products = products;
        }
    }
}
