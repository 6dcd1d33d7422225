/*
 * Drives the page's JS modules as its script would, by calling them on the Weex instance of a
 * WeexDefaultActivity opened for LAHomePage. The main looper is idled after every call, so
 * dialogs, toasts, starts and callbacks posted to it are done before the asserts. Before each
 * test, NativeRoute is registered to the empty Page activity so routing calls have a native
 * target. Results are read from RecordingCallback lists, Robolectric shadows (started intents,
 * results, dialogs, toasts, logs), static recorders such as SendStatisticsLog.lastRecord, and the
 * instance's last event params. The test that changes jalbelor.release restores it.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.pay.PayActivity;
import com.fenvolin.jalbelor.scancode.ScanCodeActivity;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.WeexTestSupport.RecordingCallback;
import com.fenvolin.jalbelor.weex.ui.WDWeexStrategyFragment;
import com.fenvolin.jalbelor.weex.ui.WeexDefaultActivity;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.fenvolin.lib.design.widget.dialog.EditTextAlertDialog;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS modules of storage, modals, navigation, routing, services, home, logging and reports, called
 * the way a page's script calls them on the instance of an opened WeexDefaultActivity.
 */
public class PageModulesTest extends BackendTestBase {

    /**
     * A started intent for this class shows that a route resolved to the native page.
     */
    public static class Page extends Activity {
    }

    /**
     * Minimal dialog fragment whose dialog shows a plain text view; used to see how deep the share
     * modal's dismiss reaches into fragment managers.
     */
    public static class Sheet extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    private ActivityController<WeexDefaultActivity> controller;
    private WeexDefaultActivity activity;
    private WXSDKInstance instance;

    @BeforeClass
    public static void nameHomePage() {
        backend.page("LAHomePage", "1", "// home", "https://h5.example/home");
    }

    @Before
    public void openPage() {
        // Registered before the page opens, so every test's routing calls can find the route.
        KDRouter.register("NativeRoute", "native", Page.class, null);
        controller = WeexTestSupport.openPage("LAHomePage");
        activity = controller.get();
        instance = WeexTestSupport.instance(activity);
    }

    /**
     * Calls on the opened page's instance.
     */
    private void call(String module, String method, Object... args) {
        call(instance, module, method, args);
    }

