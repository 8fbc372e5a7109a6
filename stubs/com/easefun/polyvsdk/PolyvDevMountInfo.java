// Stand-in for the Polyv VOD SDK's storage probe (com.easefun.polyvsdk.PolyvDevMountInfo): it looks at the
// device's real storage (the shared external storage when mounted, the app's internal storage) and calls
// the app back once it has looked, on the calling thread.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PolyvDevMountInfo {
    private static final PolyvDevMountInfo instance = new PolyvDevMountInfo();

    private String externalSDCardPath;
    private String internalSDCardPath;

    public interface OnLoadCallback {
        void callback();
    }

    private PolyvDevMountInfo() {
    }

    public static PolyvDevMountInfo getInstance() {
        return instance;
    }

    public void init(Context context, OnLoadCallback callback) {
        externalSDCardPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                externalSDCardPath = external.getAbsolutePath();
            }
        }
        File internal = context.getFilesDir();
        internalSDCardPath = internal == null ? null : internal.getAbsolutePath();
        if (callback != null) {
            callback.callback();
        }
    }

    public boolean isSDCardAvaiable() {
        return externalSDCardPath != null || internalSDCardPath != null;
    }

    public String getExternalSDCardPath() {
        return externalSDCardPath;
    }

    public String getInternalSDCardPath() {
        return internalSDCardPath;
    }
}
