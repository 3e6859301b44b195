// Stand-in for the Spectrum platform API (com.g1.dcg.component): a component the server disposes of on shutdown.
package com.g1.dcg.component;

public interface Disposable {

    void dispose();
}
