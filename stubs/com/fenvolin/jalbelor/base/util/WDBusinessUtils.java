/** Stand-in for the host's business helpers (com.fenvolin.jalbelor.base.util.WDBusinessUtils): share text filtering and exception logging. */
package com.fenvolin.jalbelor.base.util;

import android.util.Log;

public class WDBusinessUtils {

    private static final String TAG = "WDBusinessUtils";

    /** Line breaks and tabs become spaces and the ends are trimmed; null gives "". */
    public static String getShareFilterString(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\r\n|[\r\n\t]", " ").trim();
    }

    public static void dealWithException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
