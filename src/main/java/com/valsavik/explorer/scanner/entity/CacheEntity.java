/*
 * A file entry tagged with the package it belongs to. Its size is replaced by
 * FileUtils.getFileSize instead of the plain length FileEntity records.
 */
package com.valsavik.explorer.scanner.entity;

import androidx.annotation.NonNull;

import com.valsavik.explorer.utils.FileUtils;

import java.io.File;

/**
 * 缓存实体
 *
 */
public class CacheEntity extends FileEntity {
    public String packageName;

    public CacheEntity(@NonNull File file, String packageName) {
        super(file);
        this.size = FileUtils.getFileSize(file);
        this.packageName = packageName;
    }
}
