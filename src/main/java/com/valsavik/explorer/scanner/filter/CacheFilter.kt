/*
 * Accepts any non-null directory whose name does not start with a dot, so hidden folders are
 * skipped; files and null give false.
 */
package com.valsavik.explorer.scanner.filter

import com.valsavik.explorer.scanner.entity.FileEntity
import java.io.File
import java.util.LinkedList

/**
 * 缓存文件过滤器
 */
class CacheFilter(private val temptTargetFiles: LinkedList<FileEntity>) : BaseFilter() {

    override fun accept(file: File?): Boolean {
        var result = false
        if(file != null) {
            result = file.isDirectory && !file.name.startsWith('.')
        }
        return result
    }

}
