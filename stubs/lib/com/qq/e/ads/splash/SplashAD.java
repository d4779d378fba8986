// Stand-in for the qq.e ad SDK's SplashAD (com.qq.e.ads.splash), which no registry here serves.
// Only what SplashActivity calls: the constructor and fetchAndShowIn. It fills no ad: the fetch
// answers onNoAD, posted to the main thread, as the SDK does when no ad is filled.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    /**
     * skipContainer is the app's own skip button; fetchDelay the longest wait (ms) for the ad, 0
     * for the default.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Fetches the splash ad and shows it in container once it is there. */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError("no ad for position " + posId));
            }
        });
    }
}
