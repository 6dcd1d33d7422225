package com.fenvolin.jalbelor.weex.ui;

import static com.fenvolin.jalbelor.weex.WeexTestSupport.clickMenu;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.instance;
import static com.fenvolin.jalbelor.weex.WeexTestSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.taobao.weex.WXSDKInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** WeexDebugActivity: a debug URL rendered by URL, the refresh item, Back, and hot refresh on port 8082. */
public class WeexDebugActivityTest extends BackendTestBase {

    /**
     * Both URLs are set once per class from the backend port and shared by all tests.
     */
    private static String tpl;
    private static String page;

    @BeforeClass
    public static void serveDebugBundles() {
        String base = "http://127.0.0.1:" + backend.server.getPort();
        tpl = base + "/debug/tpl.js";
        // The query carries the tpl URL, an empty x and y=1, which covers the empty-value case for
        // params.
        page = base + "/debug/page.js?_wx_tpl=" + tpl + "&x=&y=1";
        backend.reply("/debug/tpl.js", "// tpl bundle");
        // Registers the page's own path, query included, so the refresh can fetch it.
        backend.reply(page.substring(base.length()), "// page itself");
    }

    @Test
    public void rendersTplByUrlInSecretaryLayoutAndRefreshRendersRawUrl() {
        WeexDebugActivity activity = open(page).get();
        // The layout_swipe_refresh field must be bound to the view with that id, and
        // pull-to-refresh starts disabled.
        assertSame(activity.findViewById(R.id.layout_swipe_refresh), activity.layout_swipe_refresh);
        assertFalse(activity.layout_swipe_refresh.isEnabled());
        // The first render shows the tpl bundle, not the page itself.
        waitShown(activity, "// tpl bundle");
        WXSDKInstance instance = instance(activity);
        assertEquals("WeexDebugPage", instance.getPageName());
        // Params keep _wx_tpl and y but drop the empty x: _wx_tpl=..., x= and y=1 give {_wx_tpl,
        // y:"1"}.
        assertEquals(JSON.parseObject("{\"_wx_tpl\":\"" + tpl + "\",\"y\":\"1\"}"),
                JSON.parseObject((String) instance.getRenderOptions().get("params")));

        // Refresh destroys the current instance and renders the page URL as given.
        clickMenu(activity, "刷新");
        assertTrue(instance.isDestroyed());
        waitShown(activity, "// page itself");
        assertEquals(page, instance(activity).getBundleUrl());
    }

    @Test
    public void withoutUrlRefreshDoesNothingAndBackAsksInstanceFirst() {
        // Opened with no url_js extra.
        WeexDebugActivity activity = Robolectric.buildActivity(WeexDebugActivity.class).setup().get();
        WXSDKInstance instance = instance(activity);
        // Without a URL, refresh keeps the same instance and leaves its bundle URL null.
        clickMenu(activity, "刷新");
        assertSame(instance, instance(activity));
        assertNull(instance.getBundleUrl());

        // Back is offered to the instance first, counted once, and then the activity finishes.
        activity.onBackPressed();
        assertEquals(1, instance.getBackPressedCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotRefreshReloadsOnServerMessageAndDisconnectsOnDestroy() throws Exception {
        List<String> serverEvents = new CopyOnWriteArrayList<>();
        AtomicReference<WebSocket> socket = new AtomicReference<>();
        MockWebServer ws = hotRefreshServer(serverEvents, socket);
        try {
            ActivityController<WeexDebugActivity> controller = open(page);
            WeexDebugActivity activity = controller.get();
            // The activity connects to the dev socket on its own; the test waits for that before
            // sending anything.
            WeexTestSupport.waitUntil(() -> socket.get() != null);
            waitShown(activity, "// tpl bundle");

            // Any message from the server triggers a reload of the page URL, shown with a
            // "hotReload" toast.
            socket.get().send("changed");
            waitShown(activity, "// page itself");
            assertEquals("hotReload", ShadowToast.getTextOfLatestToast());

            // Destroying the activity closes the socket, and the server records the close as code
            // 1000.
            controller.pause().stop().destroy();
            WeexTestSupport.waitUntil(() -> serverEvents.contains("closing 1000"));
        } finally {
            // Shutting down in finally frees port 8082 for the next test.
            ws.shutdown();
        }
    }

    @Test
    public void hotRefreshConnectFailureToasts() {
        WeexDebugActivity activity = open(page).get();
        waitShown(activity, "// tpl bundle");
        // With nothing listening on 8082, connecting fails and shows this toast.
        WeexTestSupport.waitUntil(() -> "hot refresh connect error!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void releaseBuildRendersWithoutHotRefresh() throws Exception {
        MockWebServer ws = hotRefreshServer(new CopyOnWriteArrayList<>(), new AtomicReference<>());
        // setProperty returns the previous value, which the finally block restores or clears.
        String release = System.setProperty("jalbelor.release", "true");
        try {
            WeexDebugActivity activity = open(page).get();
            waitShown(activity, "// tpl bundle");
            // Waits 500 ms to give any connect attempt time to happen before checking that none
            // did.
            long end = System.currentTimeMillis() + 500;
            WeexTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(0, ws.getRequestCount());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            if (release == null) {
                System.clearProperty("jalbelor.release");
            } else {
                System.setProperty("jalbelor.release", release);
            }
            ws.shutdown();
        }
    }

    private static ActivityController<WeexDebugActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexDebugActivity.class)
                .putExtra("url_js", url);
        return Robolectric.buildActivity(WeexDebugActivity.class, intent).setup();
    }

    /** The dev server's WebSocket on the port the code names; records the close it is sent. */
    private static MockWebServer hotRefreshServer(List<String> events, AtomicReference<WebSocket> socket)
            throws Exception {
        // onOpen stores the socket so the test can send from the server side. onClosing records
        // the code and answers with close 1000 to complete the close handshake.
        MockWebServer ws = new MockWebServer();
        ws.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket.set(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                events.add("closing " + code);
                webSocket.close(1000, null);
            }
        }));
        // Binds the fixed port 8082 on loopback; start throws if another test still holds it.
        ws.start(InetAddress.getByName("127.0.0.1"), 8082);
        return ws;
    }
}
