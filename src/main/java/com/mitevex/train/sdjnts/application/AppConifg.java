/*
 * Reads the app's own version name through the package manager, returning an empty string when
 * there is no context or the package lookup fails.
 */
package com.mitevex.train.sdjnts.application;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用配置信息
 */
public class AppConifg {

    /**
     * 获取当前版本名，读不到（包括没有context时）返回""
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
