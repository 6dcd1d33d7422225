/** Stand-in for the host's storage manager (com.fenvolin.lib.storage.StorageManager): plain SharedPreferences. */
package com.fenvolin.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /** The last flag is accepted and not used. */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean unused) {
        return context.getSharedPreferences(name, mode);
    }
}
