/*
 * Immutable entry: name, path and size are fixed at construction, and getItemType reports
 * TYPE_ITEM so an entry can sit beside JunkGroup rows in one list.
 */
package com.valsavik.cleaner.storage.bean;

/**
 * 一个垃圾条目：文件或文件夹
 */
public class JunkInfo implements MultiItemEntity {
    private final String name;
    private final String path;
    // 字节
    private final long size;

    public JunkInfo(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int getItemType() {
        return JunkGroup.TYPE_ITEM;
    }
}
