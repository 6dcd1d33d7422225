/** Stand-in for the host image library's file target (com.qualator.lib.imagehunter.impl.FileTarget): a download to a file. */
package com.qualator.lib.imagehunter.impl;

import android.graphics.drawable.Drawable;

import java.io.File;

public class FileTarget {

    public FileTarget() {
    }

    public void onLoadCompleted(Object tag, File file) {
    }

    public void onLoadFailed(Object tag, Drawable error) {
    }
}
