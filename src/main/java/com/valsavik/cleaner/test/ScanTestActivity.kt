/*
 * Runs the scanner view model against external storage and prints its results on screen.
 * PermissionX first asks for read and write storage access. Only when both are granted and the
 * device runs Android P or lower are the cache and uninstall-leftover scans started. Observers on
 * the view model's LiveData show the file being scanned, the cache list and the leftover list, and
 * they hide the progress bar once cache results arrive.
 */
package com.valsavik.cleaner.test

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.R
import com.valsavik.explorer.scanner.ScannerViewModel
import com.valsavik.explorer.utils.FileUtils
import com.permissionx.guolindev.PermissionX
import java.io.File

class ScanTestActivity : AppCompatActivity() {
    val viewModel: ScannerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_test)

        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onForwardToSettings{ scope, deniedList: List<String> ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "要允许访问你的照片，请在设置隐私中授权",
                    "OK",
                    "Cancel"
                )
            }
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                if (allGranted) {
                    LogUtil.d("SD卡根目录：${FileUtils.getSDPath()}")
                    val start = System.currentTimeMillis()
                    // Above P nothing is scanned and the progress bar keeps its layout state.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                        // The cache scan starts at the SD root plus "/Android/data", so a root of
                        // "/sdcard" gives "/sdcard/Android/data".
                        viewModel.scanCacheFiles(FileUtils.getSDPath() + "/Android/data")
                        viewModel.scanUninstallRemain(packageManager)
                    }
                    // The logged time covers only what the two scan calls do before they return.
                    LogUtil.d("扫描文件共耗时：${(System.currentTimeMillis() - start)}")
                } else {
                    LogUtil.d("存储权限被拒绝，停止扫描")
                }
            }

        // Observers are bound after the request is set up; LiveData hands them the latest value
        // once the activity is started, so results posted before binding still show.
        bindObserver()
    }

    fun bindObserver(){
        viewModel.scanningFile.observe(this, Observer {
            findViewById<TextView>(R.id.tvScanningFile).text = it
        })

        viewModel.appCaches.observe(this, Observer {
            // Each entry adds its package name and the formatted size of the file at its path,
            // followed by CRLF; an empty list leaves only the header line.
            var builder: StringBuilder = java.lang.StringBuilder("缓存文件信息：")
            builder.append("\r\n")
            val entitys = it.asSequence().iterator()
            while (entitys.hasNext()) {
                val entity = entitys.next()
                builder.append(entity.packageName)
                builder.append("    size :  ")
                builder.append(FileUtils.getFileSizeFormat(File(entity.path)))
                builder.append("\r\n")

            }
            findViewById<TextView>(R.id.tvCacheInfo).text = builder.toString()
            // The progress bar is hidden only by cache results, not by leftover results.
            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        })

        viewModel.uninstallRemain.observe(this, Observer {
            var builder: StringBuilder = java.lang.StringBuilder("卸载残留信息：")
            builder.append("\r\n")
            val entitys = it.asSequence().iterator()
            while (entitys.hasNext()) {
                val entity = entitys.next()
                builder.append(entity.packageName)
                builder.append("    size :  ")
                builder.append(FileUtils.getFileSizeFormat(File(entity.path)))
                builder.append("\r\n")
            }
            findViewById<TextView>(R.id.tvUninstallInfo).text = builder.toString()
        })
    }

}
