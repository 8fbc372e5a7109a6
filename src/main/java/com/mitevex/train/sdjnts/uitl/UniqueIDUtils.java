/*
 * Hands out a device ID kept in the private unique_id preferences, creating and saving it on the
 * first call.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备号：首次取时生成，保存后本次安装内不变
 */
public class UniqueIDUtils {

    private static final String PREF_NAME = "unique_id";
    private static final String KEY_ID = "device_id";

    /**
     * Static synchronized, so two first calls in one process cannot both see null and store
     * different IDs.
     */
    public static synchronized String getUniqueID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            // A random UUID without its dashes, 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
