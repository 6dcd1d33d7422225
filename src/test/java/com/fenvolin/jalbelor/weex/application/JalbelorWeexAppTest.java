/*
 * Checks what the plug-in app does once the host has started it: in the main process it sets up
 * the Weex environment and adapters, sets the debug flag from the jalbelor.release system property
 * and logs library path failures. In a process whose name carries a suffix it does nothing. Its
 * config sync task does not run again in the application phase but runs again when the host
 * becomes active. tearDown clears the property and restores the main process name after each test.
 * Sync runs are counted through the local server's request count.
 */
package com.fenvolin.jalbelor.weex.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.jalbelor.host.HostApplication;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.extend.image.ImageLoaderAdapter;
import com.fenvolin.jalbelor.weex.init.WeexInitTask;
import com.qualator.framework.init.InitTask;
import com.qualator.lib.weex.adapter.JSExceptionAdapter;
import com.qualator.lib.weex.adapter.UserTrackAdapter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The plug-in's start in the main and another process, and its config sync task run by the host's phases. */
public class JalbelorWeexAppTest extends BackendTestBase {

    @BeforeClass
    public static void namePage() {
        // One page is named so the base class has a config entry to wait for before each test.
        backend.page("LAHomePage", "1", "// home", "https://h5.example/home");
    }

    @After
    public void tearDown() {
        // A system property set by a test would otherwise stay for later tests in the same JVM.
        System.clearProperty("jalbelor.release");
        // Restores the main process name that otherProcessDoesNothing changes.
        ShadowApplication.setProcessName(app.getPackageName());
    }

    /**
     * True when any message under the tag contains the part. String.valueOf turns a null message
     * into "null" instead of throwing.
     */
    private static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> String.valueOf(item.msg).contains(part));
    }

    @Test
    public void startInitialisesWeexWithAdaptersFlagsAndLogsLibraryPathFailure() {
        WXSDKManager manager = WXSDKManager.getInstance();
        assertSame(app, WXEnvironment.getApplication());
        assertTrue(manager.getIWXImgLoaderAdapter() instanceof ImageLoaderAdapter);
        assertTrue(manager.getIWXUserTrackAdapter() instanceof UserTrackAdapter);
        assertTrue(manager.getIWXJSExceptionAdapter() instanceof JSExceptionAdapter);
        // No jalbelor.release property is set at start, so the app counts as debuggable.
        assertTrue(WXEnvironment.isApkDebugable());
        // debug build: no devtools client class; not loaded by a BundleClassLoader: library paths fail, logged
        assertTrue(logged("JalbelorWeexApp", "BundleClassLoader"));
        assertTrue(logged("JalbelorWeexApp", "CustomerSocketClient"));

        System.setProperty("jalbelor.release", "true");
        ShadowLog.reset();
        ((HostApplication) app).getPluginApp().onCreateWhenInit();
        assertFalse(WXEnvironment.isApkDebugable());
        assertFalse(logged("JalbelorWeexApp", "CustomerSocketClient"));
    }

    @Test
    public void otherProcessDoesNothing() {
        // A ":push" suffix makes this a process other than the package's main one.
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        System.setProperty("jalbelor.release", "true");
        ShadowLog.reset();
        // A new JalbelorWeexApp, not the host's. The debug flag from the earlier start stays true
        // even though release is set, and neither module registration nor an init line is logged.
        new JalbelorWeexApp().onCreateWhenInit();
        assertTrue(WXEnvironment.isApkDebugable());
        assertFalse(logged("weex", "registerModule"));
        assertFalse(logged("weex", "initialized"));
    }

    @Test
    public void configSyncRunsAtStartNotAgainAtStartButAgainWhenActive() {
        InitTask task = ((HostApplication) app).getPluginApp().getInitTaskList().get(0);
        assertTrue(task instanceof WeexInitTask);
        // The baseline already includes the sync made at start, which the base class waited for.
        int requests = backend.server.getRequestCount();

        // Running the task again for the application phase returns false, and the request count
        // must not rise from it.
        assertFalse(InitTask.run(app, task, InitTask.TaskRuntime.application));
        ((HostApplication) app).onActive();
        // onActive triggers the task once more, seen as one more request to the server.
        WeexTestSupport.waitUntil(() -> backend.server.getRequestCount() == requests + 1);
    }
}
