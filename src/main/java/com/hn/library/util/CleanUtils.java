/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively and shown as a readable string; clearing deletes everything inside each directory
 * but keeps the directories. Clearing takes its context from Utils, so Utils.init must have run.
 */
package com.hn.library.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 缓存清理工具类：内部缓存和外部缓存目录
 */
public final class CleanUtils {

    private CleanUtils() {
    }

    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static boolean cleanAllCache() {
        Context context = Utils.getContext();
        // Non-short-circuit & clears the external cache even after the internal one fails; the
        // result is true only if both succeed.
        return deleteContents(context.getCacheDir()) & deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        // A null listing is taken as a plain file, so its own length is counted.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    private static boolean deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return true;
        boolean ok = true;
        for (File child : children) {
            // A child is emptied before it is deleted, since a directory must be empty to go; &=
            // keeps looping after a failure.
            ok &= deleteContents(child) & child.delete();
        }
        return ok;
    }
}
