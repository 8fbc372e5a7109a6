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
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getSystemModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
