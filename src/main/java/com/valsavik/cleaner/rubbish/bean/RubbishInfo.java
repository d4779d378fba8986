/*
 * Mutable holder for one junk group. Until a setter runs, its fields keep Java defaults: null
 * title and list, size 0, unchecked, and type 0, which is the cache code.
 */
package com.valsavik.cleaner.rubbish.bean;

import com.valsavik.explorer.files.bean.FileInfo;

import java.util.List;

/**
 * 垃圾分组：标题、大小、是否选中、类型（0 缓存，1 安装包，2 缩略图，3 卸载残留）及其下的文件
 */
public class RubbishInfo {
    private String title;
    private long totalSize;
    private boolean check;
    private int type;
    // 缩略图分组不设置文件列表，保持为 null
    private List<FileInfo> childInfoList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the field itself, not a copy, so any change the caller makes to the list shows in
     * this group.
     */
    public List<FileInfo> getChildInfoList() {
        return childInfoList;
    }

    public void setChildInfoList(List<FileInfo> childInfoList) {
        this.childInfoList = childInfoList;
    }
}
