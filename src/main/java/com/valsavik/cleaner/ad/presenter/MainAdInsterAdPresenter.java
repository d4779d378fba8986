/*
 * Shows one interstitial ad for a single model as soon as the presenter is constructed. The
 * model's ad_server picks the source: sdk_guangdiantong builds a UnifiedInterstitialAD,
 * sdk_chuanshanjia requests an interaction express ad, and sdk_kuaishou shows nothing. Any other
 * value starts AdInsterActivity with the model wrapped in a one-element list. Impressions and
 * clicks from the SDK paths go to AdReportPresenter, which reports each kind once per model.
 */
package com.valsavik.cleaner.ad.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.ui.AdInsterActivity;
import com.valsavik.cleaner.util.TTAdManagerHolder;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class MainAdInsterAdPresenter {
    private final MainActivity activity;
    private UnifiedInterstitialAD iad;

    private TTNativeExpressAd mTTAd;

    /**
     * Loading starts in the constructor, so creating the presenter is what triggers the ad.
     */
    public MainAdInsterAdPresenter(MainActivity activity, AdCleanModel model) {
        this.activity = activity;
        initView();
        initData(model);
    }

    private void initData(AdCleanModel model) {
        if (model.ad_server.equals("sdk_guangdiantong")) {
            loadGdt(model);
        } else if (model.ad_server.equals("sdk_chuanshanjia")) {
            loadCsjAd(model);
        } else if (!model.ad_server.equals("sdk_kuaishou")) {
            // The list goes through the Serializable overload of putExtra under "advert", so its
            // elements must be serializable when the intent is sent.
            ArrayList<AdCleanModel> mList=new ArrayList<>();
            mList.add(model);
            Intent intent = new Intent(activity, AdInsterActivity.class);
            intent.putExtra("advert", mList);
            activity.startActivity(intent);
        }
    }

    private void loadGdt(final AdCleanModel adModel) {
        iad = new UnifiedInterstitialAD(activity, adModel.adid, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADReceive() {
                // The ad is shown as soon as it is received if it is still valid; otherwise a
                // toast appears in its place.
                if (iad != null && iad.isValid()) {
                    iad.show();
                } else {
                    Toast.makeText(activity, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                AdReportPresenter.onAdvertClicked(adModel,activity);

            }

            // The impression is reported when the interstitial opens.
            @Override
            public void onADOpened() {
                AdReportPresenter.onAdvertView(adModel,activity);

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

            }
        });
    }


    private void loadCsjAd(final AdCleanModel adModel) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.adid)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        // A new native loader is created for each request and is not kept.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {


            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first returned ad is kept, in the field that onRenderSuccess reads to
                // show it.
                mTTAd = ads.get(0);
                // The listeners are bound before render so that render success can trigger showing
                // the ad.
                bindAdListener(mTTAd,adModel);

                if (mTTAd != null) {
                    // 渲染结果通过 onRenderSuccess / onRenderFail 回调
                    mTTAd.render();
                }
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad,final AdCleanModel adModel) {
        // Render success shows the ad over the activity. The impression is reported from onAdShow
        // and the click from onAdClicked.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdClicked(View view, int type) {
                AdReportPresenter.onAdvertClicked(adModel,activity);

            }

            @Override
            public void onAdShow(View view, int type) {
                AdReportPresenter.onAdvertView(adModel,activity);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //在渲染成功回调时展示广告
                mTTAd.showInteractionExpressAd(activity);

            }
        });
    }



    /**
     * Runs in the constructor before initData.
     */
    private void initView() {
    }

}
