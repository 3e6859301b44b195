// Stand-in for the vendor configuration library (com.pb.geocoding.config): one data set of a country.
package com.pb.geocoding.config;

public class DataSet {

    private String name;
    private String rootId;
    private boolean useRoot;
    private boolean interactive;
    private String path;

    public DataSet() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public boolean isUseRoot() {
        return useRoot;
    }

    public void setUseRoot(boolean useRoot) {
        this.useRoot = useRoot;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "DataSet{name=" + name + ", rootId=" + rootId + ", useRoot=" + useRoot
                + ", interactive=" + interactive + ", path=" + path + "}";
    }
}
