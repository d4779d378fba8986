/*
 * Wraps an APK file on disk and reads package metadata from the archive itself through
 * PackageManager.getPackageArchiveInfo, not from installed apps. getPackageName and getApkIcon
 * both go through getPackageInfo. That method returns the pkgInfo field when it is set and
 * otherwise parses the archive at path on each call.
 */
package com.valsavik.explorer.scanner.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Apk安装包实体
 *
 */
public class ApkEntity extends FileEntity {
   private PackageInfo pkgInfo;

    public ApkEntity(@NonNull File file) {
        super(file);
    }

    public PackageInfo getPackageInfo(Context context) {
        if (null != pkgInfo) {
            return pkgInfo;
        }
        if (!TextUtils.isEmpty(path)) {
            // 查询出apk安装包信息
            return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        }
        return null;
    }

    public String getPackageName(Context context) {
        PackageInfo pkgInfo = this.getPackageInfo(context);
        if (null != pkgInfo) {
            return pkgInfo.packageName;
        }
        // Returns an empty string, not null, when the archive cannot be parsed.
        return "";
    }

    public Drawable getApkIcon(Context context) {
       PackageInfo pkgInfo = this.getPackageInfo(context);
       if (null != pkgInfo) {
           ApplicationInfo appInfo = pkgInfo.applicationInfo;
           // Pointing both source dirs at the archive path lets loadIcon resolve the icon from the
           // APK file itself.
           appInfo.sourceDir = path;
           appInfo.publicSourceDir = path;
           try {
               return appInfo.loadIcon(context.getPackageManager());
           } catch (OutOfMemoryError e) {
               e.printStackTrace();
               Log.e("ApkIconLoader", e.toString());
           }
       }
       return null;
    }
}
