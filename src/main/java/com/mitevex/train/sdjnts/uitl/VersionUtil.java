/*
 * Reads app and device facts (manifest meta-data, the installed version name, phone model and OS
 * release) and compares version names segment by segment.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 版本、渠道及手机信息
 */
public class VersionUtil {

    /**
     * 读取清单文件中application下的meta-data
     */
    public static String getAppData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Null when the application has no meta-data, or the key is absent or holds a value
            // that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, when the package cannot be found.
            return "";
        }
    }

    /**
     * 逐段按数字比较两个版本名（如 1.10.0 新于 1.9.0），返回值同 compareTo
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The side with fewer segments counts as 0 there, so 1.0 and 1 compare equal.
            String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
            // Digit-only pairs compare as numbers, so 10 against 9 gives 1; any other pair
            // compares as text, so 0-beta against 0 gives a positive result.
            int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel(Context context) {
        // The context is not used; this method and getSystemVersion both read Build.
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
