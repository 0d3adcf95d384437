/*
 * Copies an input stream into a file in 8 KB chunks, overwriting any existing file and creating
 * missing parent directories.
 */
package com.hn.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类
 */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    //把输入流写入文件（覆盖），写完关闭输入流
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        // Declaring is as a resource closes it along with the file; any IOException while opening,
        // reading or writing returns false and may leave a partly written file.
        try (InputStream in = is; OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
