package com.fenvolin.jalbelor.weex.extend.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.WeexTestSupport.Backend;
import com.fenvolin.jalbelor.weex.WeexTestSupport.RecordingCallback;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.lib.weex.cache.CacheManager;
import com.taobao.weex.WXSDKInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


/** A host page for JS calls: the alias LAHomePage opened through the router, rendered, and its Weex instance. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostPageTestBase {
    protected static Backend backend;
    protected Application app;
    protected ActivityController<WeexDefaultActivity> page;
    protected WXSDKInstance instance;
    protected final RecordingCallback ok = new RecordingCallback();
    protected final RecordingCallback fail = new RecordingCallback();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start().page("LAHomePage", "1", "// page", "https://h5.example/home");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeexTestSupport.resetCache();
        WeexTestSupport.waitUntil(() -> CacheManager.getPageConfig(app, "LAHomePage") != null);
        KDRouter.activity("LAHomePage").action(app);
        page = Robolectric.buildActivity(WeexDefaultActivity.class, next()).setup();
        ViewGroup box = page.get().findViewById(R.id.weex_default_container);
        WeexTestSupport.waitUntil(() -> box.getChildCount() > 0);
        instance = ReflectionHelpers.getField(page.get(), "mInstance");
    }

    /** What the page's script does: a module method call on the page's instance. */
    protected Object call(String module, String method, Object... args) {
        return instance.callModuleMethod(module, method, args);
    }

    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The last started page: its class's simple name, then the extras named. */
    protected String started(String... extras) {
        Intent intent = next();
        StringBuilder text = new StringBuilder(intent.getComponent().getClassName().replaceAll(".*[.$]", ""));
        for (String extra : extras) {
            text.append(' ').append(intent.getExtras().get(extra));
        }
        return text.toString();
    }

    /** The page started for a result with this intent finishes. */
    protected void answer(Intent started, int resultCode, Intent data) {
        shadowOf(page.get()).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(RecordingCallback callback, int count) {
        WeexTestSupport.waitUntil(() -> callback.results.size() >= count);
    }

    /** JSON written with single quotes. */
    protected static JSONObject json(String text) {
        return JSON.parseObject(text.replace('\'', '"'));
    }
}
