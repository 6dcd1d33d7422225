/** Stand-in for the host's preference helper (com.fenvolin.android.lib.wdutils.WDPreferenceUtils): private SharedPreferences. */
package com.fenvolin.android.lib.wdutils;

import android.content.Context;
import android.content.SharedPreferences;

public class WDPreferenceUtils {

    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
