/*
 * Keeps values as strings in the private preferences file share_data: put turns any object into
 * text with String.valueOf, so 12 is stored as "12", and get reads that text back.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，存取字符串
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, String.valueOf(object));
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // The default is cast to String, so it must be a String or null, or the cast throws
        // ClassCastException.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
    }
}
