/*
 * Asks for storage read and write permissions, and once both are granted, walks the storage root
 * recursively on a new thread, logging the time taken. If any permission is refused, the optional
 * callback gets the granted and denied lists instead. The walk only visits entries passing
 * ScanFilter and collects nothing.
 */
package com.valsavik.explorer.scanner

import android.Manifest
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.valsavik.explorer.scanner.filter.ScanFilter
import com.valsavik.explorer.utils.FileUtils
import com.permissionx.guolindev.PermissionX

import java.io.File

class FileScanner constructor(private val behavior: IFileScanner?) {

    interface IFileScanner {
        fun onPermissionDenied(grantedList: MutableList<String>, deniedList: MutableList<String>)
    }

    fun startScanner(activity: FragmentActivity) {

        // Permissions the user must enable by hand lead to a dialog that opens the settings
        // screen.
        PermissionX.init(activity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "要允许访问你的照片，请在设置隐私中授权", "OK", "Cancel")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Log.d("scanner", "SD卡根目录：${FileUtils.getSDPath()}")
                    // The walk runs on a worker thread, off the main thread; it is synchronous
                    // there, so the logged duration covers the whole recursion.
                    Thread {
                        val startTime = System.currentTimeMillis()
                        scanFilesByPath(FileUtils.getSDPath())
                        Log.d("scanner", "扫描文件共耗时：${System.currentTimeMillis() - startTime}")
                    }.start()
                } else {
                    behavior?.onPermissionDenied(grantedList, deniedList)
                }
            }

    }

    /**
     * 通过路径递归扫描文件
     * Path：文件路径
     */
    private fun scanFilesByPath(path: String) {
        // A blank path, or one equal to null ignoring case, ends this branch before any listing.
        if (path.isBlank() || path.equals("null", true)) return
        val file = File(path)
        if (file.exists()) {
            // listFiles gives null for a plain file or an unlistable folder, ending the recursion
            // there; other children are walked depth first.
            val files = file.listFiles(ScanFilter())
            files?.asSequence()
                ?.filter {
                    it.absolutePath.isNotEmpty()
                }
                ?.forEach {
                    scanFilesByPath(it.absolutePath)
                }
        }
    }

}
