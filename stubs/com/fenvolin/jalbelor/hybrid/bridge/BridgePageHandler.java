/**
 * Stand-in for the host hybrid bridge's page handler (com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler):
 * for mod "page" it opens the route named by com through KDRouter, the params going in as string extras.
 */
package com.fenvolin.jalbelor.hybrid.bridge;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.lib.router.KDRouter;

public class BridgePageHandler implements IBridgeHandler {

    private static final String TAG = "BridgePageHandler";

    private final Context context;

    public BridgePageHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handle(String mod, String com, JSONObject params) {
        if (!"page".equals(mod)) {
            Log.i(TAG, "not handled: " + mod + "/" + com);
            return false;
        }
        Log.i(TAG, "open page " + com + " " + params);
        // KDRouter adds FLAG_ACTIVITY_NEW_TASK itself when the context is not an Activity.
        KDRouter.activity(com).putExtras(WDHttpUtils.parseJSONObjToBundle(params)).action(context);
        return true;
    }
}
