/*
 * Reports device memory as readable strings or as a percentage. It combines ActivityManager's
 * available-memory figure with the MemTotal value parsed from the first line of /proc/meminfo.
 * getAvailMemory and getTotalMemory format byte counts with Formatter.formatFileSize.
 * getUsedPercentValue compares the kernel total with getAvailableMemory, both in kilobytes.
 */
package com.valsavik.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 系统内存简单工具
 */
public class SystemMemoryUtils {
    /**
     * 获得当前可用内存的大小
     * @param context 目标上下文
     */
    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem 为当前系统的可用内存
        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
    }
    /**
     * 获得PhoneMemory 总内存大小
     * @param context 目标上下文
     */
    public static String getTotalMemory(Context context) {
            long totalBytes = 0;
            
            // /proc/meminfo读出的内核信息进行解释
            String path = "/proc/meminfo";
            String content = null;
            BufferedReader br = null;
            try {
            br = new BufferedReader(new FileReader(path), 8192);
            content = br.readLine();

            // The first meminfo line has the form "MemTotal: <n> kB", so splitting on whitespace
            // puts the number at index 1.
            String[] arrayS = content.split("\\s+");
            for (String string : arrayS) {                
                Log.i(content, string +"\t");                
            }
            // A value of 3882472 kB becomes 3975651328 bytes; the L suffix below keeps the product
            // in long arithmetic so large totals do not overflow int.
            int size = Integer.valueOf(arrayS[1]);
        // meminfo 中的单位是KB，换算为字节
        totalBytes = size * 1024L;
        // If an IOException occurs, totalBytes stays 0.
        br.close();
        }catch (IOException e) {
        }
            // Byte转位KB或MB
            return Formatter.formatFileSize(context, totalBytes);
    }
    /**
     * 获得系统总内存使用率
     * @param context 目标上下文
     */
    public static int getUsedPercentValue(Context context) {
            FileReader localFileReader = null;
            //总内存
            long totalMemorySize = 0;
            //可用内存
            long availableSize = 0;
            //使用百分比
            int percent = 0;
        try {
                localFileReader = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
                String line = localBufferedReader.readLine();
            localBufferedReader.close();
            int beginIndex = line.indexOf("MemTotal:");
            // Cutting from the label and then deleting every non-digit leaves only the kB number.
            String subStr =  line.substring(beginIndex);
            line = subStr.replaceAll("\\D+", "");
            totalMemorySize =  Integer.parseInt(line);
            // availMem is in bytes, so dividing by 1024 puts both values in kB before they are
            // compared.
            availableSize = getAvailableMemory(context)/1024;
            // Used share is (total - available) / total * 100, truncated; a total of 4000000 kB
            // with 1000000 kB available gives 75.
            percent = (int)((totalMemorySize - availableSize)/(float)totalMemorySize*100);            
        } catch (IOException e) {
            e.printStackTrace();
                
        }
        // Stays 0 when reading /proc/meminfo throws.
        return  percent;
    }

    /**
     * 获得当前可用内存的大小
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem 为当前系统的可用内存
        return mi.availMem;
    }
}
