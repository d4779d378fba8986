/*
 * Accepts a non-hidden directory only if its absolute path is the SD path plus /Android/data/
 * followed by more text; because the group may span slashes, both <sd>/Android/data/x.y and deeper
 * folders under it match.
 */
package com.valsavik.explorer.scanner.filter

import com.valsavik.explorer.utils.FileUtils
import java.io.File

/**
 * 卸载应用数据过滤器
 */
class UninstallFilter : BaseFilter() {

    override fun accept(file: File?): Boolean {
        var result = false
        if(file != null) {
            result = file.isDirectory && !file.name.startsWith('.')
            if(result) {
                val pattern = "^${FileUtils.getSDPath()}/Android/data/(.*?)$".toPattern()
                val matcher = pattern.matcher(file.absolutePath)
                result = matcher.find()
            }
        }
        return result
    }

}
