/*
 * Holds the update prompt's state in the private app_update preferences: the version the user put
 * off and the moment they did so. One shared instance, made by init, serves every caller, and
 * getInstance returns null until init has run.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 升级提示相关的持久化数据
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "app_update";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_UP_APP_TIME = "up_app_time";

    private static SharedPrefUtil instance;
    private final SharedPreferences sp;

    private SharedPrefUtil(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept, so the single instance does not hold on to whichever
        // activity called init.
        instance = new SharedPrefUtil(context.getApplicationContext());
    }

    public static SharedPrefUtil getInstance() {
        return instance;
    }

    /**
     * 用户选择以后再说的版本号，没有时返回常量""（调用方用 == 比较）
     */
    public String getUpdateVersion() {
        String version = sp.getString(KEY_UPDATE_VERSION, null);
        return TextUtils.isEmpty(version) ? "" : version;
    }

    public void setUpdateVersion(String version) {
        sp.edit().putString(KEY_UPDATE_VERSION, version).apply();
    }

    /**
     * 记下选择以后再说的时间
     */
    public void setUpAppTime() {
        // Stores wall-clock milliseconds since the epoch.
        sp.edit().putLong(KEY_UP_APP_TIME, System.currentTimeMillis()).apply();
    }
}
