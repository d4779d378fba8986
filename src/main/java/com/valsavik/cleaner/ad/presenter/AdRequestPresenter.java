/*
 * Passes a new, empty list to the injected behavior's onAdvertBack on each loadAdvert call.
 */
package com.valsavik.cleaner.ad.presenter;

import android.app.Activity;

import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.behavior.AdvertRequestBehavior;

import java.util.ArrayList;

public class AdRequestPresenter {
    private final AdvertRequestBehavior behavior;

    public AdRequestPresenter(AdvertRequestBehavior behavior) {
        this.behavior = behavior;
    }

    /**
     * 请求广告
     *
     * @param activity
     * @param scene
     */
    public void loadAdvert(Activity activity, String scene) {

        ArrayList<AdCleanModel> mList = new ArrayList<>();

        // The callback runs before loadAdvert returns, so callers must be ready to handle it
        // during the call.
        behavior.onAdvertBack(mList);

    }
}
