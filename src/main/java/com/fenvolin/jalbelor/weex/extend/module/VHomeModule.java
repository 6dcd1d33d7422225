/*
 * Lets Weex scripts trigger native home-screen dialogs and reach IM chats. showPopup maps a key to
 * a local broadcast action with a bundle of typed extras, leaving the dialog itself to whatever
 * receiver listens for that action. The IM methods read a group id from the script's JSON. One
 * returns the unread count to a callback, and the other opens the chat page with the shop id from
 * ACCOUNT storage as seller.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDLocalBroadcastUitl;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.im.IMPageIntent;
import com.fenvolin.jalbelor.weex.utils.BundleJsonConverter;
import com.fenvolin.jalbelor.weex.utils.JSCallbackHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class VHomeModule extends WXModule {

    public static final String MODULE_NAME = "vHomeModule";
    /**
     * Keys accepted in showPopup's "key" field, each tied to one broadcast action.
     */
    public static final String KEY_DEACTIVE_SHOP = "deactive_shop";
    public static final String KEY_TIP_MSG = "tip_msg";
    public static final String KEY_ALLEGE = "allege";
    public static final String KEY_BANK_STATUS = "bank_status";

    @JSMethod
    public void showPopup(JSONObject params, JSCallback callback) {
        if (params != null) {
            String key = params.getString("key");
            JSONObject p = params.getJSONObject("params");
            Intent intent = new Intent();
            // The whole params object is converted first. The fields each dialog needs are then
            // written again with explicit types, overwriting any value of the same name.
            Bundle bundle = BundleJsonConverter.toBundle(p);
            if (KEY_DEACTIVE_SHOP.equals(key)) {
                intent.setAction("com.fenvolin.jalbelor.action.dialog.deactivation.shop");
                // getIntValue yields 0 when the field is absent.
                bundle.putInt("status", p.getIntValue("status"));
            } else if (KEY_TIP_MSG.equals(key)) {
                intent.setAction("com.fenvolin.jalbelor.action.dialog.tipmsg");
                bundle.putString("message", p.getString("message"));
            } else if (KEY_BANK_STATUS.equals(key)) {
                intent.setAction("com.fenvolin.jalbelor.action.dialog.bankcard");
                bundle.putInt("bankCardStatus", p.getIntValue("bankCardStatus"));
                bundle.putInt("orderNum", p.getIntValue("orderNum"));
            } else if (KEY_ALLEGE.equals(key)) {
                intent.setAction("com.fenvolin.jalbelor.action.dialog.allege");
                bundle.putString("punishId", p.getString("punishId"));
                bundle.putString("risk_type", p.getString("risk_type"));
                // The script's appealUrl travels under the extra name mAllegeUrl.
                bundle.putString("mAllegeUrl", p.getString("appealUrl"));
            }
            // An unrecognised key still reaches this point and broadcasts an intent with no
            // action, carrying only the converted bundle.
            intent.putExtras(bundle);
            WDLocalBroadcastUitl.sendBroadcast(mWXSDKInstance.getContext(), intent);
        } else {
            // Only this path reports back; a successful broadcast never invokes the callback.
            callback.invoke("params is null");
        }
    }

    @JSMethod
    public void getIMUnreadCount(JSONObject param, JSCallback callback) {
        // With a null param neither the result path nor the error path runs, so the callback is
        // never called.
        if (param != null) {
            try {
                // A missing imGid unboxes null and throws, which lands in the catch below and
                // reports an error string instead of a count.
                long imGid = param.getLong("imGid");
                int unReadCount = IMChatGroupManager.getInstance().getUnreadCount(imGid);
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("count", unReadCount);
                    callback.invoke(result);
                }
            } catch (Exception e) {
                JSCallbackHelper.invoke(callback, "get unread count failed");
            }
        }
    }

    @JSMethod
    public void openIMPage(JSONObject param) {
        if (param != null) {
            try {
                long imGid = param.getLong("imGid");
                String pageName = param.getString("pageName");
                // The current shop id is passed as the seller id, and is empty if not stored.
                String sellerId = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_shopId", "");
                // Any failure while reading the params or building the intent is swallowed, so the
                // script gets no feedback.
                IMPageIntent.imPage(mWXSDKInstance.getContext(), pageName).setSellerID(sellerId).toPageIntent()
                        .putExtra("key_to_userid", imGid)
                        .putExtra("key_chat_type", 1)
                        .open();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
