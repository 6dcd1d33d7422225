/*
 * Opens WeexDefaultActivity with a "url_js" extra that holds a URL-encoded address, as a scanned
 * debug link would, and serves the bundles from the local backend server. When the URL carries a
 * _wx_tpl value, that template URL is rendered, and the query pairs that have values become the
 * params render option. Without _wx_tpl the whole URL, query included, is the bundle. The refresh
 * menu item destroys the instance and renders again on a new one. An ftp URL renders nothing, and
 * refresh keeps its instance.
 */
package com.fenvolin.jalbelor.weex.ui;

import static com.fenvolin.jalbelor.weex.WeexTestSupport.clickMenu;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.container;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.instance;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.shown;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.taobao.weex.WXSDKInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WeexDefaultActivity opened with an "url_js" extra (a scanned debug URL). */
public class WeexDefaultActivityUrlJsTest extends BackendTestBase {

    private static String base;

    @BeforeClass
    public static void serveDebugBundles() {
        // Built in @BeforeClass from the backend server's port, so every debug URL points at the
        // test's own server.
        base = "http://127.0.0.1:" + backend.server.getPort();
        backend.reply("/debug/tpl.js", "// tpl bundle");
        // Registered with its query string, matching the bundle URL that the whole-URL case
        // expects.
        backend.reply("/debug/page.js?x=&y=1", "// page itself");
    }

    @Test
    public void rendersTplByUrlWithQueryParamsAndRefreshRendersAgainOnNewInstance() {
        String tpl = base + "/debug/tpl.js";
        // The whole URL goes through Uri.encode before entering the extra; the tpl address inside
        // its query stays unencoded.
        WeexDefaultActivity activity = open(Uri.encode(base + "/debug/page.js?_wx_tpl=" + tpl + "&x=&y=1"));
        View first = waitShown(activity, "// tpl bundle");
        WXSDKInstance instance = instance(activity);
        assertEquals("WeexDebugPage", instance.getPageName());
        assertEquals(tpl, instance.getBundleUrl());
        // Compared as parsed JSON, so key order does not matter: x, whose value is empty, is
        // absent, while _wx_tpl and y are kept.
        assertEquals(JSON.parseObject("{\"_wx_tpl\":\"" + tpl + "\",\"y\":\"1\"}"),
                JSON.parseObject((String) instance.getRenderOptions().get("params")));

        // After refresh the old instance is destroyed and a new one loads the same tpl; waiting
        // for the container's first child to change shows that a fresh view replaced the first.
        clickMenu(activity, "刷新");
        assertTrue(instance.isDestroyed());
        assertNotSame(instance, instance(activity));
        assertEquals(tpl, instance(activity).getBundleUrl());
        WeexTestSupport.waitUntil(() -> container(activity).getChildAt(0) != first);
        assertEquals("// tpl bundle", shown(container(activity)));
    }

    @Test
    public void withoutTplTheWholeUrlRendersAndOtherSchemesRenderNothing() {
        WeexDefaultActivity whole = open(Uri.encode(base + "/debug/page.js?x=&y=1"));
        waitShown(whole, "// page itself");
        assertEquals(base + "/debug/page.js?x=&y=1", instance(whole).getBundleUrl());

        // An ftp URL still gets an instance, but it has no bundle URL and no child view, and
        // refresh leaves that same instance in place.
        WeexDefaultActivity other = open(Uri.encode("ftp://127.0.0.1/debug/tpl.js"));
        WXSDKInstance instance = instance(other);
        clickMenu(other, "刷新");
        assertSame(instance, instance(other));
        assertNull(instance.getBundleUrl());
        assertEquals(0, container(other).getChildCount());
    }

    private static WeexDefaultActivity open(String urlJs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexDefaultActivity.class)
                .putExtra("url_js", urlJs);
        // This helper does not wait; each test waits for its own result, and the ftp case has
        // nothing to wait for.
        return Robolectric.buildActivity(WeexDefaultActivity.class, intent).setup().get();
    }
}
