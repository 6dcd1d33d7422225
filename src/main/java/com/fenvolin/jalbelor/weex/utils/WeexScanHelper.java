/*
 * Handles scanned codes. handleBridgeUrl optionally URL-decodes the text and, when it is a bridge
 * URL, dispatches it with a BridgePageHandler on the app context. checkScanCode sends the code,
 * typed "scanCode", to the "passport.user.checksourcemsg" API, version 2.0. It shows a dialog only
 * when that request fails with one specific API error code and a non-empty message.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;
import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.qualator.framework.Framework;

import java.util.HashMap;

public class WeexScanHelper {

    /**
     * 处理二维码
     *
     * @param url
     * @param urlEncoded 是否经过urlEncode
     */
    public static void handleBridgeUrl(String url, boolean urlEncoded) {
        if (urlEncoded) {
            url = WDHttpUtils.urlDecode(url);
        }
        // Text that is not a bridge URL is ignored.
        if (WDBridgeUtil.isBridgeUrl(url)) {
            WDBridgeUtil.handleBridgeUrl(url, new BridgePageHandler(Framework.appContext()));
        }
    }

    /**
     * 将{"type":"scanCode","content":扫码结果}发送到服务端校验
     *
     * @param context 非application上下文
     * @param scanCode
     */
    public static void checkScanCode(final Context context, String scanCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "scanCode");
        map.put("content", scanCode);
        // Success, cancel and finish do nothing; only failure can show UI. That is why the context
        // must be able to host a dialog.
        ApiExecManager.getInstance().asyncThorRequest("passport", "passport.user.checksourcemsg", "2.0", map, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(IRequestError iRequestError) {
                showErrorDialog(context, iRequestError);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void showErrorDialog(Context context, IRequestError iRequestError) {
        // Any other error code, or an empty message, shows nothing.
        if (420054 == iRequestError.getApiErrorCode()) {
            if (TextUtils.isEmpty(iRequestError.getErrorMsg())) return;
            Dialog dialog = new TextAlertDialog.Builder(context).setMessage(iRequestError.getErrorMsg()).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).create();
            // The dialog cannot be dismissed by back or by an outside tap; only its button closes
            // it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
