/*
 * Thin wrapper over android.util.Base64 with NO_WRAP, so encoded output has no line breaks; decode
 * throws IllegalArgumentException on malformed input.
 */
package com.mitevex.train.sdjnts.uitl;

/**
 * Base64编码解码(标准字母表,不换行)
 */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
    }
}
