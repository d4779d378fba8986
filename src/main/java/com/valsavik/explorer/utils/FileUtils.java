package com.valsavik.explorer.utils;

import android.os.Environment;

import com.valsavik.explorer.files.Util;

import java.io.File;

public class FileUtils {

    /**
     * Root of external storage; the text "null" when it is not mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return String.valueOf(sdDir);
    }

    /**
     * Size in bytes of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getFileSizeFormat(File file) {
        return Util.convertStorage(getFileSize(file));
    }

    /**
     * Text after the last dot of the name, e.g. "apk" for "a.apk"; empty when there is none.
     */
    public static String getSuffix(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        return index == -1 ? "" : name.substring(index + 1);
    }
}
