package com.fenvolin.jalbelor.weex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helpers: a local server standing in for the gateway (page config) and the bundle host, a
 * JSCallback that records what it is given, a wait that idles the main looper, and Weex pages
 * opened, read and tapped.
 */
public final class WeexTestSupport {

    public static final String CONFIG_PATH = "/weex/wxv.config.get/1.0";

    private WeexTestSupport() {
    }

    /** Idles the main looper until the condition holds, giving background threads time between rounds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gateway envelope around a result. */
    public static String envelope(Object result) {
        JSONObject body = new JSONObject();
        body.put("code", 0);
        body.put("result", result);
        return body.toJSONString();
    }

    /** Forgets the pages and templates kept in memory, as a restart of the app does; the files stay. */
    public static void resetCache() {
        ReflectionHelpers.setStaticField(CacheManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(CacheManager.class, "sConfig", null);
    }

    /** The app's next started activity, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the page alias through the router and waits until its WeexDefaultActivity shows the bundle. */
    public static ActivityController<WeexDefaultActivity> openPage(String alias) {
        KDRouter.activity(alias).action(RuntimeEnvironment.getApplication());
        return render(nextStarted());
    }

    /** Builds WeexDefaultActivity for the intent and waits until its container shows something. */
    public static ActivityController<WeexDefaultActivity> render(Intent intent) {
        ActivityController<WeexDefaultActivity> controller = Robolectric.buildActivity(WeexDefaultActivity.class, intent).setup();
        ViewGroup container = container(controller.get());
        waitUntil(() -> container.getChildCount() > 0);
        return controller;
    }

    /** The Weex instance of a page or fragment (the protected or private field mInstance). */
    public static WXSDKInstance instance(Object host) {
        return ReflectionHelpers.getField(host, "mInstance");
    }

    public static ViewGroup container(Activity activity) {
        return activity.findViewById(R.id.weex_default_container);
    }

    /** The text the container's first view shows, or null when it is empty. */
    public static String shown(ViewGroup container) {
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    /** Waits until the page's container shows that text; returns the view showing it. */
    public static View waitShown(Activity activity, String text) {
        waitUntil(() -> text.equals(shown(container(activity))));
        return container(activity).getChildAt(0);
    }

    /** Taps the top bar's menu item with that title. */
    public static void clickMenu(BaseCompatActivity activity, String title) {
        waitUntil(() -> true);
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

    /** The gateway and bundle host: answers the page config, the bundles and any reply set by path. */
    public static class Backend {
        public final MockWebServer server = new MockWebServer();
        public final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
        private final JSONArray pages = new JSONArray();

        public Backend start() throws IOException {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    if (CONFIG_PATH.equals(path)) {
                        JSONObject result = new JSONObject();
                        result.put("pages", pages);
                        return new MockResponse().setBody(envelope(result));
                    }
                    MockResponse reply = replies.get(path);
                    return reply != null ? reply : new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            System.setProperty("jalbelor.api.baseUrl", server.url("/").toString());
            return this;
        }

        /** Names a page in the config; a non-null bundle text is served at /bundles/name.js. */
        public Backend page(String name, String version, String bundle, String h5Url) {
            JSONObject page = new JSONObject();
            page.put("name", name);
            page.put("version", version);
            page.put("url", url("/bundles/" + name + ".js"));
            page.put("h5Url", h5Url);
            synchronized (pages) {
                for (int i = pages.size() - 1; i >= 0; i--) {
                    if (name.equals(pages.getJSONObject(i).getString("name"))) {
                        pages.remove(i);
                    }
                }
                pages.add(page);
            }
            if (bundle != null) {
                replies.put("/bundles/" + name + ".js", new MockResponse().setBody(bundle));
            } else {
                replies.remove("/bundles/" + name + ".js");
            }
            return this;
        }

        /** The names of the pages in the config. */
        public List<String> names() {
            synchronized (pages) {
                return pages.stream().map(page -> ((JSONObject) page).getString("name")).collect(Collectors.toList());
            }
        }

        public String url(String path) {
            return server.url(path).toString();
        }

        public void reply(String path, Object result) {
            replies.put(path, new MockResponse().setBody(result instanceof String ? (String) result : JSON.toJSONString(result)));
        }

        public void shutdown() throws IOException {
            server.shutdown();
        }
    }

    /** What a page's script gets back through a callback. */
    public static class RecordingCallback implements JSCallback {
        public final List<Object> results = new ArrayList<>();
        public int keptAlive;

        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive++;
            results.add(data);
        }

        public Object last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}
