/** Stand-in for the host's user statistics log sender (com.fenvolin.jalbelor.base.util.SendStatisticsLog): logs each user-log record and keeps the last one. */
package com.fenvolin.jalbelor.base.util;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SendStatisticsLog {

    private static final String TAG = "SendStatisticsLog";

    /** The values of the last record, in the order they were passed (booleans as "true"/"false"). */
    public static List<String> lastRecord;

    public static void startSendUserLog(String doValue, String doType, String doId, String themeId, String source,
                                        boolean flag1, boolean flag2) {
        record(doValue, doType, doId, themeId, source, String.valueOf(flag1), String.valueOf(flag2));
    }

    public static void startSendUserLog(String eventId, String module, String doValue, String doType, String doId,
                                        String themeId, String source, String page, boolean flag1, boolean flag2) {
        record(eventId, module, doValue, doType, doId, themeId, source, page,
                String.valueOf(flag1), String.valueOf(flag2));
    }

    private static void record(String... values) {
        List<String> record = Collections.unmodifiableList(Arrays.asList(values));
        lastRecord = record;
        Log.i(TAG, "startSendUserLog " + record);
    }
}
