/*
 * Callback through which an ad request hands its loaded ad models back.
 */
package com.valsavik.cleaner.ad.behavior;

import com.valsavik.cleaner.ad.AdCleanModel;

import java.util.ArrayList;

public interface AdvertRequestBehavior {
    /**
     * 请求广告后做处理
     *
     * @param mList
     */
    void onAdvertBack(ArrayList<AdCleanModel> mList);
}
