/*
 * Plain data holder for the result of an update check; versionName, url and force have setters,
 * while title and message have getters only.
 */
package com.mitevex.train.sdjnts.myversion;

/**
 * 版本信息，由检查更新接口的 attribute.data 填充
 */
public class Version {
    private String versionName;
    private String url;
    private String title;
    private String message;
    /**
     * Being a boolean field, it is false when never set.
     */
    private boolean force;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
