/*
 * Sets up the Weex engine for this plugin when it initializes in the main process. It builds an
 * InitConfig with image, user-track and JS-exception adapters and initializes the SDK. In
 * non-release builds it also turns on debug logging and an inspector socket client. It then
 * registers the native modules that JS pages call, and rewrites WXEnvironment's JSC and JSS
 * native-library paths. resolveSoPath finds those libraries by trying the plugin class loader,
 * then a lib directory derived from the cache path, then WXEnvironment.extractSo.
 */
package com.fenvolin.jalbelor.weex.application;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.android.lib.wdutils.WDAppUtils;
import com.fenvolin.jalbelor.base.application.PluginApplication;
import com.fenvolin.jalbelor.build.WDBuild;
import com.fenvolin.jalbelor.weex.extend.image.ImageLoaderAdapter;
import com.fenvolin.jalbelor.weex.extend.module.VCookie;
import com.fenvolin.jalbelor.weex.extend.module.VHomeModule;
import com.fenvolin.jalbelor.weex.extend.module.VImageModule;
import com.fenvolin.jalbelor.weex.extend.module.WDLoggerModule;
import com.fenvolin.jalbelor.weex.extend.module.VModalModule;
import com.fenvolin.jalbelor.weex.extend.module.VNavigationBarModule;
import com.fenvolin.jalbelor.weex.extend.module.VReportModule;
import com.fenvolin.jalbelor.weex.extend.module.VRequestModule;
import com.fenvolin.jalbelor.weex.extend.module.VRouterModule;
import com.fenvolin.jalbelor.weex.extend.module.VServiceModule;
import com.fenvolin.jalbelor.weex.extend.module.VShareModal;
import com.fenvolin.jalbelor.weex.extend.module.VShareModule;
import com.fenvolin.jalbelor.weex.extend.module.VStorage;
import com.fenvolin.jalbelor.weex.extend.module.VTools;
import com.fenvolin.jalbelor.weex.extend.module.WDModalUIModule;
import com.fenvolin.jalbelor.weex.extend.module.WDNavigatorModule;
import com.fenvolin.jalbelor.weex.extend.module.WDSendStatisticModule;
import com.fenvolin.jalbelor.weex.extend.module.WDThorModule;
import com.fenvolin.jalbelor.weex.extend.module.WDTraceModule;
import com.fenvolin.jalbelor.weex.init.WeexInitTask;
import com.fenvolin.jalbelor.weex.utils.LogUtils;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.devtools.WeexInspector;
import com.taobao.weex.devtools.debug.IWebSocketClient;
import com.taobao.weex.utils.WXLogUtils;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.BundleClassLoader;
import com.qualator.framework.bundle.PluginInfo;
import com.qualator.framework.init.InitTask;
import com.qualator.lib.weex.adapter.JSExceptionAdapter;
import com.qualator.lib.weex.adapter.UserTrackAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JalbelorWeexApp extends PluginApplication {
    private String mJsFramework;
    private PluginInfo mPluginInfo;

    public void onCreateWhenInit() {

        // Returns early in any other process, so the engine, adapters and modules are only set up
        // in the main process.
        if (!WDAppUtils.isMainProcess(Framework.appContext())) {
            return;
        }

        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new ImageLoaderAdapter())
                .setUtAdapter(new UserTrackAdapter())
                .setJSExceptionAdapter(new JSExceptionAdapter())
                .build();
        // The SDK must be initialized with this config before the environment flags are set and
        // the modules are registered below.
        WXSDKEngine.initialize(Framework.app(), config);
        WXEnvironment.setOpenDebugLog(!WDBuild.isReleaseCompile());
        WXEnvironment.setApkDebugable(!WDBuild.isReleaseCompile());
        // In non-release builds the inspector's web socket client is loaded by class name through
        // reflection. Any failure to find or instantiate it is logged, and startup goes on without
        // it.
        if (!WDBuild.isReleaseCompile()) {
            try {
                String clientName = "com.fenvolin.jalbelor.weex.https.CustomerSocketClient";
                Class<?> clazz = Class.forName(clientName);
                IWebSocketClient iWebSocketClient = (IWebSocketClient) clazz.newInstance();
                WeexInspector.overrideWebSocketClient(iWebSocketClient);
            } catch (Exception e) {
                LogUtils.getLogger("JalbelorWeexApp").e(e.getMessage());
                e.printStackTrace();
            }
        }
        // All registrations and the path override share one try block. An exception from any step
        // skips every later registration and the library-path override, and is only logged.
        try {
            WXSDKEngine.registerModule("vLogger", WDLoggerModule.class);
            WXSDKEngine.registerModule("vImages", VImageModule.class);
            WXSDKEngine.registerModule("vTools", VTools.class);
            WXSDKEngine.registerModule("vStorage", VStorage.class);
            WXSDKEngine.registerModule("vShare", VShareModule.class);
            WXSDKEngine.registerModule("vModal", VModalModule.class);
            WXSDKEngine.registerModule("vNavigationBar", VNavigationBarModule.class);
            WXSDKEngine.registerModule("vRequest", VRequestModule.class);
            WXSDKEngine.registerModule("vRouter", VRouterModule.class);
            WXSDKEngine.registerModule("vReport", VReportModule.class);
            WXSDKEngine.registerModule("vCookie", VCookie.class);
            WXSDKEngine.registerModule("vShareModal", VShareModal.class);
            WXSDKEngine.registerModule("vHomeModule", VHomeModule.class);
            WXSDKEngine.registerModule("vService", VServiceModule.class);
            WXSDKEngine.registerModule(WDNavigatorModule.MODULE_NAME, WDNavigatorModule.class);
            WXSDKEngine.registerModule(WDModalUIModule.MODULE_NAME, WDModalUIModule.class);
            WXSDKEngine.registerModule(WDThorModule.MODULE_NAME, WDThorModule.class);
            WXSDKEngine.registerModule(WDSendStatisticModule.MODULE_NAME, WDSendStatisticModule.class);
            WXSDKEngine.registerModule(WDTraceModule.MODULE_NAME, WDTraceModule.class);
            // WDLoggerModule is registered here a second time, so JS can reach it both as
            // "vLogger" and under its MODULE_NAME.
            WXSDKEngine.registerModule(WDLoggerModule.MODULE_NAME, WDLoggerModule.class);
            // point Weex at the plugin's native libraries
            overrideSoPaths();
        } catch (Exception e) {
            LogUtils.getLogger("JalbelorWeexApp").e(e.getMessage());
        }
        WXEnvironment.setApkDebugable(!WDBuild.isReleaseCompile());
    }

    /**
     * Returns a new list on each call, holding one WeexInitTask for the framework to run.
     */
    public List<InitTask> getInitTaskList() {
        List<InitTask> initTasks = new ArrayList<>();
        initTasks.add(new WeexInitTask());
        return initTasks;
    }

    /**
     * Both fields are static, so set(null, ...) writes them without an instance, and setAccessible
     * lets non-public fields be written. Exceptions go up to the caller's catch. If the JSC write
     * succeeds and the JSS lookup fails, the JSC path stays overridden.
     */
    private void overrideSoPaths() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = Class.forName("com.taobao.weex.WXEnvironment");
        Field field = clazz.getDeclaredField("CORE_JSC_SO_PATH");
        field.setAccessible(true);
        // resolveSoPath("jsc") looks for "libjsc.so"; the second call looks for "libweexjss.so".
        field.set(null, resolveSoPath("jsc"));
        field = clazz.getDeclaredField("CORE_JSS_SO_PATH");
        field.setAccessible(true);
        field.set(null, resolveSoPath("weexjss"));

    }

    /**
     * Tries three sources in order and returns the first path that exists. The cast assumes
     * WXEnvironment was loaded by a BundleClassLoader; otherwise it throws ClassCastException,
     * which reaches the catch in onCreateWhenInit.
     */
    private String resolveSoPath(String soName) {
        BundleClassLoader bundleClassLoader = (BundleClassLoader) WXEnvironment.class.getClassLoader();
        String realSoPath = bundleClassLoader.findLibrary(soName);
        if (!TextUtils.isEmpty(realSoPath)) {
            File file = new File(realSoPath);
            // A reported path whose file is missing falls through to the fallbacks, and realSoPath
            // keeps that missing path.
            if (!file.exists()) {
                WXLogUtils.e(soName + "'s Path is " + realSoPath + " but file does not exist");
            } else {
                WXLogUtils.e(soName + "'s Path is" + realSoPath);
                return file.getAbsolutePath();
            }
        }

        // Builds the platform file name, e.g. "jsc" becomes "libjsc.so".
        String soPath = "lib" + soName + ".so";
        String root = getCacheDirPath();
        // Without a cache directory no fallback can be derived, so an empty path is returned.
        if (TextUtils.isEmpty(root)) {
            WXLogUtils.e("cache dir is null");
            return "";
        }

        // indexOf > 0 requires "/cache" after the first character, and replace swaps every
        // occurrence. For example, "/data/user/0/pkg/cache" gives
        // "/data/user/0/pkg/lib/libjsc.so".
        if (root.indexOf("/cache") > 0) {
            realSoPath = new File(root.replace("/cache", "/lib"), soPath).getAbsolutePath();
        }
        if (new File(realSoPath).exists()) {
            Log.e("WeexSo", soName + "use lib so" + realSoPath);
            return realSoPath;
        }
        // Last resort: if extractSo returns an empty root, the earlier candidate in realSoPath is
        // returned unchanged, even though it was not found.
        root = WXEnvironment.extractSo();
        if (!TextUtils.isEmpty(root)) {
            realSoPath =new File(root,soPath).getAbsolutePath();
        }
        return realSoPath;
    }

    /**
     * Returns null when there is no application or no application context.
     */
    public String getCacheDirPath() {
        Application application = Framework.app();
        String cacheDirPath = null;
        if (application != null && application.getApplicationContext() != null) {
            cacheDirPath = application.getApplicationContext().getCacheDir().getPath();
        }
        return cacheDirPath;
    }

    @Override
    public void setPluginInfo(PluginInfo pluginInfo) {
        // Keeps its own reference to the plugin info as well as passing it to the superclass.
        super.setPluginInfo(pluginInfo);
        mPluginInfo = pluginInfo;
    }

}
