/*
 * Static helper that writes a bitmap as a JPEG under the given name in the app cache directory,
 * from Utils.getContext(), and returns that File.
 */
package com.hn.library.picker.photo_picker;

import android.graphics.Bitmap;

import com.hn.library.util.ImageUtils;
import com.hn.library.util.Utils;

import java.io.File;

/**
 * 图片文件工具类
 */
public final class HnPhotoUtils {

    private HnPhotoUtils() {
    }

    //以 JPEG 存到应用缓存目录
    public static File bitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(Utils.getContext().getCacheDir(), fileName);
        ImageUtils.save(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
        return file;
    }
}
