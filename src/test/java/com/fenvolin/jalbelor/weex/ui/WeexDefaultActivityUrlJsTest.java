package com.fenvolin.jalbelor.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.WeexTestSupport.Backend;
import com.taobao.weex.WXSDKInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeexDefaultActivity opened with an "url_js" extra (a scanned debug URL). */
@RunWith(RobolectricTestRunner.class)
public class WeexDefaultActivityUrlJsTest {

    private static Backend backend;
    private static String base;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
        base = "http://127.0.0.1:" + backend.server.getPort();
        backend.reply("/debug/tpl.js", "// tpl bundle");
        backend.reply("/debug/page.js?x=&y=1", "// page itself");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Before
    public void setUp() {
        WeexTestSupport.resetCache();
    }

    @Test
    public void rendersTplByUrlWithQueryParamsAndRefreshRendersAgainOnNewInstance() {
        String tpl = base + "/debug/tpl.js";
        WeexDefaultActivity activity = open(Uri.encode(base + "/debug/page.js?_wx_tpl=" + tpl + "&x=&y=1"));
        View first = waitShown(activity, "// tpl bundle");
        WXSDKInstance instance = instance(activity);
        assertEquals("WeexDebugPage", instance.getPageName());
        assertEquals(tpl, instance.getBundleUrl());
        assertEquals(JSON.parseObject("{\"_wx_tpl\":\"" + tpl + "\",\"y\":\"1\"}"),
                JSON.parseObject((String) instance.getRenderOptions().get("params")));

        clickMenu(activity, "刷新");
        assertTrue(instance.isDestroyed());
        assertNotSame(instance, instance(activity));
        assertEquals(tpl, instance(activity).getBundleUrl());
        WeexTestSupport.waitUntil(() -> container(activity).getChildAt(0) != first);
        assertEquals("// tpl bundle", ((TextView) container(activity).getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutTplTheWholeUrlRendersAndOtherSchemesRenderNothing() {
        WeexDefaultActivity whole = open(Uri.encode(base + "/debug/page.js?x=&y=1"));
        waitShown(whole, "// page itself");
        assertEquals(base + "/debug/page.js?x=&y=1", instance(whole).getBundleUrl());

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
        return Robolectric.buildActivity(WeexDefaultActivity.class, intent).setup().get();
    }

    static ViewGroup container(Activity activity) {
        return activity.findViewById(R.id.weex_default_container);
    }

    /** Waits until the container shows that text; returns the view showing it. */
    static View waitShown(Activity activity, String text) {
        WeexTestSupport.waitUntil(() -> container(activity).getChildCount() > 0
                && text.equals(((TextView) container(activity).getChildAt(0)).getText().toString()));
        return container(activity).getChildAt(0);
    }

    static WXSDKInstance instance(AbsWeexActivity activity) {
        try {
            java.lang.reflect.Field field = AbsWeexActivity.class.getDeclaredField("mInstance");
            field.setAccessible(true);
            return (WXSDKInstance) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the top bar's menu item with that title. */
    static void clickMenu(BaseCompatActivity activity, String title) {
        WeexTestSupport.waitUntil(() -> true);
        Menu menu = activity.getTopbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
