/*
 * File helpers for images: an MD5 fingerprint, a path's extension, a byte copy, the size on disk
 * and a JPEG export of a bitmap. copyFile and saveBitmap report failure as false after printing
 * the stack trace, while getFileMd5 passes an IOException on to its caller.
 */
package com.fenvolin.jalbelor.weex.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件工具
 */
public class ImageFileUtils {

    /**
     * The file's MD5 as 32 lowercase hex digits.
     */
    public static String getFileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required of every Java platform, so this only wraps a checked exception that
            // is not expected to occur.
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            // The file is read in 8 KB chunks, so a large file is hashed without being loaded
            // whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff maps the signed byte into 0..255 so each byte prints as exactly two digits,
            // e.g. -1 becomes 255 and prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The extension of the last path segment including the dot, e.g. ".jpg"; "" when it has none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, e.g. a/b.c/file gives ""; a trailing
        // dot, as in name., gives ".".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // Missing parent directories are created; if mkdirs fails, the failure shows up as the
        // IOException from opening the output stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed on every path, and an existing destination file is overwritten.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's length in bytes, 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file and for an empty one alike, so the two cannot be
        // told apart here.
        return new File(path).length();
    }

    /**
     * Writes the bitmap as a JPEG; false when there is no bitmap or the write fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top of compress's 0..100 range; the result is compress's own
            // success flag, and the file is created even when compress fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
