/*
 * Root of the WADL tree Jackson binds: grammars lead down to complex types and their elements,
 * resources lead down to methods and their params.
 */
package com.pb.spectrum.geocoding.rest.connector.http.model;

/**
 * WADL &lt;application&gt;: the grammars and the resources of a service.
 */
public class Application {

    private Grammars grammars;
    private Resources resources;

    public Application() {
    }

    public Grammars getGrammars() {
        return grammars;
    }

    public void setGrammars(Grammars grammars) {
        this.grammars = grammars;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }
}
