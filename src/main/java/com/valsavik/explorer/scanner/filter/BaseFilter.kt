/*
 * Abstract FileFilter base that leaves accept to subclasses and adds two directory checks sharing
 * one private name list; both checks run the same steps and return true only for an existing,
 * readable, non-writable directory with no children whose name is in that list.
 */
package com.valsavik.explorer.scanner.filter

import java.io.File
import java.io.FileFilter

abstract class BaseFilter : FileFilter {

    //需要特殊处理的文件夹列表
    private val invisibleDir = arrayListOf("com.tencent.mm")

    /**
     * 用于判断当前文件夹是不是需要扫描
     * @param file 文件夹
     */
    fun checkDirNeedScan(file: File): Boolean {
        var isNeedScan = false
        if(file.exists()) {
            if(file.isDirectory && file.canRead() && !file.canWrite()) {
                val childFiles = file.listFiles()
                val fileName = file.name
                // For example, a read-only empty directory with the listed name gives true, while
                // the same directory with one child, or one that is writable, gives false.
                if (childFiles.size == 0 && invisibleDir.contains(fileName)) {
                    isNeedScan = true
                }
            }
        }
        return isNeedScan
    }

    /**
     * 用于判断当前文件夹是不是需要扫描
     * @param file 文件夹
     */
    fun checkFileNeedScan(file: File): Boolean {
        var isNeedScan = false
        if(file.exists()) {
            if(file.isDirectory && file.canRead() && !file.canWrite()) {
                val childFiles = file.listFiles()
                val fileName = file.name
                if (childFiles.size == 0 && invisibleDir.contains(fileName)) {
                    isNeedScan = true
                }
            }
        }
        return isNeedScan
    }

}
