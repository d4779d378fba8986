/*
 * Scan-time FileFilter that accepts a readable, writable directory when checkCacheFile approves
 * it, and a readable, writable file when it is an APK or larger than 20 MiB. Each accept call logs
 * the path it sees, and the private checks repeat the type and permission tests themselves.
 */
package com.valsavik.explorer.scanner.filter

import android.util.Log
import com.valsavik.base.utils.LogUtil
import com.valsavik.explorer.utils.FileUtils
import java.io.File
import java.io.FileFilter

class ScanFilter : FileFilter {

    override fun accept(pathname: File?): Boolean {
        var result = false
        if(pathname != null) {
            if(pathname.exists()) {
                LogUtil.d("扫描到文件：$pathname")
                if (pathname.isDirectory
                    && pathname.canRead()
                    && pathname.canWrite()
                ) {
                    result = checkCacheFile(pathname)
                } else if (pathname.isFile
                    && pathname.canRead()
                    && pathname.canWrite()
                ) {
                    // Either test is enough, and the size test only runs when the suffix is not
                    // apk.
                    if (checkAPKFile(pathname) || checkLargeFile(pathname)) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    /**
     * 判断是不是安装包
     */
    private fun checkAPKFile(pathname: File): Boolean {
        var result = false
        if(pathname.isFile && pathname.canRead() && pathname.canWrite()) {
            if(FileUtils.getSuffix(pathname).equals("apk", true)) {
                Log.d("scanner", "发现安装包：${pathname.name}")
                result = true
            }
        }
        return result
    }

    /**
     * 判断是不是大文件
     */
    private fun checkLargeFile(pathname: File): Boolean {
        var result = false
        // The limit is 20 * 1024 * 1024 = 20971520 bytes and the comparison is strict, so a file
        // of exactly 20971520 bytes is not large but one of 20971521 bytes is.
        if(pathname.isFile && pathname.canRead() && pathname.canWrite()) {
            //文件大于20M
            if(pathname.length() > 20 * 1024 * 1024) {
                Log.d("scanner", "发现大文件：${pathname.name}，大小：${FileUtils.getFileSize(pathname)}")
                result = true
            }
        }
        return result
    }

    /**
     * 判断是不是缓存文件
     */
    private fun checkCacheFile(pathname: File): Boolean {
        var result = false
        if (pathname.isDirectory && pathname.canRead() && pathname.canWrite()
        ) {
            val childFiles = pathname.listFiles()
            if (childFiles.isNotEmpty()
                && pathname.name != "com.tencent.mm"
            ) {
                // A path such as <sd>/Android/data/x.y/cache matches with group 1 = x.y, is logged
                // with its size and gives false, while any other non-empty directory not named the
                // listed name gives true.
                val pattern = "^${FileUtils.getSDPath()}/Android/data/(.*?)/cache$".toPattern()
                val matcher = pattern.matcher(pathname.absolutePath)
                if (matcher.find()) {
                    Log.d("scanner", "发现缓存文件，包名：：${matcher.group(1)}, 大小： ${FileUtils.getFileSizeFormat(pathname)}")
                } else {
                    result = true
                }
            }
        }
        return result
    }

}
