// Stand-in for the bytedance ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk), which no
// registry here serves. Only the members BannerAdPresenter and MainAdInsterAdPresenter call on a
// loaded express ad. The stand-in SDK fills no ad, so nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {

    /** Interval (ms) between the slides of a carousel ad. */
    void setSlideIntervalTime(int intervalTime);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    /** Renders the ad; the outcome comes to onRenderSuccess / onRenderFail. */
    void render();

    void showInteractionExpressAd(Activity activity);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The listener of an interstitial (interaction) ad, which can also be dismissed. */
    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
