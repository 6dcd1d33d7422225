/** Stand-in for the host's web page helper (com.fenvolin.jalbelor.base.util.WDWebPageHelper): opens the host's plain web page activity. */
package com.fenvolin.jalbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;

public class WDWebPageHelper {

    private static final String TAG = "WDWebPageHelper";

    /** Starts WebPageActivity with the bundle's extras ("url" is the page). */
    public static void openWebPage(Context context, Bundle bundle) {
        Intent intent = newIntent(context, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPageForResult(Activity activity, Bundle bundle, int requestCode) {
        activity.startActivityForResult(newIntent(activity, bundle), requestCode);
    }

    private static Intent newIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebPageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Log.i(TAG, "open web page " + (bundle == null ? null : bundle.getString("url")));
        return intent;
    }
}
