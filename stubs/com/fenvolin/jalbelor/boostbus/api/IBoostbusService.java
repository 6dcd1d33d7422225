/** Stand-in for the host's page-opening service interface (com.fenvolin.jalbelor.boostbus.api.IBoostbusService), "boostbus_service". */
package com.fenvolin.jalbelor.boostbus.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IBoostbusService {

    void openPage(Context context, String pageName, Bundle bundle);

    void openPageForResult(Activity activity, String pageName, Bundle bundle, int requestCode);

    void openPageForResult(Context context, String pageName, Bundle bundle, int requestCode, OpenPageCallback callback);

    interface OpenPageCallback {
        void onSuccess(Intent data);

        void onError(int code, String message);

        void onCancel();
    }

    interface JSBridgePageCallback {
        void onSuccess(String callbackId, Bundle bundle);

        void onError(String callbackId, int code, String message);

        void onCancel(String callbackId);
    }
}
