/*
 * Checks whether a newer app version is offered and, if so, shows VersionDialog2 for it. A single
 * lazily created instance holds an Installations object. init() registers it with a context and
 * destory() unregisters it, so init() must run before destory().
 */
package com.mitevex.train.sdjnts.myversion;

import android.content.Context;

import com.mitevex.train.sdjnts.application.AppConifg;
import com.mitevex.train.sdjnts.uitl.VersionUtil;
import com.facebook.react.bridge.ReactContext;

/**
 * 检测版本更新
 */
public class VersionHelper {
    private static VersionHelper instance;

    private VersionHelper() {

    }

    /**
     * Creates the instance lazily with no synchronization.
     */
    public static VersionHelper getInstance() {
        if (instance == null) {
            instance = new VersionHelper();
        }
        return instance;
    }

    private Installations installations = null;

    public void init(Context context) {
        installations = new Installations();
        installations.register(context);
    }

    CustomUpdateDialog dialog;

    /**
     * 内部处理版本数据
     *
     * @param context
     * @param version
     * @param new_file_path 新版本安装文件路径
     * @param imgresultId   合成位图需要的图片资源ID
     */
    public boolean check(final Context context, Version version, final String new_file_path, int imgresultId,Boolean isForceUpdate, ReactContext reactContext) {
        // A negative comparison of the installed version name against the offered one shows the
        // update dialog and returns true; any other result shows nothing and returns false.
        if (VersionUtil.compareVersion(AppConifg.getVersionName(context), version.getVersionName()) < 0) {
            VersionDialog2   mVersionDialog =  new VersionDialog2(context,version,new_file_path,imgresultId,isForceUpdate,reactContext);
            mVersionDialog.show();
            return true;
        }
        return false;
    }

    public void destory(Context context) {
        // Throws NullPointerException if init() was never called.
        installations.unregister(context);
    }

}
