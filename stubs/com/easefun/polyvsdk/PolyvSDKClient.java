// Stand-in for the Polyv VOD SDK's client singleton (com.easefun.polyvsdk.PolyvSDKClient): it keeps the
// account config the app hands it, the download dir, and the address of the video host that serves the
// vids' media (a setting: runs and tests point it at a server on this machine).
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient instance = new PolyvSDKClient();

    private String config;
    private String aesKey;
    private String iv;
    private File downloadDir;
    private String videoHost;

    private PolyvSDKClient() {
    }

    public static PolyvSDKClient getInstance() {
        return instance;
    }

    /**
     * Keeps the account config string and the key and iv it is read with.
     */
    public void setConfig(String config, String aesKey, String iv, Context context) {
        this.config = config;
        this.aesKey = aesKey;
        this.iv = iv;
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
     * The video host: set here, else the system property "polyv.video.host", else http://localhost:8089.
     */
    public String getVideoHost() {
        if (videoHost != null) {
            return videoHost;
        }
        return System.getProperty("polyv.video.host", "http://localhost:8089");
    }

    public void setVideoHost(String videoHost) {
        this.videoHost = videoHost;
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
