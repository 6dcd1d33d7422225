package com.fenvolin.jalbelor.weex.utils;

import android.content.Context;

import java.io.File;

/**
 * weex 缓存目录
 */
public class CacheDirUtils {

    /**
     * The app cache directory's path, ending with a separator so a file name can be appended.
     */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
