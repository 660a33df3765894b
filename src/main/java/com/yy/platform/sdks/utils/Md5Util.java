/*
 * Verifies a file against an expected MD5 hex string by hashing the file in 1024-byte chunks and
 * comparing the hex form, ignoring case. Any error while reading or hashing gives false.
 */
package com.yy.platform.sdks.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 计算当前文件的Md5并判断
     * @param file  文件
     * @param value MD5值
     * @return md5值是否相等
     */
    public static boolean checkMd5(File file, String value) {
        boolean result = false;
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte[] buff = new byte[1024];
            int readed = inputStream.read(buff);
            while (readed > 0) {
                digest.update(buff, 0, readed);
                readed = inputStream.read(buff);
            }
            byte[] values = digest.digest();
            String md5 = toHexString(values);
            // Case is ignored, so an uppercase expected value such as "AB..." still matches the
            // lowercase hex built below.
            result = md5.equalsIgnoreCase(value);
        } catch (Exception ignore) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }

    private static String toHexString(byte[] values) {
        StringBuilder result = new StringBuilder();
        for (byte value : values) {
            // Masking turns a signed byte into 0–255, e.g. -1 becomes 255 and yields "ff". Values
            // below 16 get a leading zero, e.g. 10 gives "0a", so each byte adds exactly two
            // characters.
            int i = value & 0xFF;
            if (i < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(i));
        }
        return result.toString();
    }
}
