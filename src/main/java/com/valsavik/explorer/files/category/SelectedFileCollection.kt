package com.valsavik.explorer.files.category

import android.content.Context
import android.os.Bundle
import com.valsavik.explorer.files.bean.FileInfo

/**
 * The files checked in a list, in the order they were checked.
 */
class SelectedFileCollection(context: Context) {

    // Keyed by path, since a list row builds a new FileInfo from the cursor on every bind.
    private lateinit var items: LinkedHashMap<String, FileInfo>

    fun onCreate(bundle: Bundle?) {
        items = LinkedHashMap()
    }

    fun add(item: FileInfo) {
        items[item.filePath] = item
    }

    fun remove(item: FileInfo) {
        items.remove(item.filePath)
    }

    fun isSelected(item: FileInfo): Boolean = items.containsKey(item.filePath)

    fun count(): Int = items.size

    fun asList(): List<FileInfo> = ArrayList(items.values)

    fun isEmpty(): Boolean = items.isEmpty()

    fun clear() {
        items.clear()
    }
}
