// Stand-in for the bytedance ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk), which no
// registry here serves. Only what TTAdManagerHolder calls: init once from the Application, then
// getAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    /** Starts the SDK for the app; the stand-in fetches nothing, so it only makes the manager. */
    public static synchronized void init(Context context) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
    }

    public static synchronized TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk.init() has not been called");
        }
        return adManager;
    }
}
