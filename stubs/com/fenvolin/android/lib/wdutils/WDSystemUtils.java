/** Stand-in for the host's system helpers (com.fenvolin.android.lib.wdutils.WDSystemUtils). */
package com.fenvolin.android.lib.wdutils;

import android.os.Handler;
import android.os.Looper;

public class WDSystemUtils {

    /** Runs now on the main thread, otherwise posts to the main looper. */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
