/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. The two-argument methods do the work and throw on failure. The
 * one-argument wrappers and startEncrypt apply KEY and swallow exceptions, returning an empty
 * string instead. startEncrypt builds a query-style string of the app version, platform, SDK level
 * and current time in milliseconds, then encrypts it.
 */
package com.mitevex.train.sdjnts.uitl;

import android.os.Build;

import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.application.AppConifg;

import java.math.BigInteger;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 */
public class AESUtil {
    public static final String KEY1 = "YOUR_VIDEO_KEY_1";
    public static final String KEY2 = "YOUR_VIDEO_KEY_2";
    public static final String KEY = "YOUR_AES_KEY_16B";
    private static final String ALGORITHMSTR="AES/ECB/PKCS5Padding";
    /**
     * Returns "" only on failure, because even empty input pads to one 16-byte block, which Base64
     * turns into 24 characters.
     */
    public static String aesEncrypt(String str) {
        String result = "";
        try {
            result = aesEncrypt(str,KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static String aesDecrypt(String str){
        String result = "";
        try {
            result = aesDecrypt(str,KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Treats the bytes as an unsigned magnitude, so {0x00, 0x0F} in radix 16 gives "f": leading
     * zero bytes are dropped and the output length varies.
     */
    public static String binary(byte[] bytes, int radix){
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }
    public static String base64Encode(byte[] bytes){
        return Base64.encodeBytes(bytes);
    }

    public static byte[] base64Decode(String base64Code) throws Exception{
        return Base64.decode(base64Code);
    }

    public static byte[] aesEncryptToBytes(String content, String encryptKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        // The key string's bytes become the raw AES key, so their length must be 16, 24 or 32 or
        // init throws; the content is encoded as UTF-8 before encryption.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(), "AES"));
        return cipher.doFinal(content.getBytes("utf-8"));

    }

    public static String aesEncrypt(String content, String encryptKey) throws Exception {
        return base64Encode(aesEncryptToBytes(content, encryptKey));
    }

    public static String aesDecryptByBytes(byte[] encryptBytes, String decryptKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptKey.getBytes(), "AES"));
        byte[] decryptBytes = cipher.doFinal(encryptBytes);
        // The plaintext is rebuilt with the platform default charset, while encryption encoded it
        // as UTF-8.
        return new String(decryptBytes);
    }

    public static String aesDecrypt(String encryptStr, String decryptKey) throws Exception {
        return aesDecryptByBytes(base64Decode(encryptStr), decryptKey);
    }

    public static String startEncrypt(){
        String str="version="+ AppConifg.getVersionName(MainApplication.getInstance())+"&platform=android"+
                "&osversion="+ Build.VERSION.SDK_INT+"&time="+ new Date().getTime();
        String result = "";
        try {
            result = aesEncrypt(str,KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
