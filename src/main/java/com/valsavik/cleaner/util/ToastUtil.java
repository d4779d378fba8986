/*
 * Shows short toasts through one shared Toast instance, and skips a repeat of the same message
 * while the previous one is still within its display time.
 */
package com.valsavik.cleaner.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static final boolean muted = false;
	protected static Toast toast;

	private static long previousTime;
	private static long currentTime;
	private static String oldMsg;

	public static void showToast(Context cxt, String msg) {
		if (muted) {
			return;
		}

		if (toast == null) {
			// The first Context passed creates the shared Toast; later calls reuse it and only
			// change its text.
			toast = Toast.makeText(cxt, msg, Toast.LENGTH_SHORT);
			toast.show();
			previousTime = currentTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			if (msg.equals(oldMsg)) {
				// 2000 ms is how long a short toast stays on screen.
				if (currentTime - previousTime > 2000) {
					toast.show();
				}
			} else {
				oldMsg = msg;
				toast.setText(msg);
				toast.show();
			}
		}
		// This runs after every call, including suppressed repeats, so sending the same message
		// more often than every 2000 ms keeps it from showing again.
		previousTime = currentTime;
	}

	public static void showToast(Context cxt, int resId) {
		if (muted) {
			return;
		}
		showToast(cxt, cxt.getString(resId));
	}

}
