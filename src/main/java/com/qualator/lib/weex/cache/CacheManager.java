/*
 * Serves weex page templates by alias. getPageConfig finds the alias's entry in the page config,
 * which is read from disk on first use and replaced whenever syncWXVConfig succeeds.
 * getTemplateFromCache then tries the in-memory map, the bundle files on disk and finally the
 * entry's url, delivering the first hit. When the served version differs from the config's,
 * updateIfChanged downloads the config's bundle and reports it separately. Disk reads and
 * downloads all run on one background thread, in request order, and downloadAndSave refreshes both
 * disk and memory.
 */
package com.qualator.lib.weex.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * weex 页面配置与 js 包缓存.
 * <p>
 * The page config ({"pages":[{"name","version","url","h5Url"}]}) is pulled from the gateway and
 * kept in filesDir/weex/wxv_config.json. Templates are kept in memory and in
 * filesDir/weex/bundles/&lt;alias&gt;.js with the version beside it in &lt;alias&gt;.version.
 * All callbacks run on the main looper.
 */
public class CacheManager {

    /**
     * Failure codes passed to onFail: no config entry for the alias, or the first download failed.
     */
    private static final String CODE_NO_PAGE_CONFIG = "-1";
    private static final String CODE_DOWNLOAD_FAILED = "-2";

    private static final String DIR_NAME = "weex";
    private static final String CONFIG_FILE_NAME = "wxv_config.json";
    private static final String BUNDLE_DIR_NAME = "bundles";

    private static CacheManager sInstance;
    /**
     * Shared by static and instance methods and volatile, so a config set in the network callback
     * is seen on other threads; null means not loaded yet.
     */
    private static volatile JSONObject sConfig;

    /**
     * Concurrent, because the background thread fills the map while the caller's thread reads it.
     */
    private final Map<String, CachedTemplate> mTemplates = new ConcurrentHashMap<>();
    /**
     * A single worker, so two downloads or disk reads never run at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * Pulls the page config through the host's gateway; a good reply replaces the config in
     * memory and on disk, a failure keeps the old one.
     */
    public static void syncWXVConfig(Context context) {
        // The file is resolved before the request so the callback needs no Context.
        final File configFile = getConfigFile(context);
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        ApiExecManager.getInstance().asyncThorRequest("weex", "wxv.config.get", "1.0", params, new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A parse error falls to the catch and a null result is rejected; either way
                    // the old config stays.
                    JSONObject config = JSON.parseObject(result);
                    if (config == null) {
                        WXLogUtils.e("wxv config is empty");
                        return;
                    }
                    // Memory is updated before the write, so if the write fails the new config is
                    // still used until the process restarts, while the file keeps the old one.
                    sConfig = config;
                    writeText(configFile, config.toJSONString());
                } catch (Exception e) {
                    WXLogUtils.e("save wxv config failed: " + e.getMessage());
                }
            }