    /**
     * Idling after the call runs the main thread work the module posted before the caller reads
     * its effects.
     */
    private static void call(WXSDKInstance on, String module, String method, Object... args) {
        on.callModuleMethod(module, method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * fastjson accepts unquoted keys and single-quoted strings, so the test JSON is written that
     * way without swapping quotes.
     */
    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /**
     * Turns extras into JSON so they compare directly with json(...) values.
     */
    private static JSONObject extras(Intent intent) {
        return BundleJsonConverter.toJson(intent.getExtras());
    }

    /**
     * Consumes the next started intent and fails unless it targets the expected class.
     */
    private Intent next(Class<?> expected) {
        Intent intent = WeexTestSupport.nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Consumes the page's next start for a result, which also carries the request code.
     */
    private IntentForResult forResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Clicks a button of the latest AlertDialog and idles so its callback runs; the dialog is
     * returned so the caller can check whether it is still showing.
     */
    private static Dialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Needs both the exact priority and the exact message.
     */
    private static boolean logged(String tag, int type, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == type && l.msg.equals(text));
    }

    @Test
    public void storageKeepsValuesInPluginPreferences() {
        RecordingCallback ok = new RecordingCallback();
        RecordingCallback error = new RecordingCallback();
        // The number 5 is stored as the string "5" in the preferences file named after the
        // plug-in's package.
        call("vStorage", "setStorage", json("{key:'name',data:5}"), ok, error);
        // The sync form takes the key and value directly, with no callbacks.
        call("vStorage", "setStorageSync", "city", "Hangzhou");
        SharedPreferences prefs = app.getSharedPreferences("com.fenvolin.jalbelor.weex", 0);
        assertEquals("5", prefs.getString("name", null));
        call("vStorage", "getStorageSync", "city", ok, error);
        // The answer goes to the ok callback as a map whose data entry holds the value.
        assertEquals("Hangzhou", ((Map<?, ?>) ok.last()).get("data"));
        call("vStorage", "removeStorage", "city");
        call("vStorage", "getStorage", "city", ok, error);
        // A removed key reads back as an empty string through ok, not through error.
        assertEquals("", ((Map<?, ?>) ok.last()).get("data"));
        call("vStorage", "getStorageInfoSync", ok);
        // The keys come back as the text "[name]", since city was removed.
        assertEquals("[name]", ((Map<?, ?>) ok.last()).get("keys"));
        call("vStorage", "clearStorageSync");
        // Nothing has reached the error callback up to here.
        assertTrue(prefs.getAll().isEmpty() && error.results.isEmpty());

        // An object without data is refused through the error callback.
        call("vStorage", "setStorage", json("{key:'name'}"), ok, error);
        assertEquals("params don't contain key or data", error.last());
        call("vStorage", "getStorage", "", ok, error);
        assertEquals("key is empty", error.last());
        // getAppConfig follows a dotted path through the app config and answers {result: value}.
        AppConfigAgent.setConfig(app, "{\"share\":{\"url_suffix\":\"?from=weex\"}}");
        call("vStorage", "getAppConfig", "share.url_suffix", ok);
        assertEquals(json("{result:'?from=weex'}"), ok.last());
    }

    @Test
    public void fullStoreRefusesWrites() {
        // 10 × 1024 × 1024 = 10,485,760 chars, the same size as the 10240 KB limit reported below.
        char[] text = new char[10 * 1024 * 1024];
        Arrays.fill(text, 'a');
        JSONObject big = new JSONObject();
        big.put("key", "big");
        big.put("data", new String(text));
        RecordingCallback ok = new RecordingCallback();
        RecordingCallback error = new RecordingCallback();
        call("vStorage", "setStorage", big, ok, error);
        File file = new File(app.getCacheDir().getParent(), "shared_prefs/com.fenvolin.jalbelor.weex.xml");
        // The file may not reach its final size at once, so the test waits until it holds at least
        // the text's length.
        WeexTestSupport.waitUntil(() -> file.length() >= text.length);

        // With the file at the limit, even a small write is refused.
        call("vStorage", "setStorage", json("{key:'more',data:1}"), ok, error);
        assertEquals("Space is full of file", error.last());
        call("vStorage", "getStorageInfo", ok);
        // currentSize is the file length in KB by integer division; limitSize is fixed at 10240
        // KB.
        assertEquals(file.length() / 1024, ((Map<?, ?>) ok.last()).get("currentSize"));
        assertEquals(10240L, ((Map<?, ?>) ok.last()).get("limitSize"));
    }

    @Test
    public void toastsShowMessageLongOverThreeAndMissingMessageOnlyLogs() {
        // A duration over 3 gives LENGTH_LONG, while 3 gives LENGTH_SHORT.
        call("vModal", "toast", json("{message:'Saved',duration:4}"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        call("wdModal", "toast", json("{message:'Done',duration:3}"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Without a message neither module shows a toast, so the count stays at two; at least one
        // of them logs the parse error.
        call("vModal", "toast", json("{duration:4}"));
        call("wdModal", "toast", json("{duration:4}"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(logged("weex", Log.ERROR, "[WXModalUIModule] toast param parse is null "));
    }

    @Test
    public void dialogsAnswerPressedButtonTitle() {
        RecordingCallback callback = new RecordingCallback();
        // The callback gets the title of the pressed button, here the okTitle.
        call("vModal", "alert", json("{message:'Hi',okTitle:'Got it'}"), callback);
        // Pressing a button also dismisses the dialog.
        assertFalse(press(AlertDialog.BUTTON_POSITIVE).isShowing());
        assertEquals("Got it", callback.last());
        call("vModal", "confirm", json("{message:'Sure?',okTitle:'Yes'}"), callback);
        press(AlertDialog.BUTTON_NEGATIVE);
        // No cancelTitle was given, so the answer is the default negative title.
        assertEquals("取消", callback.last());
        // The prompt starts with 'Al', and appending "ex" gives "Alex". The answer holds the
        // default positive title and the text typed.
        call("vModal", "prompt", json("{message:'Name?',default:'Al'}"), callback);
        ((EditTextAlertDialog) ShadowDialog.getLatestDialog()).getEditText().append("ex");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(json("{result:'确认',data:'Alex'}"), callback.last());

        call("wdModal", "confirm", json("{message:'Delete?',okTitle:'Delete'}"), callback);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("取消", callback.last());
        // A given cancelTitle is the result on a negative press, and the typed text is still
        // returned.
        call("wdModal", "prompt", json("{message:'Note',cancelTitle:'Skip'}"), callback);
        ((EditTextAlertDialog) ShadowDialog.getLatestDialog()).getEditText().setText("typed");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(json("{result:'Skip',data:'typed'}"), callback.last());
    }

    @Test
    public void dialogsStillShowingAreDismissedOnDestroy() {
        RecordingCallback callback = new RecordingCallback();
        call("vModal", "confirm", json("{message:'Leave?'}"), callback);
        Dialog vDialog = ShadowDialog.getLatestDialog();
        call("wdModal", "alert", json("{message:'Bye'}"), callback);
        Dialog wdDialog = ShadowDialog.getLatestDialog();
        assertTrue(vDialog.isShowing() && wdDialog.isShowing());
        // Destroying the page dismisses both dialogs without calling the callback.
        controller.pause().stop().destroy();
        assertFalse(vDialog.isShowing() || wdDialog.isShowing());
        assertTrue(callback.results.isEmpty());
    }

    @Test
    public void loadingAndErrorReachHostPageElseVisibleFragment() {
        // vModal's loading and error calls act on the activity's own loading view and error view.
        call("vModal", "showLoading", json("{msg:'Wait',hideContent:true}"));
        assertEquals(View.VISIBLE, activity.getLoadingView().getVisibility());
        call("vModal", "hideLoading");
        assertEquals(View.GONE, activity.getLoadingView().getVisibility());
        call("vModal", "showError", "Oops");
        assertEquals("Oops", activity.getErrorView().getText().toString());
        call("vModal", "hideError");
        assertEquals(View.GONE, activity.getErrorView().getVisibility());
        // wdModal reaches the same views.
        call("wdModal", "showLoading", json("{msg:'Saving',cancelable:true}"));
        assertEquals(View.VISIBLE, activity.getLoadingView().getVisibility());
        call("wdModal", "hideLoading");
        assertEquals(View.GONE, activity.getLoadingView().getVisibility());
        call("wdModal", "showError", "Failed");
        assertEquals("Failed", activity.getErrorView().getText().toString());

        // WDWeexStrategyFragment in a plain FragmentActivity: calls on its own instance reach the
        // fragment's error view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WDWeexStrategyFragment fragment = new WDWeexStrategyFragment();
        // commitNow creates the fragment at once, so its mInstance exists before instance() reads
        // it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        call(WeexTestSupport.instance(fragment), "vModal", "showError", "Offline");
        assertEquals(View.VISIBLE, fragment.getErrorView().getVisibility());
        assertEquals("Offline", fragment.getErrorView().getText().toString());
    }

    @Test
    public void rightMenuShowsItemsAndClicksFireMenuCallback() {
        RecordingCallback callback = new RecordingCallback();
        // A type 1 item becomes an action button with its icon looked up by name; a type 0 item
        // goes to the overflow with no icon.
        call("vNavigationBar", "setNavBarRightMenu",
                JSON.parseArray("[{name:'More',type:0},{name:'Share',type:1,icon:'WDIMG_ORG_post_share'}]"), callback);
        Menu menu = activity.getTopbar().getMenu();
        MenuItemImpl more = (MenuItemImpl) menu.getItem(0);
        MenuItemImpl share = (MenuItemImpl) menu.getItem(1);
        assertEquals(2, menu.size());
        assertTrue(share.requiresActionButton() && !more.requiresActionButton() && more.getIcon() == null);
        // The icon name resolves to the plug-in's own drawable.
        assertEquals(R.drawable.wx_share_icon, shadowOf(share.getIcon()).getCreatedFromResId());
        // Each tap fires a Menu_Callback event with the item's name and index and calls the
        // callback keeping it alive. Two taps give keptAlive 2 and matching params.
        share.invoke();
        share.invoke();
        assertEquals(json("{name:'Share',index:1}"), instance.getLastEventParams("Menu_Callback"));
        assertEquals(instance.getLastEventParams("Menu_Callback"), callback.last());
        assertEquals(2, callback.keptAlive);
        // clearNavRightMenu removes every item.
        call("vNavigationBar", "clearNavRightMenu");
        assertEquals(0, menu.size());
    }

    @Test
    public void navBarTitleVisibilityAndBackgroundChangeTopBar() {
        call("vNavigationBar", "setNavBarName", "Orders");
        assertEquals("Orders", activity.getTopbar().getTitle().toString());
        call("vNavigationBar", "showNavBar", false);
        assertEquals(View.GONE, activity.getTopbar().getVisibility());
        call("vNavigationBar", "showNavBar", true);
        assertEquals(View.VISIBLE, activity.getTopbar().getVisibility());
        // The hex string is parsed into the top bar's background colour.
        call("vNavigationBar", "setNavBarBackground", "#ff0000");
        assertEquals(Color.RED, ((ColorDrawable) activity.getTopbar().getBackground()).getColor());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WDWeexStrategyFragment fragment = new WDWeexStrategyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        call(WeexTestSupport.instance(fragment), "vNavigationBar", "setNavBarBackground", "#00ff00");

        RecordingCallback callback = new RecordingCallback();
        // wdNavigator answers through the callback: WX_SUCCESS for a title, WX_FAILED for an empty
        // one.
        call("wdNavigator", "setNavBarTitle", "Bills", callback);
        assertEquals("WX_SUCCESS", callback.last());
        assertEquals("Bills", activity.getTopbar().getTitle().toString());
        call("wdNavigator", "setNavBarTitle", "", callback);
        assertEquals("WX_FAILED", callback.last());
    }

    @Test
    public void navigateToRoutesAndPageResultReachesKeptCallback() {
        RecordingCallback callback = new RecordingCallback();
        // Starts NativeRoute for a result, with the params object as extras.
        call("vRouter", "navigateTo", "NativeRoute", json("{id:'7'}"), callback);
        IntentForResult started = forResult();
        assertEquals(json("{id:'7'}"), extras(started.intent));
        // The result reaches the same callback, kept alive, with the result extras as a map.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "blue"));
        assertEquals(1, callback.keptAlive);
        assertEquals("blue", ((Map<?, ?>) callback.last()).get("picked"));
    }

    @Test
    public void redirectToRoutesThenFinishes() {
        // redirectTo starts the route with its params, then finishes the current page.
        call("vRouter", "redirectTo", "NativeRoute", json("{id:'8'}"), null);
        assertEquals("8", next(Page.class).getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popWithDataSetsResultOkAndFinishes() {
        // The object under ndata becomes the result extras, with RESULT_OK, before the page
        // finishes.
        call("vRouter", "pop", json("{ndata:{id:'9'}}"), null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(json("{id:'9'}"), extras(shadowOf(activity).getResultIntent()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushOpensBridgePagesRoutesAndWebPages() {
        call("vRouter", "push", "kdbridge://page/NativeRoute?param=" + Uri.encode("{\"id\":\"1\"}"), null);
        assertEquals("1", next(Page.class).getStringExtra("id"));
        String web = "https://m.example/a?b=1";
        // For the webView route the url inside param is itself encoded, so it is encoded twice and
        // must come out as the original.
        call("vRouter", "push", "kdbridge://page/webView?param=" + Uri.encode("{\"url\":\"" + Uri.encode(web) + "\"}"), null);
        assertEquals(web, next(WebPageActivity.class).getStringExtra("url"));

        // An https url whose v_pn names a registered route opens that route, and id=2 reaches the
        // extras.
        call("vRouter", "push", "https://m.example/p?v_pn=NativeRoute&id=2", null);
        assertEquals("2", next(Page.class).getStringExtra("id"));
        // Only one page was started for that url.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // An unknown v_pn or none at all falls back to a web page with the full url.
        for (String url : new String[]{"https://m.example/p?v_pn=NoSuchPage", "https://m.example/plain"}) {
            call("vRouter", "push", url, null);
            assertEquals(url, next(WebPageActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void pushScanServiceAsksCameraThenOpensScanPage() {
        // The scan service asks for the camera first. Robolectric records the request as a started
        // intent with the REQUEST_PERMISSIONS action, and no scan page starts yet.
        call("vRouter", "push", "kdbridge://service/UNIScanCodeService", null);
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", WeexTestSupport.nextStarted().getAction());
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(app).grantPermissions(camera);
        // Granting and delivering the result with WDPermission's request code lets the module go
        // on. It starts ScanCodeActivity for result code 123 with type 3 and a fixed source.
        activity.onRequestPermissionsResult(WDPermission.REQUEST_CODE, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult scan = forResult();
        assertEquals(123, scan.requestCode);
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(json("{type:3,source:'首页'}"), extras(scan.intent));
    }

    @Test
    public void openPageOpensNativeWeexAndWebPages() {
        RecordingCallback ok = new RecordingCallback();
        RecordingCallback error = new RecordingCallback();
        // Without pageType, pageName is a native route, and pageParams arrive as one JSON string
        // extra named params.
        call("wdNavigator", "openPage", json("{pageName:'NativeRoute',pageParams:{id:3}}"), ok, error);
        assertEquals("{\"id\":3}", next(Page.class).getStringExtra("params"));
        // weexPage opens WeexDefaultActivity with pageName and params extras.
        call("wdNavigator", "openPage", json("{pageType:'weexPage',pageName:'LAHomePage',pageParams:{id:3}}"), ok, error);
        Intent weex = next(WeexDefaultActivity.class);
        assertEquals("LAHomePage", weex.getStringExtra("pageName"));
        assertEquals("{\"id\":3}", weex.getStringExtra("params"));
        // webPage takes its url from pageParams.
        call("wdNavigator", "openPage", json("{pageType:'webPage',pageParams:{url:'https://m.example/w'}}"), ok, error);
        assertEquals("https://m.example/w", next(WebPageActivity.class).getStringExtra("url"));
        // Each of the three opens answered ok, the last with WX_SUCCESS.
        assertEquals(3, ok.results.size());
        assertEquals(json("{result:'WX_SUCCESS'}"), ok.last());

        // An unknown pageType fails with a message and starts nothing.
        call("wdNavigator", "openPage", json("{pageType:'miniApp',pageName:'NativeRoute'}"), ok, error);
        assertEquals(json("{result:'WX_FAILED',message:'Open page failed.'}"), error.last());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void openPageForResultUsesRequestCodesAndResultFiresEvent() {
        RecordingCallback ok = new RecordingCallback();
        RecordingCallback error = new RecordingCallback();
        // pageReqCode becomes the request code; the weexPage call below has none and gets
        // DEFAULT_REQ_CODE.
        call("wdNavigator", "openPageForResult", json("{pageName:'NativeRoute',pageReqCode:7,pageParams:{id:3}}"), ok, error);
        IntentForResult nativePage = forResult();
        assertEquals(7, nativePage.requestCode);
        assertEquals("{\"id\":3}", nativePage.intent.getStringExtra("params"));
        call("wdNavigator", "openPageForResult", json("{pageType:'weexPage',pageName:'LAHomePage'}"), ok, error);
        IntentForResult weex = forResult();
        assertEquals(WDNavigatorModule.DEFAULT_REQ_CODE, weex.requestCode);
        assertEquals("LAHomePage", weex.intent.getStringExtra("pageName"));
        call("wdNavigator", "openPageForResult", json("{pageType:'webPage',pageName:'w',pageParams:{url:'https://m.example/w'}}"), ok, error);
        assertEquals("https://m.example/w", forResult().intent.getStringExtra("url"));
        assertEquals(3, ok.results.size());
        call("wdNavigator", "openPageForResult", json("{pageType:'miniApp',pageName:'w'}"), ok, error);
        assertEquals("WX_FAILED", ((JSONObject) error.last()).getString("result"));

        // The native page's result fires onPageResultEvent with the request code, the result code
        // (-1 is RESULT_OK) and the result extras merged into one object.
        shadowOf(activity).receiveResult(nativePage.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "x"));
        assertEquals(json("{pageReqCode:7,pageResCode:-1,picked:'x'}"), instance.getLastEventParams("onPageResultEvent"));
    }

    @Test
    public void closeSetsResultAndFinishes() {
        RecordingCallback ok = new RecordingCallback();
        // pageResCode -1 is RESULT_OK. pageParams go back as a JSON string extra named params, and
        // ok gets an empty object.
        call("wdNavigator", "close", json("{pageResCode:-1,pageParams:{id:3}}"), ok, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"id\":3}", shadowOf(activity).getResultIntent().getStringExtra("params"));
        assertTrue(activity.isFinishing());
        assertEquals(new JSONObject(), ok.last());
    }

    @Test
    public void servicesAnswerStatusOneWithResultAndZeroOnException() {
        // EchoService answers with its own route intent's extras, so the params come straight
        // back.
        KDRouter.registerService("EchoService", (context, routeIntent, cb) -> cb.onResult(routeIntent, 0, routeIntent.getExtras()));
        RecordingCallback callback = new RecordingCallback();
        // UNIPayService starts PayActivity for a result, with the params as extras.
        call("vService", "callService", json("{serviceName:'UNIPayService',params:{amount:5}}"), callback);
        IntentForResult pay = forResult();
        assertEquals(json("{amount:5}"), extras(pay.intent));
        // PayActivity finishes as soon as it is created. Its result is passed back by hand, and
        // the callback gets status 1 with data {paid:false}.
        Activity payPage = Robolectric.buildActivity(PayActivity.class, pay.intent).create().get();
        assertTrue(payPage.isFinishing());
        shadowOf(activity).receiveResult(pay.intent, shadowOf(payPage).getResultCode(), shadowOf(payPage).getResultIntent());
        assertEquals(json("{status:1,data:{paid:false}}"), callback.last());

        call("vService", "callService", json("{serviceName:'EchoService',params:{q:'x'}}"), callback);
        assertEquals(json("{status:1,data:{q:'x'}}"), callback.last());
        // An unregistered service answers status 0 with a fixed failure text.
        call("vService", "callService", json("{serviceName:'MissingService'}"), callback);
        assertEquals(json("{status:0,data:'调用失败'}"), callback.last());
    }

    @Test
    public void showPopupBroadcastsEachDialogWithItsExtras() {
        // Each row holds the popup key, its params and the action suffix of the local broadcast it
        // should send.
        String[][] cases = {{"deactive_shop", "{status:2,shop:'s1'}", "deactivation.shop"},
            {"tip_msg", "{message:'Hi'}", "tipmsg"}, {"bank_status", "{bankCardStatus:1,orderNum:4}", "bankcard"},
            {"allege", "{punishId:'p1',risk_type:'r',appealUrl:'u'}", "allege"}};
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String[] c : cases) {
            // One receiver listens for all four actions.
            filter.addAction("com.fenvolin.jalbelor.action.dialog." + c[2]);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        RecordingCallback callback = new RecordingCallback();
        for (int i = 0; i < cases.length; i++) {
            call("vHomeModule", "showPopup", json("{key:'" + cases[i][0] + "',params:" + cases[i][1] + "}"), callback);
            assertEquals("com.fenvolin.jalbelor.action.dialog." + cases[i][2], received.get(i).getAction());
            JSONObject extras = extras(received.get(i));
            // Only the allege case carries an extra mAllegeUrl copied from appealUrl. After
            // removing it, the extras must equal the params exactly.
            assertEquals(i == 3 ? "u" : null, extras.remove("mAllegeUrl"));
            assertEquals(json(cases[i][1]), extras);
        }
        // Null params answer an error text and send no broadcast, so the count stays at four.
        call("vHomeModule", "showPopup", null, callback);
        assertEquals("params is null", callback.last());
        assertEquals(4, received.size());
    }

    @Test
    public void imUnreadCountAndImPageWithStoredShop() {
        IMChatGroupManager.getInstance().setUnreadCount(42L, 3);
        RecordingCallback callback = new RecordingCallback();
        // The unread count set for group 42 comes back as {count:3}.
        call("vHomeModule", "getIMUnreadCount", json("{imGid:42}"), callback);
        assertEquals(json("{count:3}"), callback.last());

        // The shop id in account storage becomes seller_id, imGid becomes the long key_to_userid,
        // and the chat type is 1.
        SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).putString("sp_key_unit_account_shopId", "shop9");
        call("vHomeModule", "openIMPage", json("{imGid:42,pageName:'NativeRoute'}"));
        Intent chat = next(Page.class);
        assertEquals("shop9", chat.getStringExtra("seller_id"));
        assertEquals(42L, chat.getLongExtra("key_to_userid", 0));
        assertEquals(1, chat.getIntExtra("key_chat_type", 0));
    }

    @Test
    public void shareModalDismissesDialogsOneChildLevelDeep() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment holder = new Fragment();
        Fragment inner = new Fragment();
        // Builds three levels: a dialog in the activity's manager, one in holder's child manager
        // and one in inner's child manager.
        fm.beginTransaction().add(holder, "holder").commitNow();
        holder.getChildFragmentManager().beginTransaction().add(inner, "inner").commitNow();
        Sheet top = new Sheet();
        Sheet child = new Sheet();
        Sheet grandChild = new Sheet();
        top.show(fm, "top");
        child.show(holder.getChildFragmentManager(), "child");
        grandChild.show(inner.getChildFragmentManager(), "grandChild");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.getDialog().isShowing() && child.getDialog().isShowing());

        // dismiss removes the top level and one child level; the grandchild's dialog stays up.
        call("vShareModal", "dismiss");
        assertFalse(top.isAdded() || child.isAdded());
        assertTrue(grandChild.getDialog().isShowing());
    }

    @Test
    public void loggersAndTraceWriteTheirLines() {
        // vLogger's d logs at DEBUG and wdLogger's e at ERROR, both under "weex-plugin".
        call("vLogger", "d", "page shown");
        call("wdLogger", "e", "page broke");
        assertTrue(logged("weex-plugin", Log.DEBUG, "page shown"));
        assertTrue(logged("weex-plugin", Log.ERROR, "page broke"));
        // traceEvent writes "weex category.name [params]" at INFO under "report", where the map
        // prints as {step=1}.
        call("wdTrace", "traceEvent", "order", "pay", new HashMap<>(json("{step:'1'}")));
        assertTrue(logged("report", Log.INFO, "weex order.pay [{step=1}]"));
    }

    @Test
    public void statisticAndReportModulesSendUserLogsInOrder() {
        call("wdStatistic", "sendUserLog", json("{do:'tap',dotype:'btn',doid:'7',themeid:'t1',source:'home'}"));
        // The record holds do, dotype, doid, themeid and source, then two false flags.
        assertEquals(Arrays.asList("tap", "btn", "7", "t1", "home", "false", "false"), SendStatisticsLog.lastRecord);
        JSONObject param = json("{doDes:'view',dotype:'card',doid:'8',themeid:'t2',source:'feed',page:'list'}");
        // reportLog reads doDes where sendUserLog reads do; page does not appear in its record.
        call("vReport", "reportLog", param);
        assertEquals(Arrays.asList("view", "card", "8", "t2", "feed", "false", "false"), SendStatisticsLog.lastRecord);
        // Each event sends its event id, then "weex", then the fields including page.
        String[][] events = {{"reportExposureEvent", "2201"}, {"reportClickEvent", "2101"}, {"sendBrowseEvent", "2001"}};
        for (String[] event : events) {
            call("vReport", event[0], param);
            assertEquals(Arrays.asList(event[1], "weex", "view", "card", "8", "t2", "feed", "list", "false", "false"),
                    SendStatisticsLog.lastRecord);
        }
    }

    @Test
    public void reportEventAndSpiderLogReportInReleaseOnlySkipping2001() {
        // Saved so the finally block can restore or clear it for the other tests.
        String release = System.getProperty("jalbelor.release");
        HashMap<String, Object> h5 = new HashMap<>(json("{spma:'a',spmb:'b'}"));
        HashMap<String, Object> event = new HashMap<>(json("{name:'tap'}"));
        try {
            // false runs first because ShadowLog keeps earlier lines; checking false after true
            // would still see the true round's logs.
            for (String value : new String[]{"false", "true"}) {
                System.setProperty("jalbelor.release", value);
                // reportEvent's data is logged as JSON text, while the spider log prints the
                // eventId map's toString.
                call("vReport", "reportEvent", "pay_fail", json("{code:3}"));
                call("vReport", "reportSpiderLog", h5, event, new HashMap<>(json("{eventId:'3001'}")));
                call("vReport", "reportSpiderLog", h5, event, new HashMap<>(json("{eventId:'2001'}")));
                assertEquals(value.equals("true"), logged("report", Log.INFO, "weex pay_fail [{\"code\":3}]"));
                assertEquals(value.equals("true"), logged("report", Log.INFO, "weex 3001 [{eventId=3001}]"));
            }
            // Event 2001 is never logged, not even in release.
            assertFalse(ShadowLog.getLogsForTag("report").stream().anyMatch(l -> l.msg.startsWith("weex 2001")));
        } finally {
            if (release == null) {
                System.clearProperty("jalbelor.release");
            } else {
                System.setProperty("jalbelor.release", release);
            }
        }
    }
}
