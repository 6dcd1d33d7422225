/** Stand-in for the host's local broadcast helper (com.fenvolin.android.lib.wdutils.WDLocalBroadcastUitl): androidx LocalBroadcastManager. */
package com.fenvolin.android.lib.wdutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WDLocalBroadcastUitl {

    public static boolean sendBroadcast(Context context, Intent intent) {
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
