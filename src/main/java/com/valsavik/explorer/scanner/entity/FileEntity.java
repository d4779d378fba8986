/*
 * Snapshot of a file's absolute path, name and length taken once at construction. id is left for
 * callers to assign.
 */
package com.valsavik.explorer.scanner.entity;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 文件实体
 *
 */
public class FileEntity {
    public long id;
    public String path;
    public String name;
    public long size;

    public FileEntity(@NonNull File file) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.size = file.length();
    }
}
