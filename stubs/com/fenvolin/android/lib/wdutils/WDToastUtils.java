/** Stand-in for the host's toast helper (com.fenvolin.android.lib.wdutils.WDToastUtils): real Toasts, shown on the main thread. */
package com.fenvolin.android.lib.wdutils;

import android.content.Context;
import android.widget.Toast;

public class WDToastUtils {

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final CharSequence text, final int duration) {
        WDSystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
