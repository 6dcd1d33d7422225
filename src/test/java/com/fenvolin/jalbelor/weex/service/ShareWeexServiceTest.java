/*
 * Checks the "share_weex" route service. Given a data JSON, it shows a WeexDialogFragment tagged
 * "share_weex_" plus the shareKey, rendering the ShareModal page with that data plus a type that
 * defaults to 1. backend.page controls whether the ShareModal bundle can be fetched: setUp gives
 * it a bundle, and degradedSheet removes it. Without a bundle, the service shows a
 * BottomSheetShareDialog on the activity instead. Each pick in that sheet records a ShareInfo in
 * ShareService.shared built from the downgrade fields, and the clipboard pick also shows a toast.
 */
package com.fenvolin.jalbelor.weex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.share.ShareService;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareType;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog;
import com.fenvolin.jalbelor.weex.BackendTestBase;
import com.fenvolin.jalbelor.weex.WeexTestSupport;
import com.fenvolin.jalbelor.weex.ui.WeexDialogFragment;
import com.fenvolin.lib.router.KDRouter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "share_weex" route service: the ShareModal Weex dialog, and the native sheet when that page degrades. */
public class ShareWeexServiceTest extends BackendTestBase {

    /**
     * The URL already has a query, so the clipboard pick appends &wfr=c to it.
     */
    private static final String JUMP = "https://h5.example/p?id=1";

    @BeforeClass
    public static void namePage() {
        // Registers the ShareModal alias with no bundle before any test. setUp gives it a bundle
        // for each test.
        backend.page("ShareModal", "1", null, null);
    }

    private BaseCompatActivity activity;

    @Before
    public void setUp() {
        backend.page("ShareModal", "1", "// share modal", null);
        activity = Robolectric.buildActivity(BaseCompatActivity.class).setup().get();
        // Clearing keeps ShareService.shared indices local to each test.
        ShareService.shared.clear();
    }

    private WeexDialogFragment share(Context context, String data, String shareKey) {
        // The fragment transaction runs only once the main looper is idled. The lookup uses the
        // shareKey in the tag, so null data looks for "share_weex_null".
        KDRouter.service("share_weex").putExtra("data", data).action(context);
        shadowOf(Looper.getMainLooper()).idle();
        return (WeexDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_weex_" + shareKey);
    }

    /** Opens the share route while the ShareModal bundle can't be fetched; returns the native sheet. */
    private BottomSheetShareDialog degradedSheet(Context context, String data, String shareKey) {
        // Removing the bundle makes the ShareModal fetch fail, which leads to the native sheet.
        backend.page("ShareModal", "1", null, null);
        share(context, data, shareKey);
        WeexTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetShareDialog);
        // After the fallback, no fragment stays under the share tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share_weex_" + shareKey));
        // The sheet is built on the activity even when the route was started from the application
        // context.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        return (BottomSheetShareDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareRouteOpensShareModalDialog() {
        WeexDialogFragment dialog = share(activity, "{\"shareKey\":\"k1\",\"title\":\"t\"}", "k1");
        assertEquals("ShareModal", dialog.getArguments().getString("pageAlias"));
        // params is the data plus type 1, filled because data gave none.
        assertEquals(JSON.parseObject("{\"shareKey\":\"k1\",\"title\":\"t\",\"type\":1}"),
                JSON.parseObject(dialog.getArguments().getString("params")));
        assertTrue(dialog.getDialog().isShowing());
        ViewGroup content = (ViewGroup) dialog.getView();
        // Rendering is asynchronous; the bundle text appears as the first child once rendered.
        WeexTestSupport.waitUntil(() -> content.getChildCount() > 0);
        assertEquals("// share modal", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void givenTypeKeptAppContextUsesTopActivityFinishingActivityGetsNothing() {
        // Started from the application context, the fragment still lands on the activity's
        // fragment manager, and the given type 3 is kept.
        WeexDialogFragment dialog = share(app, "{\"shareKey\":\"k2\",\"type\":3}", "k2");
        assertEquals(3, JSON.parseObject(dialog.getArguments().getString("params")).getIntValue("type"));
        // With null data, params is only {"type":1}.
        assertEquals("{\"type\":1}", share(activity, null, "null").getArguments().getString("params"));

        activity.finish();
        // A finishing activity gets no dialog.
        assertNull(share(activity, "{\"shareKey\":\"k3\"}", "k3"));
    }

    @Test
    public void degradeOpensNativeSheetAndEachPickShares() {
        BottomSheetShareDialog sheet = degradedSheet(activity, "{\"shareKey\":\"k4\",\"downgradeTitle\":\"T\",\"downgradeDesc\":\"D\","
                + "\"downgradeImageUrl\":\"https://img.example/i.png\",\"downgradeJumpUrl\":\"" + JUMP + "\"}", "k4");
        assertTrue(sheet.isShowing());
        ShareLayout row = sheet.getShareLayout();
        // The degraded sheet always shows these five channels in this order.
        ShareType[] types = {ShareType.WECHAT, ShareType.MOMENT, ShareType.QQ, ShareType.WEIBO, ShareType.CLIPBOARD};
        assertEquals(types.length, row.getChildCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], row.getItem(i).getShareType());
            row.performItemClick(i);
        }
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(types.length, ShareService.shared.size());
        // The first four picks all carry the downgrade title, description, image and jump URL.
        for (int i = 0; i < types.length - 1; i++) {
            ShareInfo info = ShareService.shared.get(i);
            assertEquals(types[i], info.getShareType());
            assertEquals("T D https://img.example/i.png " + JUMP,
                    info.getTitle() + " " + info.getDesc() + " " + info.getImage() + " " + info.getJumpUrl());
        }
        ShareInfo clip = ShareService.shared.get(4);
        assertEquals(ShareType.CLIPBOARD, clip.getShareType());
        assertEquals("", clip.getTitle());
        assertEquals("", clip.getDesc());
        // The clipboard pick empties title and desc and copies the jump URL with &wfr=c added.
        assertEquals(JUMP + "&wfr=c", clip.getJumpUrl());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardWithNothingToCopyToastsFailure() {
        // Without downgradeJumpUrl, the clipboard pick records a null jump URL and shows the
        // failure toast. This one is started from the application context.
        degradedSheet(app, "{\"shareKey\":\"k5\",\"downgradeTitle\":\"T\"}", "k5").getShareLayout().performItemClick(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShareService.shared.get(0).getJumpUrl());
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast());
    }
}
