// Stand-in for the Spectrum server's resource manager: one database resource holding the remote component.
package com.pb.spectrum.platform.server;

import com.g1.dcg.component.resource.Resource;
import com.g1.dcg.component.resource.ResourceManager;
import com.pb.spectrum.globalgeocode.common.Utilities;

import java.util.Collection;
import java.util.Collections;

public class ComponentResourceManager implements ResourceManager {

    private final String name;
    private final Resource resource;

    /** The resource answers the component under "default" and under its remote component name. */
    public ComponentResourceManager(String name, Object component) {
        this.name = name;
        this.resource = key -> "default".equals(key) || Utilities.REMOTE_BEAN_NAME.equals(key) ? component : null;
    }

    @Override
    public Collection<String> listNames() {
        return Collections.singletonList(name);
    }

    @Override
    public Resource get(String name) {
        return this.name.equals(name) ? resource : null;
    }

    @Override
    public void close() {
    }
}
