package com.fenvolin.jalbelor.weex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helpers: a local server standing in for the gateway (page config) and the bundle host, a
 * JSCallback that records what it is given, and a wait that idles the main looper.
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

    /** Forgets the pages and templates a former test left in memory. */
    public static void resetCache() {
        CacheManager.getInstance().clearMemory();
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
