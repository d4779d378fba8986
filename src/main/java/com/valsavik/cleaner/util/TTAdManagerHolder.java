package com.valsavik.cleaner.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the ad SDK: the Application starts it once with init, and screens take its manager from get.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context.getApplicationContext());
    }

    /**
     * init must have run first (MyApplication does it before any screen).
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
