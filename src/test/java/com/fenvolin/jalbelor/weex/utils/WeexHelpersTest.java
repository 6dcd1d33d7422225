/*
 * Calls the static helpers WeexJumpHelper, UriQueryParser, FileSizeUtil and WeexPreferences from a
 * host page supplied by HostPageTestBase, and checks what they start and return. Started
 * activities are read back as the simple class name followed by the named extras. For degrade2Ex,
 * a native page registered with KDRouter under the alias plus "_Native" is chosen ahead of
 * WebPageActivity, which gets the params appended to the H5 URL. The remaining tests cover query
 * decoding, byte sizes of a file and a folder, and preferences stored as strings.
 */
package com.fenvolin.jalbelor.weex.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.extend.module.HostPageTestBase;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.lib.weex.cache.CacheManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Helpers other plug-ins call: jumps and downgrades, query parsing, file sizes, preferences. */
public class WeexHelpersTest extends HostPageTestBase {

    /**
     * Empty activity used only as the native target that degrade2Ex should start.
     */
    public static class NativePage extends Activity {
    }

    @BeforeClass
    public static void configPage() {
        backend.page("ConfiguredPage", "1", "// cfg", "https://h5.example/cfg");
    }

    @Test
    public void routerCenterOpensTheNamedPageForResultWithItsParams() {
        // A JSON object as the third argument starts WeexDefaultActivity for result; each JSON
        // entry becomes an extra beside pageAlias, and the request code is REQUEST_CODE.
        WeexJumpHelper.routerCenter(page.get(), "LAHomePage", json("{'id':'7'}"));
        assertEquals("WeexDefaultActivity 7 LAHomePage", started("id", "pageAlias"));
        assertEquals(WeexJumpHelper.REQUEST_CODE, shadowOf(page.get()).getNextStartedActivityForResult().requestCode);
        // An empty alias returns false and starts nothing.
        assertFalse(WeexJumpHelper.routerCenter(page.get(), ""));
        assertNull(next());

        List<String> heard = new ArrayList<>();
        Bundle params = new Bundle();
        params.putString("id", "8");
        // This overload, with a Bundle and a callback id, returns true. Feeding back RESULT_OK
        // through answer fires only onSuccess, with the callback id and the result's extras.
        assertTrue(WeexJumpHelper.routerCenter(page.get(), "LAHomePage", params, "cb1", new IBoostbusService.JSBridgePageCallback() {
            public void onSuccess(String callbackId, Bundle bundle) {
                heard.add(callbackId + " ok " + bundle.getString("r"));
            }

            public void onError(String callbackId, int code, String message) {
                heard.add(callbackId + " error " + code);
            }

            public void onCancel(String callbackId) {
                heard.add(callbackId + " cancel");
            }
        }));
        Intent started = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals("8", started.getStringExtra("id"));
        answer(started, Activity.RESULT_OK, new Intent().putExtra("r", "done"));
        assertEquals(asList("cb1 ok done"), heard);
    }

    @Test
    public void degradeOpensTheNativePageElseTheWebPageWithParams() {
        WeexTestSupport.waitUntil(() -> CacheManager.getPageConfig(app, "ConfiguredPage") != null);
        // Native pages are registered under the alias plus "_Native"; the wait first makes sure
        // ConfiguredPage's config has synced.
        KDRouter.register("ConfiguredPage_Native", "native", NativePage.class, null);
        KDRouter.register("NativeOnlyPage_Native", "native", NativePage.class, null);
        // LAHomePage has no native page, so it falls back to WebPageActivity with {'a':'1'}
        // appended as ?a=1; null params leave the H5 URL bare.
        assertTrue(WeexJumpHelper.degrade2Ex(page.get(), "LAHomePage", json("{'a':'1'}"), "err"));
        assertEquals("WebPageActivity https://h5.example/home?a=1", started("url"));
        assertTrue(WeexJumpHelper.degrade2Ex(page.get(), "LAHomePage", null, "err"));
        assertEquals("WebPageActivity https://h5.example/home", started("url"));
        // ConfiguredPage has both an H5 URL and a native page, and the native page is chosen;
        // NativeOnlyPage has no config but still opens its native page.
        assertTrue(WeexJumpHelper.degrade2Ex(page.get(), "ConfiguredPage", json("{'b':'2'}"), "err"));
        assertEquals("NativePage 2", started("b"));
        assertTrue(WeexJumpHelper.degrade2Ex(page.get(), "NativeOnlyPage", json("{'b':'3'}"), "err"));
        assertEquals("NativePage 3", started("b"));
        // With neither a config nor a native page, degrade2Ex returns false and starts nothing.
        assertFalse(WeexJumpHelper.degrade2Ex(page.get(), "UnknownPage", null, "err"));
        assertNull(next());
        // checkNativePage is true only for a registered _Native name; checkWeexPage accepts the
        // configured alias and rejects the _Native name.
        assertEquals(asList(true, false, false, true, false), asList(WeexJumpHelper.checkNativePage("NativeOnlyPage_Native"),
                WeexJumpHelper.checkNativePage("LAHomePage"), WeexJumpHelper.checkNativePage("UnknownPage_Native"),
                WeexJumpHelper.checkWeexPage("LAHomePage"), WeexJumpHelper.checkWeexPage("NativeOnlyPage_Native")));
    }

