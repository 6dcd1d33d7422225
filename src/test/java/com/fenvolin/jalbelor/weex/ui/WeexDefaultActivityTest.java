/*
 * Drives WeexDefaultActivity under Robolectric against the fake backend of BackendTestBase, with
 * three pages registered once for the class. Each test builds the activity from an Intent that
 * carries a page alias and a JSON params string. It waits until the container shows a bundle, the
 * activity finishes or its error view appears. It then checks the rendered text, the
 * WXSDKInstance's page name and render options, and the lines logged under the "report" tag.
 * Downgrade is judged by the WebPageActivity intent it starts, Back by the instance's back-press
 * count, and reload by raising a page's version and syncing the cache before opening again.
 */
package com.fenvolin.jalbelor.weex.ui;

import static com.fenvolin.jalbelor.weex.WeexTestSupport.container;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.instance;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.lib.design.widget.appbar.Topbar;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.WXSDKInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** WeexDefaultActivity opened by alias: render, progress, reports, downgrades, Back and reload. */
public class WeexDefaultActivityTest extends BackendTestBase {

    @BeforeClass
    public static void namePages() {
        // Arguments are alias, version, bundle text and H5 URL: the container later shows the
        // bundle text verbatim, and the downgrade test expects the H5 URL as the WebPageActivity
        // url.
        backend.page("LAHomePage", "1", "// home", "https://h5.example/home")
                .page("ErrPage", "1", "// err", "https://h5.example/err")
                .page("UpdPage", "1", "// upd v1", "https://h5.example/upd");
    }

    private Intent page(String alias, String params) {
        // Uses the extra keys "pageAlias" and "params"; the first test also opens with a lone
        // "PAGE_ALIAS" extra, and that form renders the same page.
        return new Intent(app, WeexDefaultActivity.class).putExtra("pageAlias", alias).putExtra("params", params);
    }

    private static WeexDefaultActivity open(Intent intent) {
        WeexDefaultActivity activity = Robolectric.buildActivity(WeexDefaultActivity.class, intent).setup().get();
        // The wait ends on any of the three outcomes an open can reach: rendered, finished by a
        // downgrade, or error view shown. Each test then tells these apart with its own
        // assertions.
        WeexTestSupport.waitUntil(() -> shown(container(activity)) != null || activity.isFinishing()
                || activity.getErrorView().getVisibility() == View.VISIBLE);
        return activity;
    }

    private static boolean reported(String regex) {
        // String.matches must match the whole message, so each pattern covers it end to end and
        // escapes the square brackets.
        return ShadowLog.getLogsForTag("report").stream().anyMatch(item -> item.msg.matches(regex));
    }

    @Test
    public void aliasRendersWithOptionsProgressAndReports() throws Exception {
        // Only create() runs here, so the progress indicator can be seen before rendering; it must
        // show now and be gone once the bundle appears.
        ActivityController<WeexDefaultActivity> controller =
                Robolectric.buildActivity(WeexDefaultActivity.class, page("LAHomePage", "{\"shopId\":\"7\"}")).create();
        Topbar topbar = controller.get().getTopbar();
        assertTrue(topbar.isProgressShowing());
        WeexDefaultActivity activity = controller.start().resume().visible().get();
        WeexTestSupport.waitUntil(() -> shown(container(activity)) != null);
        assertEquals("// home", shown(container(activity)));
        assertFalse(topbar.isProgressShowing());
        WXSDKInstance instance = instance(activity);
        assertEquals("LAHomePage", instance.getPageName());
        // The params extra reaches the instance unchanged as the "params" render option, next to
        // "appVersion".
        assertEquals("{\"shopId\":\"7\"}", instance.getRenderOptions().get("params"));
        assertEquals("1.0", instance.getRenderOptions().get("appVersion"));
        // The load-time line expects the alias, two zeros, a duration of any digits and "first";
        // the open-time line names "network" as the template source on this first fetch.
        assertTrue(reported("weex page_load_time \\[LAHomePage, 0, 0, \\d+, first]"));
        assertTrue(reported("weex page_open_time \\[LAHomePage, \\d+, network]"));

        // Logs are cleared so the render report below can only come from the second open, made
        // with the uppercase key and no params.
        ShadowLog.clear();
        WeexDefaultActivity direct = open(new Intent(app, WeexDefaultActivity.class).putExtra("PAGE_ALIAS", "LAHomePage"));
        assertEquals("// home", shown(container(direct)));
        assertTrue(reported("weex render \\[LAHomePage, success]"));
        assertEquals("LAHomePage", instance(direct).getPageName());
    }

    @Test
    public void downgradeOpensH5PageWithParamsElseShowsErrorOnRouteException() throws Exception {
        WeexDefaultActivity activity = open(page("ErrPage", "{\"shopId\":\"7\"}"));
        // onException is called directly to force the downgrade path: the activity finishes and
        // starts WebPageActivity.
        activity.onException(instance(activity), "-1004", "js boom");
        WeexTestSupport.waitUntil(activity::isFinishing);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // Params {"shopId":"7"} become the query ?shopId=7 on the page's H5 URL.
        assertEquals("https://h5.example/err?shopId=7", web.getStringExtra("url"));
        assertTrue(reported("weex downgrade \\[ErrPage, negative, js boom]"));

        // BrokenPage is known to the router with a null class but has no backend config; opening
        // it shows the error view with its fixed text and does not finish.
        KDRouter.register("BrokenPage", "native", null, null);
        WeexDefaultActivity broken = open(page("BrokenPage", "{}"));
        assertEquals(View.VISIBLE, broken.getErrorView().getVisibility());
        assertEquals("网络异常请重试", broken.getErrorView().getText().toString());
        assertFalse(broken.isFinishing());
        // An Intent without any alias: the downgrade report names null as the page, so the test
        // waits for it instead of asserting at once.
        Robolectric.buildActivity(WeexDefaultActivity.class, new Intent(app, WeexDefaultActivity.class)).setup();
        WeexTestSupport.waitUntil(() -> reported("weex downgrade \\[null, negative, no page config for null]"));
    }

    @Test
    public void vueRouterPageSendsBackToWeex() throws Exception {
        // With "vue_router":true in params, Back goes to the Weex instance and the activity stays;
        // with plain params Back is not forwarded and the activity finishes.
        WeexDefaultActivity vue = open(page("LAHomePage", "{\"vue_router\":true}"));
        vue.onBackPressed();
        assertEquals(1, instance(vue).getBackPressedCount());
        assertFalse(vue.isFinishing());

        WeexDefaultActivity plain = open(page("LAHomePage", "{}"));
        plain.onBackPressed();
        assertEquals(0, instance(plain).getBackPressedCount());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void newerBundleReloadsThePage() {
        assertEquals("// upd v1", shown(container(open(page("UpdPage", "{}")))));
        // The backend now serves version 2, and the test waits until the stored config says "2",
        // so the next open of the same alias must replace the v1 bundle it had cached.
        backend.page("UpdPage", "2", "// upd v2", "https://h5.example/upd");
        CacheManager.syncWXVConfig(app);
        WeexTestSupport.waitUntil(() -> "2".equals(CacheManager.getPageConfig(app, "UpdPage").getString("version")));
        WeexDefaultActivity activity = open(page("UpdPage", "{}"));
        WeexTestSupport.waitUntil(() -> "// upd v2".equals(shown(container(activity))));
    }
}
