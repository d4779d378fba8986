// Stand-in for the banner library's OnBannerListener (com.youth.banner.listener), which no registry
// here serves. BannerAdPresenter implements it; Banner calls it with the tapped page's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
