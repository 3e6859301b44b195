// Stand-in for the Spectrum platform API (com.g1.dcg.stage.metadata): an output field of a stage.
package com.g1.dcg.stage.metadata;

public class Field {

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
