/*
 * Switches the plug-in between release and debug builds through the jalbelor.release system
 * property, re-running the plug-in app's onCreateWhenInit, then raises JS exceptions on a rendered
 * JsPage instance. In the release build each exception is reported under "weex js_exception". Only
 * the render-runtime error makes the failing activity finish and start WebPageActivity, while a
 * second activity on the same alias is left alone. In the debug build nothing is reported or
 * finished, and the exception info is only logged under the "weex" tag. The @After step clears the
 * property and initialises again, so later tests get the default build.
 */
package com.qualator.lib.weex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.host.HostApplication;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** A page's JS exception: reported and broadcast to the matching page in a release build, only logged in a debug build. */
public class JSExceptionAdapterTest extends BackendTestBase {

    @BeforeClass
    public static void namePage() {
        backend.page("JsPage", "1", "// js", "https://h5.example/js");
    }

    @After
    public void restoreBuild() {
        System.clearProperty("jalbelor.release");
        ((HostApplication) app).getPluginApp().onCreateWhenInit();
    }

    /** The plug-in started as a release or a debug build. */
    private void build(boolean release) {
        // The property is set before onCreateWhenInit runs again, so this initialisation reads the
        // chosen build.
        System.setProperty("jalbelor.release", String.valueOf(release));
        ((HostApplication) app).getPluginApp().onCreateWhenInit();
    }

    private WeexDefaultActivity open() {
        Intent intent = new Intent(app, WeexDefaultActivity.class).putExtra("pageAlias", "JsPage").putExtra("params", "{}");
        return WeexTestSupport.render(intent).get();
    }

    private static long reports(String part) {
        return ShadowLog.getLogsForTag("report").stream().filter(item -> item.msg.contains(part)).count();
    }

    @Test
    public void releaseBuildReportsAndDowngradesOnlyTheMatchingPage() throws Exception {
        build(true);
        WeexDefaultActivity failing = open();
        WeexDefaultActivity other = open();
        WXSDKInstance instance = WeexTestSupport.instance(failing);
        // Bridge and execute errors are reported but do not downgrade; the main looper is idled so
        // that posted work has run before the counts.
        instance.onJSException(WXErrorCode.WX_KEY_EXCEPTION_WXBRIDGE, "callNative", "bridge down");
        instance.onJSException(WXErrorCode.WX_ERR_JS_EXECUTE, "execute", "bad script");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reports("weex js_exception"));
        assertFalse(failing.isFinishing());

        // Only this runtime error finishes the failing page. The other activity shows the same
        // alias yet starts nothing, so the downgrade follows the instance, not the alias.
        instance.onJSException(WXErrorCode.WX_RENDER_ERR_JS_RUNTIME, "render", "undefined is not a function");
        WeexTestSupport.waitUntil(failing::isFinishing);
        assertEquals(3, reports("weex js_exception"));
        Intent web = shadowOf(failing).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void debugBuildOnlyLogs() throws Exception {
        build(false);
        WeexDefaultActivity activity = open();
        WeexTestSupport.instance(activity).onJSException(WXErrorCode.WX_RENDER_ERR_JS_RUNTIME, "render", "undefined is not a function");
        // Idled for the same reason as in the release test: anything posted must have run before
        // asserting that nothing happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reports("weex js_exception"));
        assertFalse(activity.isFinishing());
        // The debug build logs the exception info's toString, which begins with
        // "WXJSExceptionInfo{".
        assertTrue(ShadowLog.getLogsForTag("weex").stream()
                .anyMatch(item -> item.msg.startsWith("WXJSExceptionInfo{") && item.msg.contains("undefined is not")));
    }
}
