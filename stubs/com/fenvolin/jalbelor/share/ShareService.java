/**
 * Stand-in for the host share service (com.fenvolin.jalbelor.share.ShareService, "share_service"): records and
 * logs each share; CLIPBOARD and COPY_LINK copy the link (or the text) to the real clipboard; WECHAT, MOMENT, QQ,
 * QZONE, WEIBO and OTHER start the system share sheet with the text; IM and DOWNLOAD are not supported here.
 * The callback hears onFinished(info, channel title) when the copy or the share start worked, else onFailed.
 */
package com.fenvolin.jalbelor.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.api.ShareHandleCallback;
import com.fenvolin.jalbelor.share.bridge.model.ShareBridgeParams;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareItem;
import com.fenvolin.jalbelor.share.model.ShareType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShareService implements IShareService {

    private static final String TAG = "ShareService";

    /** Every ShareInfo handed to share(), in order (bridge params after their conversion). */
    public static final List<ShareInfo> shared = Collections.synchronizedList(new ArrayList<ShareInfo>());

    public ShareService() {
    }

    @Override
    public void share(Context context, ShareInfo shareInfo) {
        share(context, shareInfo, null);
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, ShareHandleCallback callback) {
        Log.i(TAG, "share " + shareInfo);
        if (shareInfo == null) {
            failed(callback, null, "没有可分享的内容");
            return;
        }
        shared.add(shareInfo);
        ShareType type = shareInfo.getShareType();
        String channel = ShareItem.newInstance(type).getTitle();
        switch (type) {
            case CLIPBOARD:
            case COPY_LINK: {
                String text = !TextUtils.isEmpty(shareInfo.getJumpUrl()) ? shareInfo.getJumpUrl()
                        : join(shareInfo.getTitle(), shareInfo.getDesc());
                if (TextUtils.isEmpty(text)) {
                    failed(callback, shareInfo, "没有可复制的内容");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    failed(callback, shareInfo, "剪贴板不可用");
                    return;
                }
                clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
                Log.i(TAG, "copied " + text);
                finished(callback, shareInfo, channel);
                return;
            }
            case WECHAT:
            case MOMENT:
            case QQ:
            case QZONE:
            case WEIBO:
            case OTHER: {
                String text = join(shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getJumpUrl());
                if (TextUtils.isEmpty(text)) {
                    text = shareInfo.getImage();
                }
                if (TextUtils.isEmpty(text)) {
                    failed(callback, shareInfo, "没有可分享的内容");
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                    send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
                }
                Intent chooser = Intent.createChooser(send, channel);
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    failed(callback, shareInfo, "无法分享到" + channel);
                    return;
                }
                Log.i(TAG, "share sheet started for " + channel + ": " + text);
                finished(callback, shareInfo, channel);
                return;
            }
            default:
                failed(callback, shareInfo, "不支持的分享渠道: " + channel);
        }
    }

    @Override
    public void share(Context context, ShareBridgeParams params, ShareHandleCallback callback) {
        Log.i(TAG, "bridge share " + params);
        if (params == null) {
            failed(callback, null, "没有可分享的内容");
            return;
        }
        String channel = !TextUtils.isEmpty(params.channel) ? params.channel : params.type;
        ShareType type = toShareType(channel);
        if (type == null) {
            failed(callback, null, TextUtils.isEmpty(channel) ? "未指定分享渠道" : "不支持的分享渠道: " + channel);
            return;
        }
        String desc = !TextUtils.isEmpty(params.desc) ? params.desc : params.content;
        ShareInfo shareInfo = ShareInfo.newBuilder(params.title, desc, params.imgUrl, "bridge")
                .setJumpUrl(params.url)
                .build(type);
        share(context, shareInfo, callback);
    }

    /** A ShareType name (any case) or a scene code; null when neither. */
    private static ShareType toShareType(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        switch (channel.trim()) {
            case "1":
                return ShareType.WECHAT;
            case "2":
                return ShareType.MOMENT;
            case "3":
                return ShareType.QQ;
            case "4":
                return ShareType.QZONE;
            case "5":
                return ShareType.WEIBO;
            case "6":
                return ShareType.COPY_LINK;
            case "15":
                return ShareType.IM_GROUPS;
            case "16":
                return ShareType.IM_CONTACTS;
            case "99":
                return ShareType.DOWNLOAD;
            default:
                try {
                    return ShareType.valueOf(channel.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    return null;
                }
        }
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void finished(ShareHandleCallback callback, ShareInfo shareInfo, String channel) {
        if (callback != null) {
            callback.onFinished(shareInfo, channel);
        }
    }

    private static void failed(ShareHandleCallback callback, ShareInfo shareInfo, String message) {
        Log.w(TAG, "share failed: " + message + " " + shareInfo);
        if (callback != null) {
            callback.onFailed(shareInfo, message);
        }
    }
}
