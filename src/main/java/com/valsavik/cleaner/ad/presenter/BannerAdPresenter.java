/*
 * Fills a banner area with one ad chosen from the models that AdViewModel.getMainInsertAD returns
 * for a place. The first model's ad_server picks the path: sdk_guangdiantong builds a
 * UnifiedBannerView in gdt_banner, sdk_chuanshanjia loads an express banner into csj_banner, and
 * sdk_kuaishou shows nothing. Any other value shows the media_url of every returned model in the
 * image carousel. Each path passes impressions and clicks to AdReportPresenter, which reports each
 * kind once per model. The three containers are looked up once from the given view, and the SDK
 * views are kept in fields so that a later load can replace them.
 */
package com.valsavik.cleaner.ad.presenter;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.AdViewModel;
import com.valsavik.cleaner.ad.proxy.ADProxy;
import com.valsavik.cleaner.util.DensityUtil;
import com.valsavik.cleaner.util.TTAdManagerHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerAdPresenter {
    private final AppCompatActivity activity;
    private final View view;
    private FrameLayout gdt_banner;
    UnifiedBannerView bv;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private FrameLayout csj_banner;
    private Banner banner;
    private ArrayList<String> list_path;

    public BannerAdPresenter(AppCompatActivity activity, View view) {

        this.activity = activity;
        this.view=view;
        initView(view);
    }

    private void initView(View view) {
        gdt_banner = view.findViewById(R.id.gdt_banner);
        csj_banner = view.findViewById(R.id.csj_banner);
        banner = view.findViewById(R.id.native_banner);
    }
  public void loadAd(String place){
      // The view model is scoped to the activity, so repeated loadAd calls share one instance.
      AdViewModel adViewModel = new ViewModelProvider(activity).get(AdViewModel.class);
      adViewModel.getMainInsertAD(place, new ADProxy() {

          @Override
          public void onAdvertBack(ArrayList<AdCleanModel> mList) {
              // A null or empty result leaves all three containers untouched.
              if (mList != null && mList.size() > 0) {
                  setModel(mList);
              }

          }

          @Override
          public void onLogicFail(int code, String msg, JSONObject content) {

          }
      });
  }
    private void setModel(ArrayList<AdCleanModel> mList) {
        // Only the first model decides the source; the other models are used only on the carousel
        // path.
        AdCleanModel model = mList.get(0);
        if (model.ad_server.equals("sdk_guangdiantong")) {
            loadGdt(model);
        } else if (model.ad_server.equals("sdk_chuanshanjia")) {
            loadCsjAd(model);
        } else if (!model.ad_server.equals("sdk_kuaishou")) {
            loadNativeAd(mList);
        }
    }

    /**
     * Every model in the list is reported as viewed when the carousel is built, not as each slide
     * appears.
     */
    private void loadNativeAd(final ArrayList<AdCleanModel> adList) {
        banner.setVisibility(View.VISIBLE);
        list_path = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            list_path.add(adList.get(i).media_url);
            AdReportPresenter.onAdvertView(adList.get(i),activity);
        }
        banner.setBannerStyle(5);
        banner.setImageLoader(new MyLoader());
        banner.setImages(list_path);
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播，默认为true
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);


//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {

                        // The position indexes adList, which is in the same order as list_path, so
                        // the clicked slide maps to its own model.
                        AdReportPresenter.onAdvertClicked(adList.get(position),activity);
                    }
                });

//banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void loadGdt(final AdCleanModel adModel) {
        // Any earlier banner is detached and destroyed before the new one is created, so repeated
        // loads do not stack views in gdt_banner.
        if (bv != null) {
            gdt_banner.removeView(bv);
            bv.destroy();

        }

        bv = new UnifiedBannerView(activity, adModel.adid, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADReceive() {
                // The impression is reported when the ad is received rather than on exposure.
                AdReportPresenter.onAdvertView(adModel,activity);

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {
                AdReportPresenter.onAdvertClicked(adModel,activity);

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        gdt_banner.addView(bv, getUnifiedBannerLayoutParams());
        bv.loadAD();

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The height is the screen width divided by 6.4. For example, a screen 1080 px wide gives
        // 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private void loadCsjAd(final AdCleanModel adModel) {

        // A new native loader is created on each call.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // Any earlier banner is cleared before the request, and the onError callback clears the
        // container again.
        csj_banner.removeAllViews();
        // The accepted width is the screen width in pixels passed through DensityUtil.px2dip, with
        // a fixed height of 100.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.adid)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DensityUtil.px2dip(activity, outMetrics.widthPixels), 100)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                csj_banner.removeAllViews();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container as it was cleared above.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                mTTAd = ads.get(0);
                // Sets a slide interval of 30 * 1000 = 30000 ms.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // The listener is bound before render so that the render result callbacks reach
                // it.
                bindAdListener(mTTAd, adModel);
                if (mTTAd != null) {
                    mTTAd.render();
                }

            }
        });

    }

    /**
     * Clicks are reported from onAdClicked. The impression is reported on render success, when the
     * view is placed into csj_banner, rather than from onAdShow.
     */
    private void bindAdListener(TTNativeExpressAd ad, final AdCleanModel adModel) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReportPresenter.onAdvertClicked(adModel,activity);

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                csj_banner.removeAllViews();
                // After this line, only the newly rendered view is in csj_banner.
                csj_banner.addView(view);
                AdReportPresenter.onAdvertView(adModel,activity);
            }
        });
    }

    /**
     * Image loader for the carousel that treats each path as a String and loads it through Glide;
     * a path that is not a String fails the cast.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }


}
