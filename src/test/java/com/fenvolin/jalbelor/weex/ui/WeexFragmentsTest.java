/*
 * Hosts Weex fragments in a bare AppCompatActivity built before each test and checks rendering,
 * degrade callbacks, visibility events and reloads. ShopWeexFragment is added with commitNow and
 * awaited until its weex_default_container shows a bundle. Its listener collects degrade reasons
 * in a list that the tests read by index. Degrades are triggered by a missing bundle, an empty
 * cached file, a JS exception on the fragment's own instance and a call from a worker thread, and
 * each must appear once, in that order, with one "weex downgrade" report apiece. Other tests cover
 * an update reload through releaseProcess, WDWeexStrategyFragment without a container, and
 * TestFragment rendering its "js" argument.
 */
package com.fenvolin.jalbelor.weex.ui;

import static com.fenvolin.jalbelor.weex.WeexTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** ShopWeexFragment, WDWeexStrategyFragment and TestFragment hosted in a plain AppCompatActivity. */
public class WeexFragmentsTest extends BackendTestBase {

    @BeforeClass
    public static void namePages() {
        // Broken has no bundle, so its download fails; Empty's bundle is on the backend, but the
        // test later writes an empty cached copy for it. No page here has an H5 URL.
        backend.page("LAHomePage", "1", "// home", null)
                .page("Broken", "1", null, null)
                .page("Empty", "1", "// not fetched", null)
                .page("Upd", "1", "// upd v1", null);
    }

