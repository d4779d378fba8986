// Stand-in for the qq.e ad SDK's UnifiedInterstitialAD (com.qq.e.ads.interstitial2), which no
// registry here serves. Only what MainAdInsterAdPresenter calls: the constructor, isValid and show.
// The caller only constructs it and then waits for its listener, so the request starts there. It
// fills no ad: the listener hears onNoAD, posted to the main thread, as when no ad is filled.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public UnifiedInterstitialAD(Activity activity, final String posId, final UnifiedInterstitialADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError("no ad for position " + posId));
            }
        });
    }

    /** Whether a received ad can still be shown; no ad is ever received here. */
    public boolean isValid() {
        return false;
    }

    /** Shows a received ad; there is never one here, so nothing shows. */
    public void show() {
    }
}
