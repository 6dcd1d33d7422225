/** Stand-in for the Weex SDK (not a renderer): one WXDomModule per instance. */
package com.taobao.weex.bridge;

import com.taobao.weex.dom.WXDomModule;

import java.util.HashMap;
import java.util.Map;

public class WXModuleManager {
    private static final Map<String, WXDomModule> sDomModules = new HashMap<>();

    public static synchronized WXDomModule getDomModule(String instanceId) {
        WXDomModule module = sDomModules.get(instanceId);
        if (module == null) {
            module = new WXDomModule(instanceId);
            sDomModules.put(instanceId, module);
        }
        return module;
    }

    /** Drops the instance's dom module (called when the instance is destroyed). */
    public static synchronized void destroyInstance(String instanceId) {
        sDomModules.remove(instanceId);
    }
}