    private AppCompatActivity activity;
    /**
     * One list per test instance; the listener appends to it from whichever thread calls it.
     */
    private final List<String> degrades = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private <T extends Fragment> T add(T fragment) {
        // commitNow attaches the fragment synchronously, so getView() can be read right after add
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A ShopWeexFragment whose listener notes each reason, marked when heard off the UI thread. */
    private ShopWeexFragment shop() {
        ShopWeexFragment fragment = new ShopWeexFragment();
        // Reasons heard on the main looper are stored as they are; any other thread adds an
        // "off-UI " prefix, which lets the worker-thread step show where the callback ran.
        fragment.setWeexkListener(reason -> degrades.add(Looper.myLooper() == Looper.getMainLooper() ? reason : "off-UI " + reason));
        add(fragment);
        ViewGroup container = fragment.getView().findViewById(R.id.weex_default_container);
        WeexTestSupport.waitUntil(() -> shown(container) != null);
        return fragment;
    }

    @Test
    public void shopFragmentRendersHomePageInItsLayout() {
        ShopWeexFragment fragment = shop();
        assertEquals("// home", shown(fragment.getView().findViewById(R.id.weex_default_container)));
        assertEquals("LAHomePage", fragment.getInstance().getPageName());
        int flags = activity.getWindow().getAttributes().flags;
        // Once the page is shown, the host window carries FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
    }

    @Test
    public void cacheFailureRenderExceptionAndOwnJsExceptionDegradeOnUiThread() throws Exception {
        ShopWeexFragment fragment = shop();
        // Each trigger waits for the list to reach its next size before the next one, so the
        // reasons line up with fixed indexes in the final assertions.
        fragment.releaseProcess("Broken", "");
        WeexTestSupport.waitUntil(() -> degrades.size() >= 1);

        // a cached bundle that is empty fails to render
        File dir = new File(app.getFilesDir(), "weex/bundles");
        dir.mkdirs();
        // Empty.js with zero bytes plus Empty.version "1" under files/weex/bundles matches the
        // config's version, so the empty file is what gets rendered.
        Files.write(new File(dir, "Empty.js").toPath(), new byte[0]);
        Files.write(new File(dir, "Empty.version").toPath(), "1".getBytes());
        fragment.releaseProcess("Empty", "");
        WeexTestSupport.waitUntil(() -> degrades.size() >= 2);

        boolean debuggable = WXEnvironment.isApkDebugable();
        // Debuggable is switched off for the JS exception step and restored in finally, so later
        // tests keep the previous value.
        WXEnvironment.setApkDebugable(false);
        try {
            // An exception on an unrelated instance must add no reason; only the fragment's own
            // "boom" becomes the third, checked through the JSON "exception" field.
            new WXSDKInstance(activity).onJSException(WXErrorCode.WX_RENDER_ERR_JS_RUNTIME, "f", "other page");
            fragment.getInstance().onJSException(WXErrorCode.WX_RENDER_ERR_JS_RUNTIME, "f", "boom");
            WeexTestSupport.waitUntil(() -> degrades.size() >= 3);
        } finally {
            WXEnvironment.setApkDebugable(debuggable);
        }

        // degrade is called from a plain thread; the expected entry has no "off-UI " prefix, so
        // the listener must have been called on the main looper.
        Thread worker = new Thread(() -> fragment.degrade("from worker"));
        worker.start();
        worker.join();
        WeexTestSupport.waitUntil(() -> degrades.size() >= 4);

        assertEquals("download Broken failed: HTTP 404", degrades.get(0));
        assertEquals("template is empty", degrades.get(1));
        assertTrue(degrades.get(2), degrades.get(2).contains("\"exception\":\"boom\""));
        assertEquals(Arrays.asList("from worker"), degrades.subList(3, degrades.size()));
        // Four degrades give four downgrade reports; the other page's exception adds none.
        long reports = ShadowLog.getLogsForTag("report").stream().filter(l -> l.msg.startsWith("weex downgrade")).count();
        assertEquals(4, reports);
    }

    @Test
    public void visibilityAndDoubleClickReachTheInstance() {
        // This fragment was never added and has no view; the call must not throw.
        new ShopWeexFragment().setUserVisibleHint(true); // before its view exists: ignored
        ShopWeexFragment fragment = shop();
        WXSDKInstance instance = fragment.getInstance();
        // The translucent-status flag is set first, so the check below shows that becoming visible
        // clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fragment.setUserVisibleHint(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fragment.setUserVisibleHint(false);
        // Appear and disappear are checked through the "weex" log tag, whose lines carry the
        // instance id.
        List<String> weexLog = ShadowLog.getLogsForTag("weex").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(weexLog.containsAll(Arrays.asList("viewAppear instance " + instance.getInstanceId(),
                "viewDisappear instance " + instance.getInstanceId())));

        // onDoubleClick fires exactly one DoubleClick event on the instance, with empty params.
        fragment.onDoubleClick();
        assertEquals(Collections.singletonList("DoubleClick"), instance.getFiredEvents());
        assertTrue(instance.getLastEventParams("DoubleClick").isEmpty());
    }

    @Test
    public void releaseProcessBundleThenNullReusesPageAndUpdateRendersOnNewInstance() {
        ShopWeexFragment fragment = shop();
        ViewGroup container = fragment.getView().findViewById(R.id.weex_default_container);
        Bundle bundle = new Bundle();
        bundle.putString("pageAlias", "Upd");
        bundle.putString("params", "{\"a\":1}");
        // The Bundle uses the same pageAlias and params keys as the activity's Intent.
        fragment.releaseProcess(bundle);
        WeexTestSupport.waitUntil(() -> "// upd v1".equals(shown(container)));
        WXSDKInstance first = fragment.getInstance();

        backend.page("Upd", "2", "// upd v2", null);
        CacheManager.syncWXVConfig(app);
        WeexTestSupport.waitUntil(() -> "2".equals(CacheManager.getPageConfig(app, "Upd").getString("version")));
        // Passing null reloads the page last given, with its params kept. The v2 bundle renders on
        // a new instance, and the first one is destroyed.
        fragment.releaseProcess((Bundle) null);
        WeexTestSupport.waitUntil(() -> "// upd v2".equals(shown(container)));

        WXSDKInstance second = fragment.getInstance();
        assertNotSame(first, second);
        assertTrue(first.isDestroyed());
        assertEquals("Upd", second.getPageName());
        assertEquals("{\"a\":1}", second.getRenderOptions().get("params"));
    }

    @Test
    public void renderingWithoutContainerThrows() {
        WDWeexStrategyFragment fragment = add(new WDWeexStrategyFragment());
        fragment.releaseProcess("LAHomePage", "");
        // waitUntil(() -> false) only runs pending work here; the render error raised during it
        // comes out of the call, so assertThrows sees the container message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> WeexTestSupport.waitUntil(() -> false));
        assertEquals("Can't render page, container is null", e.getMessage());
    }

    @Test
    public void testFragmentRendersItsJsArgument() {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        // The "js" argument is the bundle text itself, shown verbatim in weex_container.
        args.putString("js", "// test js");
        fragment.setArguments(args);
        add(fragment);
        ViewGroup container = fragment.getView().findViewById(R.id.weex_container);
        WeexTestSupport.waitUntil(() -> shown(container) != null);
        assertEquals("// test js", shown(container));
    }
}
