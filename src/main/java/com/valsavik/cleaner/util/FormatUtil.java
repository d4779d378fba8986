package com.valsavik.cleaner.util;

/**
 * 文件大小格式化
 */
public class FormatUtil {

    /**
     * Binary units with two decimals, e.g. 1536 gives "1.50KB"; below 1 KB the plain byte count.
     */
    public static String formatFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format("%.2fGB", (double) size / gb);
        } else if (size >= mb) {
            return String.format("%.2fMB", (double) size / mb);
        } else if (size >= kb) {
            return String.format("%.2fKB", (double) size / kb);
        }
        return size + "B";
    }
}
