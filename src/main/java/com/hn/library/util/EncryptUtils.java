/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 upper-case hex characters, one HEX
 * lookup per nibble.
 */
package com.hn.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public final class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    //MD5 加密，返回大写的十六进制字符串
    public static String encryptMD5ToString(String data) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes in that
            // encoding.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes());
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // High nibble first: byte 0xA7 gives 'A' then '7'; the mask drops sign-extended
                // bits of negative bytes.
                out[i * 2] = HEX[bytes[i] >>> 4 & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // An empty result means MD5 was unavailable.
            return "";
        }
    }
}
