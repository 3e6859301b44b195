/*
 * Holds the data path, vintage and description of a configured dictionary as a mutable,
 * Serializable bean with no validation, so any property never set stays null.
 */
package com.pb.spectrum.globalgeocode.component;

import java.io.Serializable;

/**
 * A configured dictionary: its data path, vintage and description.
 */
public class DictionaryInfo implements Serializable {

    /**
     * Fixed id for Java serialization; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String path;
    private String vintage;
    private String description;

    public DictionaryInfo() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVintage() {
        return vintage;
    }

    public void setVintage(String vintage) {
        this.vintage = vintage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the word null rather than throwing.
        return "DictionaryInfo{path=" + path + ", vintage=" + vintage + ", description=" + description + "}";
    }
}
