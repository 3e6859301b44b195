// Stand-in for the Spectrum platform API (com.g1.dcg.component): a component that reports its version.
package com.g1.dcg.component;

public interface Versionable {

    VersionInfo getVersionInfo();
}
