/*
 * Plain holder for one installed app: its icon, name, package, APK path and size, plus flags for
 * storage location and selection. getAppLocation maps the storage flag to a display label.
 */
package com.valsavik.cleaner.software.bean;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 *     desc   : app的各项信息
 * </pre>
 */

public class AppInfo {

    public Drawable icon;//应用图标
    public String appName;//应用名称
    public String packageName;//应用包名
    public boolean isInRoom;//是否安装在手机内存
    public boolean isUserApp;//是否是用户应用程序
    public String apkPath;//应用的路径
    public long appSize;
    public boolean isSelected=false;

    public String getAppLocation(boolean isInRoom){
       if(isInRoom){
            return "手机内存";
        }else{
            return  "外部存储";
        }

    }
}
