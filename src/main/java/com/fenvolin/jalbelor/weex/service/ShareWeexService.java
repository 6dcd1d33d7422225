/*
 * Shows a share dialog over the current activity when a route request arrives, and falls back to a
 * native share sheet when that dialog reports it must degrade. process finds the host activity and
 * builds a JSON params object from the route's "data" extra. It passes that object as arguments to
 * a WeexDialogFragment rendering the "ShareModal" page alias. The fragment's degrade callback
 * dismisses it and hands the same params object to showNativeDialog. showNativeDialog reads the
 * downgrade* fields and shares them through IShareService on whichever channel the user taps.
 */
package com.fenvolin.jalbelor.weex.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.fenvolin.lib.router.service.IRouteService;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.boostbus.api.IPageService;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.api.ShareHandleCallback;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareItem;
import com.fenvolin.jalbelor.share.model.ShareType;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog;
import com.fenvolin.jalbelor.weex.ui.WeexDialogFragment;
import com.fenvolin.jalbelor.weex.ui.listener.WeexListener;
import com.qualator.framework.Framework;

public class ShareWeexService implements IRouteService {

    @Override
    public void process(final Context context, RouteIntent routeIntent, IRouteResultCallback iRouteResultCallback) {
        // A context that is an Activity is cast straight to AppCompatActivity, so such callers
        // must pass an AppCompatActivity. Otherwise the top activity reported by the
        // "page_service" IPageService is used instead.
        AppCompatActivity activity = context instanceof Activity ? (AppCompatActivity) context :
                (BaseCompatActivity) ((IPageService) Framework.service("page_service")).getTopActivity();
        // With no activity, or one that is finishing, the request is dropped and no dialog
        // appears.
        if (activity != null && !activity.isFinishing()) {
            final WeexDialogFragment dialogFragment = new WeexDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageAlias", "ShareModal");
            // When parsing yields null, an empty object is substituted so the containsKey, put and
            // getString calls below always have a target.
            final JSONObject data = JSON.parseObject(routeIntent.getStringExtra("data"));
            final JSONObject params = data != null ? data : new JSONObject();
            // "type" defaults to 1 only when the key is absent; a caller-supplied value is kept.
            // For example, {"shareKey":"a"} becomes {"shareKey":"a","type":1}.
            if (!params.containsKey("type")) {
                params.put("type", 1);
            }
            // Serialized after the default is applied, so the fragment always receives a "type"
            // entry.
            bundle.putString("params", params.toJSONString());
            dialogFragment.setArguments(bundle);
            dialogFragment.setWeexkListener(new WeexListener() {
                @Override
                public void degrade(String args) {
                    // The fallback reuses the same params object the Weex dialog received, so the
                    // downgrade fields must be in the original route data.
                    dialogFragment.dismiss();// 关闭当前弹窗，然后立即弹出备用弹窗
                    showNativeDialog(activity, params);
                }
            });
            // When "shareKey" is absent, getString returns null and the fragment tag becomes
            // "share_weex_null".
            dialogFragment.show(activity.getSupportFragmentManager(), "share_weex_" + params.getString("shareKey"));
        }
    }

    /**
     * Builds a bottom-sheet dialog with a cancel button and one row of five channels, whose clicks
     * build a ShareInfo from the downgrade* params. Any downgrade field missing from params is
     * read as null.
     */
    private void showNativeDialog(final Context context, final JSONObject params) {
        // 弹出旧版备用分享弹窗
        final String title = params.getString("downgradeTitle");
        final String desc = params.getString("downgradeDesc");
        final String imageUrl = params.getString("downgradeImageUrl");
        final String jumpUrl = params.getString("downgradeJumpUrl");
        new BottomSheetShareDialog
                .Builder(context, "degrade_flutter")
                .setNegativeButton("取消", null)
                .addItemView(
                        new BottomSheetShareDialog.ShareLayoutItemView("degrade_flutter",
                                1,
                                ShareItem.newInstance(new ShareType[]{ShareType.WECHAT,
                                        ShareType.MOMENT,
                                        ShareType.QQ,
                                        ShareType.WEIBO,
                                        ShareType.CLIPBOARD})) {
                            @Override
                            public void onShareLayoutCreated(ShareLayout shareLayout, int i) {
                                super.onShareLayoutCreated(shareLayout, i);
                            }

                            @Override
                            public void onItemClick(BottomSheetShareDialog dialog, ShareLayout shareLayout, int position, ShareItem shareItem, IShareService shareService) {
                                super.onItemClick(dialog, shareLayout, position, shareItem, shareService);
                                // A fresh builder is made on every click, so the clipboard
                                // branch's edits to title, desc and URL do not carry over to a
                                // later tap.
                                ShareInfo.Builder shareInfoBuilder = ShareInfo.newBuilder(title, desc, imageUrl, "degrade_flutter")
                                        .setJumpUrl(jumpUrl);
                                // The shared info depends on the tapped channel. Any share type
                                // not listed here shares nothing, but the dialog is still
                                // dismissed below.
                                switch (shareItem.getShareType()) {
                                    case WECHAT:
                                        shareService.share(context, shareInfoBuilder.expand().wechat().build());
                                        break;
                                    case MOMENT:
                                        shareService.share(context, shareInfoBuilder.expand().moment().build());
                                        break;
                                    case QQ:
                                        shareService.share(context, shareInfoBuilder.expand().qq().build());
                                        break;
                                    case WEIBO:
                                        shareService.share(context, shareInfoBuilder.expand().weibo().build());
                                        break;
                                    case CLIPBOARD:
                                        // The clipboard branch appends wfr=c to the jump URL and
                                        // blanks title and desc before building the clipboard
                                        // ShareInfo. Unlike the other channels, it passes a
                                        // callback that reports the outcome.
                                        final String jump = WDHttpUtils.appendUrlParam(jumpUrl, "wfr", "c");
                                        shareInfoBuilder.setTitle("");
                                        shareInfoBuilder.setDesc("");
                                        shareInfoBuilder.setJumpUrl(jump);
                                        shareService.share(context, shareInfoBuilder.expand().clipboard().build(),
                                                new ShareHandleCallback(context) {
                                                    public void onFinished(ShareInfo shareInfo, CharSequence shareToChannel) {
                                                        WDToastUtils.show(Framework.appContext(), "复制成功");
                                                    }

                                                    public void onFailed(ShareInfo shareInfo, CharSequence shareToChannel) {
                                                        WDToastUtils.show(Framework.appContext(), "复制失败");
                                                    }
                                                });
                                        break;
                                }
                                // The dialog closes after every item click, whatever the channel.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                .show();
    }
}
