/*
 * Builds app data from PackageManager. getAppInfos returns an AppInfo for each installed package
 * without FLAG_SYSTEM, and getAppSize sums the APK file sizes of those same packages. Both take
 * the size as the length of the single file at applicationInfo.sourceDir. Both query the package
 * list afresh on each call, and SoftwareActivity runs getAppInfos on a worker thread.
 */
package com.valsavik.cleaner.software.parser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valsavik.cleaner.software.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : apk的解析类
 * </pre>
 */

public class AppInfoParser {
    public static List<AppInfo> getAppInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        List<AppInfo> appInfos=new ArrayList<>();
        AppInfo myAppInfo ;
        for (PackageInfo pakInfo : paklist) {
            myAppInfo = new AppInfo();
            int flags = pakInfo.applicationInfo.flags;
            // Packages flagged as system are skipped before any field is read, so every returned
            // entry is a user app.
            if((flags&ApplicationInfo.FLAG_SYSTEM)!=0){
              continue;
            }else{
                myAppInfo.packageName = pakInfo.packageName;//应用的包名
                myAppInfo.icon = pakInfo.applicationInfo.loadIcon(pm);//应用的图标
                myAppInfo.appName = pakInfo.applicationInfo.loadLabel(pm).toString();//应用的名字
                myAppInfo.apkPath = pakInfo.applicationInfo.sourceDir;//应用路径
                File file=new File(myAppInfo.apkPath);
                // File.length returns 0 when the file is missing or unreadable, so such an app
                // counts as zero-sized and sorts last.
                myAppInfo.appSize = file.length();//应用的大小
                Log.i("aaaaaaaa1111","11111111111111111111");

                //判断是手机内存还是外部存储
                if ((ApplicationInfo.FLAG_EXTERNAL_STORAGE & flags) != 0) {
                    myAppInfo.isInRoom = false;
                } else {
                    //表示手机内存
                    myAppInfo.isInRoom = true;
                }

                //判断是用户应用程序还是系统应用
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    myAppInfo.isUserApp = false;//系统应用
                } else {
                    myAppInfo.isUserApp = true;
                    appInfos.add(myAppInfo);
                }
            }
        }

        return appInfos;
    }

    /**
     * 获取所有用户应用的大小
     * @param context
     * @return
     */

    public static long getAppSize(Context context) {
        PackageManager pm = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        List<AppInfo> appInfos=new ArrayList<>();
        AppInfo myAppInfo ;
        long totalSize=0;
        for (PackageInfo pakInfo : paklist) {
            myAppInfo = new AppInfo();
            int flags = pakInfo.applicationInfo.flags;
            if((flags&ApplicationInfo.FLAG_SYSTEM)!=0){
                continue;
            }else{
                myAppInfo.apkPath = pakInfo.applicationInfo.sourceDir;//应用路径
                File file=new File(myAppInfo.apkPath);
                myAppInfo.appSize = file.length();//应用的大小
                // Example: three user apps with APKs of 10, 25 and 5 MB give 40 MB. The running
                // total is a long, so it has room for totals beyond the int range.
                totalSize +=myAppInfo.appSize;
            }
        }

        return totalSize;
    }

}
