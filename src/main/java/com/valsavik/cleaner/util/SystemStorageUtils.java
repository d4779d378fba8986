package com.valsavik.cleaner.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 系统存储简单工具
 */
public class SystemStorageUtils {

    public static class SDCardInfo {
        /**
         * 总字节数
         */
        public long mTotal;
        /**
         * 可用字节数
         */
        public long mFree;
    }

    /**
     * Total and free bytes of the external storage volume.
     */
    public static SDCardInfo getSDCardInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        SDCardInfo info = new SDCardInfo();
        info.mTotal = statFs.getTotalBytes();
        info.mFree = statFs.getAvailableBytes();
        return info;
    }
}
