/**
 * Stand-in for the host's shared storage (com.fenvolin.jalbelor.framework.SharedStorage): one real
 * SharedPreferences file per module, named "shared_storage_<module in lower case>", e.g. "shared_storage_account".
 */
package com.fenvolin.jalbelor.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualator.framework.Framework;

import java.util.Locale;

public class SharedStorage {

    public enum ModuleName {
        ACCOUNT
    }

    private final SharedPreferences preferences;

    private SharedStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedStorage getSharedStorage(ModuleName module) {
        String name = "shared_storage_" + module.name().toLowerCase(Locale.US);
        return new SharedStorage(Framework.appContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
