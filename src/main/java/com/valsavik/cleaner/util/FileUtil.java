/*
 * Static helpers with no shared state. deleteTarget removes a file or a whole directory tree, and
 * falls back to RootCommands when a plain delete fails and Settings.rootAccess() is true.
 * getExtension takes the text after the last dot, and getApkInfo reads an APK's package name and
 * version through the application's PackageManager. fileToMusic builds a Music bean from a file's
 * media tags, with release freeing the retriever and extractMetadata filling in defaults.
 */
package com.valsavik.cleaner.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.valsavik.base.BaseApplication;
import com.valsavik.cleaner.storage.bean.ApkInfo;
import com.valsavik.cleaner.storage.bean.Music;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    private static final String UNKNOWN = "unknown";

    private FileUtil() {
    }

    /**
     * 删除文件或者文件夹
     */
    public static void deleteTarget(String filePath) {
        // A file needs write permission, and a directory needs both read and write, to take the
        // two plain branches; anything else, including a path that does not exist, drops to the
        // last branch.
        File file = new File(filePath);
        if (file.isFile() && file.canWrite()) {
            //如果是文件
            file.delete();
        } else if (file.isDirectory() && file.canRead() && file.canWrite()) {
            //如果是目录
            String[] childFilePaths = file.list();
            if (childFilePaths != null && childFilePaths.length == 0) {
                //如果目录下不存在文件，则删除该文件夹
                file.delete();
                return;
            }
            //不为空，依次删除文件
            if (childFilePaths != null && childFilePaths.length > 0) {
                // Children are deleted depth first: a subdirectory goes back through deleteTarget,
                // so it is emptied before its own delete, and the parent is tried only after the
                // loop.
                for (String childFilePath : childFilePaths) {
                    //拼接文件完整路径
                    File childFile = new File(file.getAbsolutePath() + "/" + childFilePath);
                    if (childFile.isDirectory()) {
                        //如果是文件夹，则继续递归判断
                        deleteTarget(childFile.getAbsolutePath());
                    } else if (childFile.isFile()) {
                        //如果是文件，则直接删除
                        childFile.delete();
                    }
                }
            }
            // Skipped when the directory is already gone; if a child could not be removed,
            // File.delete on the still non-empty directory returns false and the directory stays.
            if (file.exists()) {
                //如果存在，则把自己删除
                file.delete();
            }
        }else {
            // The root route is taken only when this plain delete returns false and
            // Settings.rootAccess() is true.
            boolean isDelete=file.delete();
            if (!isDelete && Settings.rootAccess()){
                RootCommands.deleteRootFileOrDir(file);
            }
        }

    }

    /*
     * 根据url得到type（后缀名）
     */
    public static String getExtension(String url) {
        // For archive.tar.gz this gives gz; a string with no dot, or one ending in a dot, gives an
        // empty string.
        return url.lastIndexOf(".") == -1 ? "" :
                url.substring(url.lastIndexOf(".") + 1);
    }

    /**
     * 根据apk文件路径来获取apk的具体信息
     */
    public static ApkInfo getApkInfo(String apkFilePath) {
        ApkInfo apkInfo = new ApkInfo();
        //解析apk文件
        PackageInfo packageArchiveInfo = BaseApplication.getAppContext().getPackageManager()
                .getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, so callers
        // get null rather than an empty ApkInfo.
        if (packageArchiveInfo != null) {
            apkInfo.setPackageName(packageArchiveInfo.applicationInfo.packageName);
            apkInfo.setVersionName(packageArchiveInfo.versionName);
            apkInfo.setVersionCode(packageArchiveInfo.versionCode);
            return apkInfo;
        }
        return null;
    }


    /**
     * file转music
     *
     */
    public static Music fileToMusic(File musicFile) {
        // A zero-length or absent file has no tags to read, and gives null before any retriever is
        // created.
        if (musicFile.length() == 0) {
            return null;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(musicFile.getAbsolutePath());
        String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Only an all-digit duration in milliseconds is accepted, e.g. "215000" becomes 215000;
        // the retriever is released on this early return too.
        if (durationStr == null || !durationStr.matches("\\d+")) {
            release(mediaMetadataRetriever);
            return null;
        }
        int duration = Integer.parseInt(durationStr);
        // A missing or empty title falls back to the file name, e.g. song.mp3, while artist and
        // album fall back to UNKNOWN.
        String title = extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_TITLE,
                musicFile.getName().toString());
        String artist = extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_ARTIST, UNKNOWN);
        String album = extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_ALBUM, UNKNOWN);
        release(mediaMetadataRetriever);

        Music music = new Music();
        music.setTitle(title);
        music.setArtist(artist);
        music.setUrl(musicFile.getAbsolutePath());
        music.setAlbum(album);
        music.setDuration(duration);
        music.setSize((int) musicFile.length());
        return music;
    }

    /**
     * Frees the retriever's native resources.
     */
    private static void release(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String extractMetadata(MediaMetadataRetriever retr, int key, String defaultValud) {
        String data = retr.extractMetadata(key);

        return TextUtils.isEmpty(data) ? defaultValud : data;
    }
}
