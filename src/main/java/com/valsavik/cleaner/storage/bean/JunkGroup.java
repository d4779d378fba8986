/*
 * TYPE_GROUP and TYPE_ITEM let a mixed MultiItemEntity list tell groups from JunkInfo entries;
 * StorageExpandAdapter keeps only the entities that report TYPE_GROUP.
 */
package com.valsavik.cleaner.storage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾分组：在列表中的位置、名称、大小文字及其条目
 */
public class JunkGroup implements MultiItemEntity {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Fixed at construction; StorageExpandAdapter.setData puts the group back at this position.
     */
    private final int index;
    private final String name;
    /**
     * Holds text that is already formatted, not a byte count.
     */
    private String totalSize;
    /**
     * Starts empty, so a group not yet filled reports no children; setChildren stores the caller's
     * list itself.
     */
    private List<JunkInfo> children = new ArrayList<>();

    public JunkGroup(int index, String name, String totalSize) {
        this.index = index;
        this.name = name;
        this.totalSize = totalSize;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public List<JunkInfo> getChildren() {
        return children;
    }

    public void setChildren(List<JunkInfo> children) {
        this.children = children;
    }

    @Override
    public int getItemType() {
        return TYPE_GROUP;
    }
}
