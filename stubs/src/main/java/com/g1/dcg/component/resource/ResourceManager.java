// Stand-in for the Spectrum platform API (com.g1.dcg.component.resource): the server's registry of resources.
package com.g1.dcg.component.resource;

import java.util.Collection;

public interface ResourceManager {

    Collection<String> listNames() throws ResourceException;

    Resource get(String name) throws ResourceException;

    void close();
}
