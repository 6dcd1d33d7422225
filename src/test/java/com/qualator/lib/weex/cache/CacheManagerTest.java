/*
 * Exercises CacheManager against the fake backend: template lookup by alias through
 * getTemplateFromCache, page config sync with syncWXVConfig and getPageConfig, and failure codes.
 * The load helper passes one object as both the cache callback and the update callback and records
 * every answer as a string, so one list compares the whole sequence. After
 * WeexTestSupport.resetCache the next lookup reports disk as its source, and page config can still
 * be read back.
 */
package com.qualator.lib.weex.cache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Page config from the gateway, templates from network, memory and disk, failures and updates. */
public class CacheManagerTest extends BackendTestBase {

    @BeforeClass
    public static void namePages() {
        backend.page("CachePage", "1", "// cache v1", "https://h5.example/cache")
                .page("NoBundle", "1", null, "https://h5.example/none");
    }

    /** Asks for the alias' template and waits for that many answers, each "source:template", "fail code" or "update:template". */
    private List<String> load(String alias, int answers) {
        final List<String> got = new ArrayList<>();
        // Implements both callback interfaces so one object serves both parameters; each method
        // appends to the captured list.
        class Answer implements WXCacheCallback, WXAsyncUpdateCallback {
            public void onSuccess(String key, String template, String source, long loadTime) {
                got.add(source + ":" + template);
            }

            public void onFail(String key, String code, String message) {
                got.add("fail " + code);
            }

            public void onUpdateSuccess(String key, String template) {
                got.add("update:" + template);
            }

            public void onUpdateFail(String key, String reason) {
                got.add("updateFail " + reason);
            }
        }
        Answer answer = new Answer();
        CacheManager.getInstance().getTemplateFromCache(app, alias, answer, answer);
        // Returns as soon as the asked count is reached; answers that arrive later are not waited
        // for.
        WeexTestSupport.waitUntil(() -> got.size() >= answers);
        return got;
    }

    @Test
    public void templateComesFromNetworkThenMemoryThenDisk() {
        // First request downloads (network), the second is served from memory, and after
        // resetCache the same template comes from disk.
        assertEquals(asList("network:// cache v1"), load("CachePage", 1));
        assertEquals(asList("memory:// cache v1"), load("CachePage", 1));
        WeexTestSupport.resetCache();
        assertEquals(asList("disk:// cache v1"), load("CachePage", 1));
    }

    @Test
    public void pageConfigSurvivesRestartAndNamesOnlyItsPages() {
        // Added after class setup, so it only shows up once syncWXVConfig has fetched again; its
        // h5Url is still read back after resetCache.
        backend.page("LatePage", "1", "// late", "https://h5.example/late");
        CacheManager.syncWXVConfig(app);
        WeexTestSupport.waitUntil(() -> CacheManager.getPageConfig(app, "LatePage") != null);
        WeexTestSupport.resetCache();
        assertEquals("https://h5.example/late", CacheManager.getPageConfig(app, "LatePage").getString("h5Url"));
        assertNull(CacheManager.getPageConfig(app, "NotAPage"));
    }

    @Test
    public void unknownAliasAndFailedDownloadEndInOnFail() {
        // An unknown alias fails with code "-1"; a configured page whose bundle is missing fails
        // with "-2".
        assertEquals(asList("fail -1"), load("NotAPage", 1));
        assertEquals(asList("fail -2"), load("NoBundle", 1));
    }
}
