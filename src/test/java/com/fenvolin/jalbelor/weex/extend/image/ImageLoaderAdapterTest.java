/*
 * Checks the image adapter the Weex engine holds after the plug-in's start. Loads go through
 * ImageHunter, whose static loads list records each source it is asked for. Before each test a
 * fresh strategy is made whose listener records "url result" in heard, a plain Activity is set up
 * as the views' context, and loads is cleared. The served PNG lets network loads succeed. The
 * tests cover protocol-relative and file urls, empty urls, the view size and activity checks, and
 * the wxpreset placeholder with its fallback.
 */
package com.fenvolin.jalbelor.weex.extend.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.qualator.lib.imagehunter.ImageHunter;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The image adapter the plug-in gives the Weex engine, loading through the ImageHunter stand-in. */
public class ImageLoaderAdapterTest extends BackendTestBase {

    @BeforeClass
    public static void serveImages() throws Exception {
        // The plug-in's own icon is read from the source tree by a path relative to the working
        // directory and served as the image body.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/wx_share_icon.png"));
        backend.replies.put("/img.png", new MockResponse().setBody(new Buffer().write(png)));
        // A second key is needed for the query form, because the dispatcher looks up the whole
        // request path, query included.
        backend.replies.put("/img.png?wxpreset=wx_home_bg", new MockResponse().setBody(new Buffer().write(png)));
    }

    /**
     * Each entry is the url the listener was given, a space, then its success flag.
     */
    private final List<String> heard = new ArrayList<>();
    private IWXImgLoaderAdapter adapter;
    private WXImageStrategy strategy;
    private Activity activity;

    @Before
    public void setUp() {
        adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        strategy = new WXImageStrategy();
        strategy.setImageListener((url, view, result, extra) -> heard.add(url + " " + result));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loads is static, so without clearing it would carry entries from earlier tests.
        ImageHunter.loads.clear();
    }

    /**
     * Sets fixed layout params on the view; the adapter's size check reads them, as the size test
     * shows.
     */
    private static ImageView view(Context context, int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    private void load(String url, ImageView view) {
        adapter.setImage(url, view, WXImageQuality.NORMAL, strategy);
    }

    @Test
    public void protocolRelativeUrlLoadsOverHttp() {
        // Cuts "http:" off the server url, leaving a url that starts with "//".
        String url = backend.url("/img.png").substring("http:".length());
        ImageView view = view(activity, 100, 100);
        load(url, view);
        WeexTestSupport.waitUntil(() -> !heard.isEmpty());
        // The adapter loads with "http:" put back in front, while the listener hears the url
        // exactly as given.
        assertEquals(Collections.singletonList("http:" + url), ImageHunter.loads);
        assertEquals(Collections.singletonList(url + " true"), heard);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void fileUrlLoadsFromAssets() {
        load("file://img/a.png", view(activity, 100, 100));
        assertEquals(Collections.singletonList("file:///android_asset/img/a.png"), ImageHunter.loads);
        assertEquals(Collections.singletonList("file://img/a.png false"), heard);
    }

    @Test
    public void emptyUrlClearsAndOnlyFixedSizeViewsOfLiveActivitiesLoad() {
        ImageView shown = view(activity, 100, 100);
        shown.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The empty url clears the view: the drawable is still a BitmapDrawable but has no bitmap,
        // and neither a load nor a listener call happens.
        load("", shown);
        assertNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

        String url = backend.url("/img.png");
        // A WRAP_CONTENT width and a zero height are both refused. After finish, even a 100 × 100
        // view is refused, so all three calls leave loads and heard empty.
        load(url, view(activity, ViewGroup.LayoutParams.WRAP_CONTENT, 100));
        load(url, view(activity, 100, 0));
        activity.finish();
        load(url, view(activity, 100, 100));
        assertEquals(Collections.emptyList(), ImageHunter.loads);
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void presetShowsHomeBackgroundFirstAndLoadsUrlWhenItFails() {
        // The wxpreset query names a drawable that is shown before the url.
        String url = backend.url("/img.png") + "?wxpreset=wx_home_bg";
        ImageView view = view(activity, 100, 100);
        load(url, view);
        // When the preset loads, only the resource is recorded and the url is not fetched; the
        // listener still reports the full url as true.
        assertEquals(Collections.singletonList("res:" + R.drawable.wx_home_bg), ImageHunter.loads);
        assertEquals(Collections.singletonList(url + " true"), heard);
        assertNotNull(view.getDrawable());

        // a context without the plug-in's resources: the preset fails, then the url loads
        ImageHunter.loads.clear();
        heard.clear();
        // Resources.getSystem() lacks the plug-in's drawables, so the preset cannot load from this
        // context.
        Context bare = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        };
        load(url, view(bare, 100, 100));
        // Two results are expected: the failed preset, then the network load.
        WeexTestSupport.waitUntil(() -> heard.size() >= 2);
        // The preset is always tried first and the url only after it fails.
        assertEquals(Arrays.asList("res:" + R.drawable.wx_home_bg, url), ImageHunter.loads);
        assertEquals(Arrays.asList(url + " false", url + " true"), heard);
    }
}
