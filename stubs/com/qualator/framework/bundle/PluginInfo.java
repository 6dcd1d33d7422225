/** Stand-in for the host framework's plug-in description (com.qualator.framework.bundle.PluginInfo): name and version. */
package com.qualator.framework.bundle;

public class PluginInfo {

    private final String name;
    private final String version;

    public PluginInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }
}
