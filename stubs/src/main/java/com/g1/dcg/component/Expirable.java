// Stand-in for the Spectrum platform API (com.g1.dcg.component): a component whose data can expire.
package com.g1.dcg.component;

public interface Expirable {

    enum STATUS { VALID, EXPIRED }

    ExpirationInfo getExpirationInfo();
}
