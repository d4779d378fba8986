// Stand-in for the bytedance ad SDK's TTAdManager (com.bytedance.sdk.openadsdk), which no registry
// here serves. Only createAdNative, which the app calls through TTAdManagerHolder.get(). Its
// TTAdNative answers every load with "no ad" through the listener's onError, posted to the main
// thread, as the SDK does when no ad is filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** The error code of a request that got no ad. */
    public static final int ERROR_NO_AD = -1;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoFillAdNative();
    }

    private static final class NoFillAdNative implements TTAdNative {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
            final String message = noAd(adSlot);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, message);
                }
            });
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadBannerExpressAd(adSlot, listener);
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            final String message = noAd(adSlot);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, message);
                }
            });
        }

        private static String noAd(AdSlot adSlot) {
            return "no ad for code id " + adSlot.getCodeId();
        }
    }
}
