/*
 * Computes MD5 hex digests of files and of UTF-8 strings, and builds a watch-record string that
 * carries its own digest. Every digest goes through toHex, which gives 32 lowercase hex
 * characters.
 */
package com.mitevex.train.sdjnts.uitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * 文件的MD5码（32位小写），读取失败返回""
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 8 KB chunks, so large files are hashed without being loaded whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the len bytes actually read go into the digest, since the last chunk is
                // usually shorter than the buffer.
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 观看学习记录：班级、视频、观看毫秒数及对这三项的MD5校验码，以"_"连接
     * （不含"%&!"，调用方用它连接各字段）
     */
    public static String getWatchInfo(String bussId, String vid, int ms) {
        // For example, ids c1 and v9 with 3000 ms give c1_v9_3000, followed by _ and the MD5 of
        // that same string.
        String data = bussId + "_" + vid + "_" + ms;
        return data + "_" + getMD5(data);
    }

    /**
     * 字符串（UTF-8）的MD5码（32位小写）
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm that every Java platform must provide, so this exception is not
            // expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF turns the signed byte into 0 to 255 so that negative bytes print as two hex
            // digits; for example, -1 becomes ff.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
