/*
 * Holds four values about an APK release (a path, an integer code, a version string and a
 * forced-update value) with plain getters and setters and no checks.
 */
package com.raldeno.jiutong.bean;

public class VersionData {
    private String apk_path;
    private int apk_code;
    private String apk_version;
    /**
     * An int, not a boolean, and nothing here limits it to 0 or 1.
     */
    private int apk_forcedUpdate;

    public String getApk_path() {
        return apk_path;
    }

    public void setApk_path(String apk_path) {
        this.apk_path = apk_path;
    }

    public int getApk_code() {
        return apk_code;
    }

    public void setApk_code(int apk_code) {
        this.apk_code = apk_code;
    }

    public String getApk_version() {
        return apk_version;
    }

    public void setApk_version(String apk_version) {
        this.apk_version = apk_version;
    }

    public int getApk_forcedUpdate() {
        return apk_forcedUpdate;
    }

    public void setApk_forcedUpdate(int apk_forcedUpdate) {
        this.apk_forcedUpdate = apk_forcedUpdate;
    }
}
