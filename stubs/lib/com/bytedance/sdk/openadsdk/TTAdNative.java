// Stand-in for the bytedance ad SDK's TTAdNative (com.bytedance.sdk.openadsdk), which no registry
// here serves. Only the loads and listeners BannerAdPresenter, MainAdInsterAdPresenter and
// SplashActivity use. TTAdManager.createAdNative gives the implementation, which fills no ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    /** timeout: how long (ms) the splash may wait for its ad. */
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
