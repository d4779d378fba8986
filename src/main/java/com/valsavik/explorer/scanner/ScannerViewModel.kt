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
import java.util.concurrent.atomic.AtomicInteger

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
    private val needScanDirCount = AtomicInteger()

    /**
     * 扫描缓存文件
     */
    fun scanCacheFiles(path: String) {
        // Counted before validation so each early return can undo it; results post only when this
        // count gets back to zero.
        needScanDirCount.incrementAndGet()
        if (path.isBlank() || path.equals("null", true)) {
            LogUtil.d("扫描路径不存在：$path")
            needScanDirCount.decrementAndGet()
            return
        }
        val file = File(path)
        if (!file.exists()) {
            LogUtil.d("扫描路径不存在：$path")
            needScanDirCount.decrementAndGet()
            return
        }

        // The count drops only after this path's entries are in, so results post once the last
        // pending path is done. Paths run at once on the IO pool, so the buffer is used under its
        // lock. A path that cannot be listed (a plain file, an unreadable folder) adds nothing.
        viewModelScope.launch(Dispatchers.IO) {
            val folders = file.listFiles(CacheFilter(temptTargetFiles))
            LogUtil.d("已扫描路径：$path")

            folders?.asSequence()
                ?.forEach {
                    // A folder counts as an app cache when it holds a "cache" or "file" entry.
                    val cache = File(it.absolutePath + "/cache")
                    val file = File(it.absolutePath + "/file")
                    if (cache.exists() || file.exists()) {
                        synchronized(temptTargetFiles) { temptTargetFiles.add(CacheEntity(it, it.name)) }
                    }
                }
            val remaining = needScanDirCount.decrementAndGet()
            LogUtil.d("剩余待扫描文件夹数量: $remaining ")

            // Only the call that brings the count to zero keeps the CacheEntity items, clears the
            // buffer for the next scan and posts them.
            if (remaining == 0) {
                LogUtil.d("扫描结束 ")
                synchronized(temptTargetFiles) {
                    val caches = temptTargetFiles.asSequence()
                        .filter { it is CacheEntity }
                        .map { it as CacheEntity }
                        .toMutableList()
                    temptTargetFiles.clear()
                    appCaches.postValue(caches)
                }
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
            // A folder that cannot be listed gives no leftovers.
            val result = (file.listFiles(UninstallFilter()) ?: emptyArray())
                .asSequence()
                .filter {
                    // A folder whose package is not installed is a leftover; an installed app
                    // without a launch intent (a service or plugin) keeps its data.
                    runCatching { manager.getPackageInfo(it.name, 0) }.isFailure
                }
                .map { CacheEntity(it, it.name) }
                .toMutableList()
            // postValue is used because the result is built on the IO dispatcher.
            uninstallRemain.postValue(result)
        }
    }

}
