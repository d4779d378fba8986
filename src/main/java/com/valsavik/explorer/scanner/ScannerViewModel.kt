package com.valsavik.explorer.scanner

import android.content.pm.PackageManager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valsavik.base.utils.LogUtil
import com.valsavik.explorer.scanner.entity.ApkEntity
import com.valsavik.explorer.scanner.entity.CacheEntity
import com.valsavik.explorer.scanner.entity.FileEntity
import com.valsavik.explorer.scanner.filter.CacheFilter
import com.valsavik.explorer.scanner.filter.UninstallFilter
import com.valsavik.explorer.utils.FileUtils

import java.io.File
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 全盘扫描
 */
class ScannerViewModel : ViewModel() {
    val appCaches = MutableLiveData<MutableList<CacheEntity>>()
    val apkFiles = MutableLiveData<ApkEntity>()
    val largeFiles = MutableLiveData<ApkEntity>()
    val uninstallRemain = MutableLiveData<MutableList<CacheEntity>>()
    val scanningFile = MutableLiveData<String>()
    private val temptTargetFiles = LinkedList<FileEntity>()

    // 待扫描的文件夹数量，归零时汇总结果
    @Volatile
    private var needScanDirCount = 0

    /**
     * 扫描缓存文件
     */
    fun scanCacheFiles(path: String) {
        // Counted before validation so each early return can undo it; results post only when this
        // count gets back to zero.
        ++needScanDirCount
        if (path.isBlank() || path.equals("null", true)) {
            LogUtil.d("扫描路径不存在：$path")
            --needScanDirCount
            return
        }
        val file = File(path)
        if (!file.exists()) {
            LogUtil.d("扫描路径不存在：$path")
            --needScanDirCount
            return
        }

        // The count drops only after the listing finishes, so results post once the last pending
        // path is done.
        viewModelScope.launch(Dispatchers.IO) {
            val folders = file.listFiles(CacheFilter(temptTargetFiles))
            --needScanDirCount
            LogUtil.d("已扫描路径：$path")
            LogUtil.d("剩余待扫描文件夹数量: $needScanDirCount ")

            folders.asSequence()
                .forEach {
                    // A folder counts as an app cache when it holds a "cache" or "file" entry.
                    val cache = File(it.absolutePath + "/cache")
                    val file = File(it.absolutePath + "/file")
                    if (cache.exists() || file.exists()) {
                        temptTargetFiles.add(CacheEntity(it, it.name))
                    }
                }

            // Only the call that brings the count to zero keeps the CacheEntity items, clears the
            // buffer for the next scan and posts them.
            if (needScanDirCount == 0) {
                LogUtil.d("扫描结束 ")
                val caches = temptTargetFiles.asSequence()
                    .filter { it is CacheEntity }
                    .map { it as CacheEntity }
                    .toMutableList()
                temptTargetFiles.clear()
                appCaches.postValue(caches)
            }
        }
    }

    /**
     * 扫描卸载遗留
     */
    fun scanUninstallRemain(manager: PackageManager) {
        val path = FileUtils.getSDPath() + "/Android/data"
        if (path.isEmpty()) return
        val file = File(path)
        // A missing data directory returns without posting, so observers get no value.
        if (!file.exists()) return
        viewModelScope.launch(Dispatchers.IO) {
            val result = file.listFiles(UninstallFilter())
                .asSequence()
                .filter {
                    // A package with no launch intent is taken as uninstalled, and its leftover
                    // folder is reported.
                    manager.getLaunchIntentForPackage(it.name) == null
                }
                .map { CacheEntity(it, it.name) }
                .toMutableList()
            // postValue is used because the result is built on the IO dispatcher.
            uninstallRemain.postValue(result)
        }
    }

}
