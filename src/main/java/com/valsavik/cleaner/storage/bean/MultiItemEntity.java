package com.valsavik.cleaner.storage.bean;

/**
 * 列表中的一项：分组或分组下的条目，以类型区分
 */
public interface MultiItemEntity {

    int getItemType();
}
