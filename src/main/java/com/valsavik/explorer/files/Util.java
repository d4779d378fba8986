package com.valsavik.explorer.files;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import com.valsavik.explorer.files.bean.SDCardInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class Util {

	public static String sZipFileMimeType = "application/zip";

	public static HashSet<String> sDocMimeTypesSet = new HashSet<>(Arrays.asList(
			"text/plain",
			"application/pdf",
			"application/msword",
			"application/vnd.ms-excel",
			"application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation"));

	/**
	 * Formats a byte count with binary units, e.g. 1536 gives "1.5 KB".
	 */
	public static String convertStorage(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			return String.format("%.1f MB", (float) size / mb);
		} else if (size >= kb) {
			return String.format("%.1f KB", (float) size / kb);
		}
		return String.format("%d B", size);
	}

	/**
	 * The icon of the app inside an APK file; null when the file is no readable APK.
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// The archive is not installed, so the icon is loaded from the file itself.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	/**
	 * Total and free bytes of the external storage volume.
	 */
	public static SDCardInfo getSDCardInfo() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		return new SDCardInfo(stat.getTotalBytes(), stat.getAvailableBytes());
	}
}
