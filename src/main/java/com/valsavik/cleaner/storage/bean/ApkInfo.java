/*
 * Holder for an archive's package name, version name and version code; each setter stores its
 * argument as given, and no getter is declared.
 */
package com.valsavik.cleaner.storage.bean;

/**
 * 安装包信息：包名与版本
 */
public class ApkInfo {
    private String packageName;
    private String versionName;
    private int versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
