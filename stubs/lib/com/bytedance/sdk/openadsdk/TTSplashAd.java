// Stand-in for the bytedance ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk), which no registry
// here serves. Only the members SplashActivity calls on a loaded splash ad. The stand-in SDK fills
// no ad, so nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    /** 4 is a download ad. */
    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
