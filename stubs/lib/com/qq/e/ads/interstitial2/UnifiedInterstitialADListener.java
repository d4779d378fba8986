// Stand-in for the qq.e ad SDK's UnifiedInterstitialADListener (com.qq.e.ads.interstitial2), which
// no registry here serves. The callbacks MainAdInsterAdPresenter implements.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onVideoCached();

    void onADExposure();

    void onADClicked();

    void onADOpened();

    void onADLeftApplication();

    void onADClosed();
}
