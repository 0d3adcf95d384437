/*
 * Loads, recompresses and saves bitmaps. The bounded loader first decodes only the size to pick a
 * power-of-two sample size, then decodes the reduced image; the quality compressor round-trips
 * through JPEG bytes in memory; save writes to a file, creating parent directories, and can
 * recycle the source afterwards.
 */
package com.hn.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap getBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    //按最大宽高采样读取
    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles only while the next halving still keeps both sides at or above the maximum, so
        // the decoded image is never smaller than asked; e.g. 4000x3000 with max 1000x1000:
        // 2000x1500 fits so sample becomes 2, then 1000x750 fails on height, leaving 2.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    //按 JPEG 质量压缩
    public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        // The bytes are already copied out, so recycling here cannot affect the decode; the
        // returned bitmap is new, and JPEG drops any transparency.
        if (recycle) src.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath, format, false);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless and ignores quality 100; the result is compress's own success flag.
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        } finally {
            // finally recycles the source even when writing failed.
            if (recycle) src.recycle();
        }
    }
}
