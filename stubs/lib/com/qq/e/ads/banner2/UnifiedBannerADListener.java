// Stand-in for the qq.e ad SDK's UnifiedBannerADListener (com.qq.e.ads.banner2), which no registry
// here serves. The callbacks BannerAdPresenter implements.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