            @Override
            public void onFail(IRequestError error) {
                WXLogUtils.e("sync wxv config failed: " + (error == null ? "" : error.getErrorMsg()));
            }
        });
    }

    /**
     * The config entry of the page, or null when the config does not name it. The config is
     * read from disk when memory has none.
     */
    public static JSONObject getPageConfig(Context context, String pageAlias) {
        // Read once into a local, so a concurrent sync cannot swap the config mid-lookup.
        JSONObject config = sConfig;
        if (config == null) {
            File configFile = getConfigFile(context);
            if (!configFile.exists()) {
                return null;
            }
            try {
                // A corrupt file is logged and treated as no config; it stays on disk until a sync
                // overwrites it.
                config = JSON.parseObject(readText(configFile));
            } catch (Exception e) {
                WXLogUtils.e("read wxv config failed: " + e.getMessage());
                return null;
            }
            if (config == null) {
                return null;
            }
            sConfig = config;
        }
        JSONArray pages = config.getJSONArray("pages");
        if (pages == null) {
            return null;
        }
        // Linear scan in which the first entry whose name equals the alias wins. A null alias
        // matches only an entry with no name, since TextUtils.equals treats two nulls as equal.
        for (int i = 0; i < pages.size(); i++) {
            JSONObject page = pages.getJSONObject(i);
            if (page != null && TextUtils.equals(pageAlias, page.getString("name"))) {
                return page;
            }
        }
        return null;
    }

    /**
     * Serves the page's template from memory, else disk, else the network. When the served
     * template's version is not the config's (the config names the current one), the current
     * one is downloaded in the background and reported through updateCallback.
     */
    public void getTemplateFromCache(Context context, final String pageAlias, final WXCacheCallback callback, final WXAsyncUpdateCallback updateCallback) {
        // Taken here, so loadTime covers queueing and disk or network time, e.g. 40 ms waiting
        // plus a 120 ms download gives 160.
        final long start = System.currentTimeMillis();
        final JSONObject page = getPageConfig(context, pageAlias);
        // Without a config entry nothing is served, even if a bundle for the alias is still on
        // disk.
        if (page == null) {
            postFail(callback, pageAlias, CODE_NO_PAGE_CONFIG, "no page config for " + pageAlias);
            return;
        }
        final File bundleDir = new File(new File(context.getFilesDir(), DIR_NAME), BUNDLE_DIR_NAME);
        CachedTemplate cached = mTemplates.get(pageAlias);
        if (cached != null) {
            // A memory hit is answered without the executor, but the version check still runs.
            postSuccess(callback, pageAlias, cached.template, "memory", start);
            updateIfChanged(bundleDir, pageAlias, page, cached.version, updateCallback);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CachedTemplate disk = readBundle(bundleDir, pageAlias);
                if (disk != null) {
                    // The disk copy goes into memory before the callback, so the next request is a
                    // memory hit.
                    mTemplates.put(pageAlias, disk);
                    postSuccess(callback, pageAlias, disk.template, "disk", start);
                    updateIfChanged(bundleDir, pageAlias, page, disk.version, updateCallback);
                    return;
                }
                try {
                    // A fresh download already carries the config's version, so no update check
                    // follows it.
                    CachedTemplate downloaded = downloadAndSave(bundleDir, pageAlias, page);
                    postSuccess(callback, pageAlias, downloaded.template, "network", start);
                } catch (Exception e) {
                    postFail(callback, pageAlias, CODE_DOWNLOAD_FAILED, "download " + pageAlias + " failed: " + e.getMessage());
                }
            }
        });
    }

    private void updateIfChanged(final File bundleDir, final String pageAlias, final JSONObject page, String servedVersion, final WXAsyncUpdateCallback updateCallback) {
        String version = page.getString("version");
        // An empty config version never triggers an update; any other mismatch does, whether older
        // or newer, e.g. served "1.2" against config "1.1" or "1.3".
        if (TextUtils.isEmpty(version) || version.equals(servedVersion)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CachedTemplate downloaded = downloadAndSave(bundleDir, pageAlias, page);
                    // The new template is already in memory and on disk here, so even a null
                    // updateCallback leaves the next request served the new version.
                    if (updateCallback != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCallback.onUpdateSuccess(pageAlias, downloaded.template);
                            }
                        });
                    }
                } catch (final Exception e) {
                    WXLogUtils.e("update " + pageAlias + " failed: " + e.getMessage());
                    if (updateCallback != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCallback.onUpdateFail(pageAlias, String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    private CachedTemplate downloadAndSave(File bundleDir, String pageAlias, JSONObject page) throws IOException {
        String url = page.getString("url");
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no bundle url");
        }
        String template;
        // The download runs synchronously on the calling thread, which is the executor;
        // try-with-resources closes the response.
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            template = response.body().string();
        }
        // An empty body is rejected, so an empty bundle is never cached.
        if (TextUtils.isEmpty(template)) {
            throw new IOException("empty bundle");
        }
        CachedTemplate downloaded = new CachedTemplate(template, page.getString("version"));
        // The bundle is written, then its version, and memory is updated last, so an exception
        // from either write leaves the memory entry unchanged.
        writeText(new File(bundleDir, pageAlias + ".js"), downloaded.template);
        // A null version is stored as "", so a version file always sits beside a downloaded
        // bundle.
        writeText(new File(bundleDir, pageAlias + ".version"), downloaded.version == null ? "" : downloaded.version);
        mTemplates.put(pageAlias, downloaded);
        return downloaded;
    }

    private static CachedTemplate readBundle(File bundleDir, String pageAlias) {
        File bundleFile = new File(bundleDir, pageAlias + ".js");
        // A bundle without a version file is served with version "", which any non-empty config
        // version will then replace.
        if (!bundleFile.exists()) {
            return null;
        }
        try {
            File versionFile = new File(bundleDir, pageAlias + ".version");
            String version = versionFile.exists() ? readText(versionFile) : "";
            return new CachedTemplate(readText(bundleFile), version);
        } catch (IOException e) {
            WXLogUtils.e("read " + bundleFile + " failed: " + e.getMessage());
            return null;
        }
    }

    private void postSuccess(final WXCacheCallback callback, final String pageAlias, final String template, final String source, long start) {
        // loadTime is measured before posting, so the wait in the main queue is not counted.
        final long loadTime = System.currentTimeMillis() - start;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(pageAlias, template, source, loadTime);
            }
        });
    }

    /**
     * The failure is logged as well as posted; the callback must not be null, as it is invoked
     * without a check.
     */
    private void postFail(final WXCacheCallback callback, final String pageAlias, final String code, final String message) {
        WXLogUtils.e(message);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(pageAlias, code, message);
            }
        });
    }

    private static File getConfigFile(Context context) {
        return new File(new File(context.getFilesDir(), DIR_NAME), CONFIG_FILE_NAME);
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multibyte character
            // split across chunks still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void writeText(File file, String text) throws IOException {
        File parent = file.getParentFile();
        // Parent directories are made on demand, so the weex and bundles folders need no setup.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates, so each write replaces the whole file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A template with the version it was fetched under: the version may be null straight after a
     * download whose config had none, or "" when read back from disk.
     */
    private static final class CachedTemplate {
        final String template;
        final String version;

        CachedTemplate(String template, String version) {
            this.template = template;
            this.version = version;
        }
    }
}
