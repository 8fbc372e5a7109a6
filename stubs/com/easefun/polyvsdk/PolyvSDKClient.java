// Stand-in for the Polyv VOD SDK's client singleton (com.easefun.polyvsdk.PolyvSDKClient): it keeps the
// download dir the app hands it and gives the address of the video host that serves the vids' media
// (a setting: runs and tests point it at a server on this machine).
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient instance = new PolyvSDKClient();

    private File downloadDir;

    private PolyvSDKClient() {
    }

    public static PolyvSDKClient getInstance() {
        return instance;
    }

    /**
     * The account config, and the key and iv it is read with, open the SDK's cloud account; this
     * stand-in has no account to open, so it keeps none of them.
     */
    public void setConfig(String config, String aesKey, String iv, Context context) {
    }

    /**
     * The SDK's settings come from the config; the stand-in keeps no others.
     */
    public void initSetting(Context context) {
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    /**
     * The video host: the system property "polyv.video.host", else http://localhost:8089.
     */
    public String getVideoHost() {
        return System.getProperty("polyv.video.host", "http://localhost:8089");
    }

    /**
     * Where the vid's media is served: getVideoHost() + "/" + vid + ".mp4".
     */
    public String getVideoUrl(String vid) {
        return getVideoHost() + "/" + vid + ".mp4";
    }

    /**
     * Where a downloaded vid lives: downloadDir/vid.mp4 (null while there is no download dir).
     */
    public File getDownloadFile(String vid) {
        if (downloadDir == null) {
            return null;
        }
        return new File(downloadDir, vid + ".mp4");
    }
}
