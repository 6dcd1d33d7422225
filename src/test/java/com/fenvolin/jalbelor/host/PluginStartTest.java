/*
 * Checks the plug-in's start against the local gateway and bundle server run by BackendTestBase:
 * the pages named in namePages become the served page config, and the base class waits before each
 * test until every named page's config is cached. One test reads the registered module classes and
 * a cached config value. One follows a router call from the started intent to the rendered text.
 * One opens a page whose bundle is not served and checks where the Weex activity sends the user,
 * first with no native route and then with one registered in the same test.
 */
package com.fenvolin.jalbelor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.extend.module.VCookie;
import com.fenvolin.jalbelor.weex.extend.module.VStorage;
import com.fenvolin.jalbelor.weex.extend.module.WDLoggerModule;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.WXSDKEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The plug-in started by the host stand-in: modules registered, page config synced, a page alias
 * opened through the router renders its bundle, and a page whose bundle can't be fetched downgrades.
 */
public class PluginStartTest extends BackendTestBase {

    @BeforeClass
    public static void namePages() {
        // LAHomePage's bundle text is served at /bundles/LAHomePage.js and later compared with the
        // screen. ShareModal gets a null bundle, so no reply is kept for its path and the fetch
        // gets the dispatcher's 404.
        backend.page("LAHomePage", "1", "// home page bundle", "https://h5.example/home")
                .page("ShareModal", "1", null, "https://h5.example/share");
    }

    /**
     * Empty activity registered later as the native route for ShareModal; only its class name is
     * checked, on the started intent.
     */
    public static class NativeSharePage extends Activity {
    }

    @Test
    public void startRegistersModulesAndSyncsPageConfig() {
        assertTrue(app instanceof HostApplication);
        assertEquals(WDLoggerModule.class, WXSDKEngine.getModuleClass("vLogger"));
        assertEquals(VStorage.class, WXSDKEngine.getModuleClass("vStorage"));
        assertEquals(VCookie.class, WXSDKEngine.getModuleClass("vCookie"));
        // The h5Url comes from the config the gateway served. The base class's @Before has already
        // waited for it to be cached, so this read does not race the sync.
        assertEquals("https://h5.example/share", CacheManager.getPageConfig(app, "ShareModal").getString("h5Url"));
    }

    /** The README's start example: opens a Weex page alias through the router and prints what it shows. */
    @Test
    public void opensPageThroughRouter() {
        // Robolectric records the start instead of launching anything, so nextStarted can read the
        // intent the router built.
        KDRouter.activity("LAHomePage").action(app);
        Intent intent = WeexTestSupport.nextStarted();
        assertEquals(WeexDefaultActivity.class.getName(), intent.getComponent().getClassName());
        // render builds and sets up the activity, then idles the looper until its container has a
        // child, giving up with an AssertionError after ten seconds.
        WeexDefaultActivity activity = WeexTestSupport.render(intent).get();
        String shown = WeexTestSupport.shown(WeexTestSupport.container(activity));
        System.out.println("Opened LAHomePage, the screen shows: " + shown);
        // The shown text must equal the served bundle string exactly.
        assertEquals("// home page bundle", shown);
    }

    @Test
    public void unfetchableBundleDowngradesToNativeRouteElseWebPage() {
        // With no native route for ShareModal, the failed fetch falls back to a web page.
        // startsWith allows extra text after the configured h5Url.
        openShareModal();
        Intent web = WeexTestSupport.nextStarted();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://h5.example/share"));

        // Once a native route exists for the alias, the same failing fetch opens that activity
        // instead of the web page.
        KDRouter.register("ShareModal", "native", NativeSharePage.class, null);
        openShareModal();
        Intent nativePage = WeexTestSupport.nextStarted();
        assertEquals(NativeSharePage.class.getName(), nativePage.getComponent().getClassName());
    }

    /**
     * Starts ShareModal through the router, builds its WeexDefaultActivity and waits until that
     * activity starts another one. The fallback intent is left in the queue for the caller to
     * consume.
     */
    private void openShareModal() {
        KDRouter.activity("ShareModal").action(app);
        Intent intent = WeexTestSupport.nextStarted();
        assertNotNull(intent);
        // Unlike render, this does not wait for the container to fill, because a bundle that can't
        // be fetched leaves it empty.
        Robolectric.buildActivity(WeexDefaultActivity.class, intent).setup();
        // peek leaves the intent queued, so the caller's nextStarted still gets it.
        WeexTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }
}
