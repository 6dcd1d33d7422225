/** Stand-in for the host's boostbus service ("boostbus_service"): opens pages by route name through KDRouter and hands page results to callbacks. */
package com.fenvolin.jalbelor.boostbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.RouteCallbackWrapper;

import java.util.HashMap;
import java.util.Map;

public class BoostbusService implements IBoostbusService {

    private static final String TAG = "BoostbusService";

    /** Callbacks waiting for the result of a page started for a result, by request code. */
    private static final Map<Integer, OpenPageCallback> sPending = new HashMap<>();

    @Override
    public void openPage(Context context, String pageName, Bundle bundle) {
        Log.i(TAG, "openPage " + pageName + " " + bundle);
        KDRouter.activity(pageName).putExtras(bundle).action(context);
    }

    @Override
    public void openPageForResult(Activity activity, String pageName, Bundle bundle, int requestCode) {
        Log.i(TAG, "openPageForResult " + pageName + " " + bundle + " request " + requestCode);
        KDRouter.activity(pageName).putExtras(bundle).action(activity, requestCode);
    }

    @Override
    public void openPageForResult(Context context, String pageName, Bundle bundle, final int requestCode,
                                  final OpenPageCallback callback) {
        Log.i(TAG, "openPageForResult " + pageName + " " + bundle + " request " + requestCode);
        RouteIntent routeIntent = KDRouter.activity(pageName).putExtras(bundle);
        if (callback != null) {
            if (context instanceof Activity && requestCode >= 0) {
                synchronized (sPending) {
                    sPending.put(requestCode, callback);
                }
            }
            routeIntent.setCallback(new RouteCallbackWrapper() {
                @Override
                public void onException(RouteIntent intent, Exception e) {
                    failed(requestCode, callback, e.getMessage());
                }

                @Override
                public void onUndefined(RouteIntent intent) {
                    failed(requestCode, callback, "undefined route " + intent.getRouteName());
                }
            });
        }
        routeIntent.action(context, requestCode);
    }

    /**
     * Hands an activity result to the callback waiting for this request code: RESULT_OK -> onSuccess,
     * RESULT_CANCELED -> onCancel, any other code -> onError. Returns false when none is waiting.
     */
    public static boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        OpenPageCallback callback;
        synchronized (sPending) {
            callback = sPending.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        Log.i(TAG, "result " + resultCode + " for request " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(data != null ? data : new Intent());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(resultCode, "page returned result code " + resultCode);
        }
        return true;
    }

    private static void failed(int requestCode, OpenPageCallback callback, String message) {
        synchronized (sPending) {
            if (sPending.get(requestCode) == callback) {
                sPending.remove(requestCode);
            }
        }
        Log.e(TAG, "open page failed: " + message);
        callback.onError(-1, message);
    }
}
