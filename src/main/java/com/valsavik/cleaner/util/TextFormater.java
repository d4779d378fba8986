/*
 * Turns a byte count into a short size string, choosing the unit by magnitude.
 */
package com.valsavik.cleaner.util;

/**
 * 文本工具类
 */
public class TextFormater {

	/**

	 * 格式化单位

	 *

	 * @param size 字节数

	 */

	public static String dataSizeFormat(long size) {

		if (size >= 1024 * 1024 * 1024) {
			float f = (float) size / (1024 * 1024 * 1024);
			return String.format("%.2f G", f);
		}

		else if (size >= 1024 * 1024) {
			float f = (float) size / (1024 * 1024);
			// Above 100 the decimal is dropped and the longer unit label is used, so 250.3 prints
			// "250 MB" while 2.5 prints "2.5 M".
			if (f > 100) {
				return String.format("%.0f MB", f);
			}
			return String.format("%.1f M", f);
		} else if (size >= 1024) {
			float f = (float) size / 1024;
			if (f > 100) {
				return String.format("%.0f KB", f);
			}
			return String.format("%.1f K", f);
		} else {
			// Below 1024 the exact integer count is printed.
			return String.format("%d B", size);
		}

	}
}
