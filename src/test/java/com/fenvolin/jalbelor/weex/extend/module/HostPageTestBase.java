package com.fenvolin.jalbelor.weex.extend.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.WeexTestSupport.RecordingCallback;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;

/** A host page for JS calls: the alias LAHomePage opened through the router, rendered, and its Weex instance. */
public abstract class HostPageTestBase extends BackendTestBase {
    protected ActivityController<WeexDefaultActivity> page;
    protected WXSDKInstance instance;
    protected final RecordingCallback ok = new RecordingCallback();
    protected final RecordingCallback fail = new RecordingCallback();

    @BeforeClass
    public static void nameHomePage() {
        backend.page("LAHomePage", "1", "// page", "https://h5.example/home");
    }

    @Before
    public void openPage() {
        page = WeexTestSupport.openPage("LAHomePage");
        instance = WeexTestSupport.instance(page.get());
    }

    /** What the page's script does: a module method call on the page's instance. */
    protected Object call(String module, String method, Object... args) {
        return instance.callModuleMethod(module, method, args);
    }

    protected Intent next() {
        return WeexTestSupport.nextStarted();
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
