// Stand-in for the Spectrum platform API (com.g1.dcg.component.resource): a named resource holding components.
package com.g1.dcg.component.resource;

public interface Resource {

    Object get(String name);
}
