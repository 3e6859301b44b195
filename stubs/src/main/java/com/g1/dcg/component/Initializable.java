// Stand-in for the Spectrum platform API (com.g1.dcg.component): a component the server initializes after creating it.
package com.g1.dcg.component;

public interface Initializable {

    void initialize();
}