    @Test
    public void queryParserDecodesPairsKeepsEmptyValuesAndSkipsEmptyKeys() {
        // Trace: a=1 gives "1"; b= and the bare c both give ""; the pair =z has an empty key and
        // is dropped; d is percent-decoded as UTF-8, with %20 as a space.
        assertEquals(json("{'a':'1','b':'','c':'','d':'你 好'}"), UriQueryParser.parseQuery(Uri.parse("x://h/p?a=1&b=&c&=z&d=%E4%BD%A0%20%E5%A5%BD")));
        // No query at all gives null, not an empty object.
        assertNull(UriQueryParser.parseQuery(Uri.parse("x://h/p")));
    }

    @Test
    public void fileSizeInUnitsSumsFoldersAndCreatesAMissingFile() throws Exception {
        File folder = new File(app.getFilesDir(), "sizes");
        new File(folder, "sub").mkdirs();
        // a holds 1536 bytes and sub/b 512, so the folder, counted with its subfolder, totals
        // 2048.
        String a = Files.write(new File(folder, "a").toPath(), new byte[1536]).toString();
        Files.write(new File(folder, "sub/b").toPath(), new byte[512]);
        String dir = folder.getPath();
        // Unit 1 gives bytes and unit 2 divides by 1024: 1536 gives 1.5 and 2048 gives 2.0; unit 5
        // gives 0.0.
        assertEquals(asList(1536.0, 1.5, 2048.0, 2.0, 0.0), asList(FileSizeUtil.getFileSize(a, 1), FileSizeUtil.getFileSize(a, 2),
                FileSizeUtil.getFileSize(dir, 1), FileSizeUtil.getFileSize(dir, 2), FileSizeUtil.getFileSize(dir, 5)));
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, yet the value must still come
        // back as 1.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5, FileSizeUtil.getFileSize(a, 2), 0);
        } finally {
            Locale.setDefault(locale);
        }
        File missing = new File(folder, "missing");
        // A missing path measures 0.0 and is created as an empty file along the way.
        assertEquals(0.0, FileSizeUtil.getFileSize(missing.getPath(), 3), 0);
        assertTrue(missing.isFile());
    }

    @Test
    public void preferencesKeepValuesAsStringsAndFallBackToTheDefault() {
        WeexPreferences.putLong(app, "t", 42L);
        WeexPreferences.putValue(app, "weex", "bad", "x1");
        WeexPreferences.putValue(app, "weex", "nul", null);
        WeexPreferences.putValue(app, "", "own", 7);
        // "weex" is also the file that the two-argument putLong and getLong use. An empty file
        // name on write and null on read both mean the package-named file. "x1" and null cannot be
        // read as longs and give the default -1.
        assertEquals(asList(42L, -1L, -1L, 7L), asList(WeexPreferences.getLong(app, "t", -1), WeexPreferences.getLong(app, "bad", -1),
                WeexPreferences.getLong(app, "nul", -1), WeexPreferences.getLong(app, null, "own", -1)));
        // Values are stored as strings, so raw getString reads "42" and "7".
        assertEquals(asList("42", "7"), asList(app.getSharedPreferences("weex", 0).getString("t", null),
                app.getSharedPreferences(app.getPackageName(), 0).getString("own", null)));
    }
}
