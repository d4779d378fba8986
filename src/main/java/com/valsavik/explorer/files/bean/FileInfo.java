package com.valsavik.explorer.files.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

/**
 * One file or folder of a list; Serializable because lists of it travel in an Intent.
 */
public class FileInfo implements Serializable {

    public String fileName;

    public String filePath;

    public long fileSize;

    public boolean IsDir;

    public boolean Selected;

    /**
     * Builds the entry of the cursor's current row, which must hold the DATA and SIZE columns.
     */
    public static FileInfo valueOf(Cursor cursor) {
        FileInfo info = new FileInfo();
        info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
        File file = new File(info.filePath);
        info.fileName = file.getName();
        info.IsDir = file.isDirectory();
        return info;
    }
}
