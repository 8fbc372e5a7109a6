/*
 * Writes messages at error level, under either a fixed shared tag or a tag the caller gives;
 * String.valueOf turns a null message into the text "null".
 */
package com.mitevex.train.sdjnts.uitl;

import android.util.Log;

/**
 * 日志工具：统一以 error 级别输出，便于在 logcat 中过滤。
 */
public class Logger {

    private static final String TAG = "sdjnts";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
