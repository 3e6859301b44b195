// Stand-in for the Spectrum platform API (com.g1.dcg.component.resource): failure looking up a resource.
package com.g1.dcg.component.resource;

public class ResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceException() {
        super();
    }
}
