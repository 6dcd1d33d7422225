/** Stand-in for the Weex SDK (not a renderer): process-wide settings and the application given to initialize. */
package com.taobao.weex;

import android.app.Application;
import android.content.Context;

public class WXEnvironment {
    /** Set by the plug-in through reflection; nothing in the stand-in loads native code. */
    private static String CORE_JSC_SO_PATH = null;
    private static String CORE_JSS_SO_PATH = null;

    private static Application sApplication;
    private static boolean sApkDebugable = false;
    private static boolean sOpenDebugLog = false;

    static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        return sApkDebugable;
    }

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    public static void setOpenDebugLog(boolean open) {
        sOpenDebugLog = open;
    }

    /** The path of the context's files directory. */
    public static String getFilesDir(Context context) {
        return context.getFilesDir().getPath();
    }

    /** The application's native library directory, or "" when there is no application yet. */
    public static String extractSo() {
        Application app = sApplication;
        if (app == null || app.getApplicationInfo() == null || app.getApplicationInfo().nativeLibraryDir == null) {
            return "";
        }
        return app.getApplicationInfo().nativeLibraryDir;
    }
}
