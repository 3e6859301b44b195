// Stand-in for the Spectrum platform API (com.g1.dcg.component): version of a component and its parts.
package com.g1.dcg.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VersionInfo {

    private String name;
    private String version;
    private Map<String, String> attributes = new LinkedHashMap<>();
    private List<VersionInfo> children = new ArrayList<>();

    public VersionInfo() {
    }

    public VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<VersionInfo> getChildren() {
        return children;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addVersionInfo(VersionInfo child) {
        children.add(child);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "");
        return sb.toString();
    }

    private void append(StringBuilder sb, String indent) {
        sb.append(indent).append(name == null ? "(unnamed)" : name);
        if (version != null) {
            sb.append(' ').append(version);
        }
        if (!attributes.isEmpty()) {
            sb.append(' ').append(attributes);
        }
        for (VersionInfo child : children) {
            sb.append(System.lineSeparator());
            child.append(sb, indent + "    ");
        }
    }
}
