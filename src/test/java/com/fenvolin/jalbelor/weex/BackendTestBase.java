package com.fenvolin.jalbelor.weex;

import android.app.Application;

import com.fenvolin.jalbelor.weex.WeexTestSupport.Backend;
import com.qualator.lib.weex.cache.CacheManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A test against the local gateway and bundle host: a subclass names its pages in its own @BeforeClass
 * (run after this one's), and each test starts with a cleared cache once the app has synced their config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected static Backend backend;
    protected Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Before
    public void syncPageConfig() {
        app = RuntimeEnvironment.getApplication();
        WeexTestSupport.resetCache();
        List<String> names = backend.names();
        if (!names.isEmpty()) {
            WeexTestSupport.waitUntil(() -> names.stream().allMatch(name -> CacheManager.getPageConfig(app, name) != null));
        }
    }
}
