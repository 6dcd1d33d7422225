/** Stand-in for the Weex SDK (not a renderer): keeps the registered module and component classes by name. */
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();

    /**
     * This stub only records the application and the adapters. Weex also starts its JS framework
     * and registers its built-in modules and components, so none of those can be looked up here.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.setApplication(application);
        WXSDKManager manager = WXSDKManager.getInstance();
        if (config != null) {
            manager.setAdapters(config.getImgAdapter(), config.getUtAdapter(), config.getJSExceptionAdapter());
        }
        WXLogUtils.d("initialized");
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName + " " + moduleClass);
        }
        sModules.put(moduleName, moduleClass);
        WXLogUtils.d("registerModule " + moduleName + " " + moduleClass.getName());
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (TextUtils.isEmpty(type) || componentClass == null) {
            throw new WXException("Invalid component: " + type + " " + componentClass);
        }
        sComponents.put(type, componentClass);
        WXLogUtils.d("registerComponent " + type + " " + componentClass.getName());
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String moduleName) {
        return moduleName == null ? null : sModules.get(moduleName);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /** A module that is told when its instance is destroyed. */
    public static abstract class DestroyableModule extends WXModule implements Destroyable {
    }
}
