package com.valsavik.cleaner.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static final boolean show = false;
	protected static Toast toast;

	private static long oneTime;
	private static long twoTime;
	private static String oldMsg;

	public static void showToast(Context cxt, String msg) {
		if (show) {
			return;
		}

		// A single Toast is reused, so a new message replaces the visible text instead of queuing
		// another toast.
		if (toast == null) {
			toast = Toast.makeText(cxt, msg, Toast.LENGTH_SHORT);
			toast.show();
			oneTime = twoTime = System.currentTimeMillis();
		} else {
			twoTime = System.currentTimeMillis();
			// A repeated message is re-shown only after the time check passes. A different message
			// updates the text and shows at once.
			if (msg.equals(oldMsg)) {
				// 2000 ms is how long a short toast stays on screen.
				if (twoTime - oneTime > 2000) {
					toast.show();
				}
			} else {
				oldMsg = msg;
				toast.setText(msg);
				toast.show();
			}
		}
		oneTime = twoTime;
	}

	public static void showToast(Context cxt, int msg) {
		if (show) {
			return;
		}
		String str = cxt.getString(msg);
		showToast(cxt, str);
	}

}
