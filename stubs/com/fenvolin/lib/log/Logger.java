/** Stand-in for the host's logger (com.fenvolin.lib.log.Logger): writes through android.util.Log under its tag. */
package com.fenvolin.lib.log;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    /** Tag of the user-track/report lines written by du(). */
    private static final String REPORT_TAG = "report";

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** One report record: a single Log.i line under tag "report" with the module, the tag and the args. */
    public void du(String module, String tag, Object... args) {
        Log.i(REPORT_TAG, module + " " + tag + " " + Arrays.deepToString(args));
    }
}
