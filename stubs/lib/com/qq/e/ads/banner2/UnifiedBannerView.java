// Stand-in for the qq.e ad SDK's UnifiedBannerView (com.qq.e.ads.banner2), which no registry here
// serves. Only what BannerAdPresenter calls: the constructor, loadAD and destroy. An empty view
// that fills no ad: loadAD answers onNoAD, posted to the main thread, as the SDK does when no ad
// is filled.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onNoAD(new AdError("no ad for position " + posId));
                }
            }
        });
    }

    /** Releases the banner; a load still pending reports nothing. */
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
