package com.valsavik.explorer.scanner.filter

import com.valsavik.base.utils.LogUtil
import com.valsavik.explorer.utils.FileUtils
import java.io.File

/**
 * 安装包过滤器
 */
class ApkFilter : BaseFilter() {

    /**
     * Accepts only a readable, writable file whose suffix equals "apk", ignoring case; null gives
     * false.
     */
    override fun accept(file: File?): Boolean {
        var result = false
        if (file != null) {
            if (file.isFile && file.canRead() && file.canWrite()) {
                if(FileUtils.getSuffix(file).equals("apk", true)) {
                    LogUtil.d("发现安装包：${file.name}")
                    result = true
                }
            }
        }
        return result
    }
}
