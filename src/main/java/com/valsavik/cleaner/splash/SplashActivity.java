/*
 * Shows the launch screen: on first run it opens the agreement screen and waits for that screen's
 * local broadcast, otherwise it asks the ad view model for a splash ad at once. The first returned
 * ad record picks a renderer by its ad_server value: the GDT SDK splash, the Pangle (csj) SDK
 * splash, or the app's own image with a countdown. A kuaishou record, an empty list or a failed
 * request goes straight on. The ad paths report views and clicks through AdReportPresenter and
 * move on through gotoNext, which opens MainActivity and finishes this screen. A tapped ad sets
 * isAlreadClickAd, so coming back to this screen in onResume also leads on.
 */
package com.valsavik.cleaner.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valsavik.base.utils.LogUtil;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.AdViewModel;
import com.valsavik.cleaner.ad.presenter.AdReportPresenter;
import com.valsavik.cleaner.ad.proxy.ADProxy;
import com.valsavik.cleaner.util.ABImmersiveUtils;
import com.valsavik.cleaner.util.TTAdManagerHolder;
import com.valsavik.cleaner.util.storebox.StoreBox;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity
{

    /**
     * Made visible only once the GDT SDK reports a loaded ad.
     */
    private FrameLayout gdt_container;

    /**
     * Shared skip control: the GDT SDK receives it as its skip view, and the image ad shows its
     * countdown in it and uses it as a skip button.
     */
    private TextView skip_view;

    private FrameLayout csj_layout;

    private ImageView image_view;

    /**
     * Set by each of the three ad click callbacks; onResume reads it so that coming back from
     * wherever the tapped ad led opens the main screen instead of leaving the user on the splash.
     */
    private boolean isAlreadClickAd = false;

    /**
     * The own image ad's countdown, cancelled when this screen is destroyed.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        ABImmersiveUtils.immersive(this);
        ABImmersiveUtils.darkMode(this, false);
        initView();
    
        // The "agreeed" key must match the one SplashAgreementActivity saves; until it is true no
        // ad is requested here, and initData waits for the agreement broadcast.
        if (!StoreBox.getInstance().getBoolean("agreeed"))
        {
            showFirstAgreement();
        }
        else
        {
            initData();
        }
        // Registered on every start, even after agreement, because this activity stays beneath the
        // agreement screen and is the one that must receive its broadcast; onDestroy unregisters
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SplashAgreement");
        LocalBroadcastManager.getInstance(this).registerReceiver(agreementReceiver, intentFilter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also runs on the first show, but the flag is false then; it only leads on after
        // an ad tap took the user away and they came back.
        if (isAlreadClickAd)
        {
            gotoNext();
        }
    }
    
    private BroadcastReceiver agreementReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("SplashAgreement"))
            {
                // This starts the ad request that onCreate held back while the agreement was
                // pending.
                initData();
            }
        }
    };
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(agreementReceiver);
        // Null when the image-ad path never ran; cancelling stops a pending onFinish from starting
        // MainActivity after this screen is gone.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }
    
    private void initView()
    {
        gdt_container = this.findViewById(R.id.gdt_container);
        skip_view = this.findViewById(R.id.skip_view);
        csj_layout = this.findViewById(R.id.csj_layout);
        image_view = findViewById(R.id.image_view);
    }

    private void initData()
    {
        // The ad is fetched through the activity-scoped AdViewModel; the ADProxy callbacks below
        // decide which path runs.
        new ViewModelProvider(this).get(AdViewModel.class).getMainInsertAD("YOUR_SPLASH_AD_KEY", new ADProxy()
        {
            @Override
            public void onAdvertBack(ArrayList<AdCleanModel> data)
            {
            
                // With no ad record, go straight on rather than leave a blank splash.
                if (data == null || data.size() == 0)
                {
                    gotoNext();
                    return;
                }
                // Only the first record is used; later entries are ignored.
                final AdCleanModel cleanModel = data.get(0);
                // The renderer is chosen by ad_server; a value matching none of the three named
                // ones falls through to the app's own image ad.
                if (cleanModel.ad_server.equals("sdk_guangdiantong"))//广点通
                {
                    SplashActivity.this.fetchSplashAD(SplashActivity.this, gdt_container, skip_view, cleanModel.appid,
                            cleanModel.adid, 0, cleanModel);
                }
                else if (cleanModel.ad_server.equals("sdk_chuanshanjia"))//穿山甲
                {
                    SplashActivity.this.loadCsjAd(cleanModel);
    
                }
                else if(cleanModel.ad_server.equals("sdk_kuaishou"))//快手
                {
                    // 快手广告不展示，直接进入主页
                    gotoNext();
                }
                else
                {
                    SplashActivity.this.loadNativeAd(cleanModel);
                }

            }

            @Override
            public void onLogicFail(int code, String msg, JSONObject responseJson)
            {
                // The failure is only logged, so a failed request does not hold the user on the
                // splash.
                LogUtil.e("splash,err= ", msg);
                gotoNext();
            }
        });
    }
    private void loadNativeAd(AdCleanModel cleanModel)
    {
        // 4000 ms with 1000 ms ticks gives roughly four updates of the skip label before onFinish
        // opens the main screen.
        int splashSkipCountDownTime = 4000;

        image_view.setVisibility(View.VISIBLE);
        skip_view.setVisibility(View.VISIBLE);

        // The view is reported as soon as the image is requested, before Glide has finished
        // loading it.
        AdReportPresenter.onAdvertView(cleanModel, this);

        Glide.with(this).load(cleanModel.media_url).into(image_view);

        //图片广告倒计时
        countDownTimer = new CountDownTimer(splashSkipCountDownTime, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Integer division truncates, so 3999 ms left reads 3 and 2500 ms reads 2.
                skip_view.setText("跳过 " + millisUntilFinished / 1000);
            }

            public void onFinish()
            {
                gotoNext();
            }
        };
        countDownTimer.start();

        skip_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling first stops the countdown, so onFinish does not call gotoNext a
                // second time.
                countDownTimer.cancel();
                gotoNext();
            }

        });

        image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap does not navigate by itself; the countdown keeps running, and if the click
                // report leaves this screen, onResume on return leads on through this flag.
                isAlreadClickAd = true;

                AdReportPresenter.onAdvertClicked(cleanModel, SplashActivity.this);
            }
        });

    }


    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param fetchDelay    拉取广告的超时时长
     * @param cleanModel    广告数据
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                               int fetchDelay, AdCleanModel cleanModel)
    {

        // The SDK drives the skip view itself; both dismissal and a load failure call gotoNext,
        // and onADLoaded reveals the container and the skip view.
        SplashAD splashAD = new SplashAD(activity, skipContainer, appId, posId, new SplashADListener()
        {
            @Override
            public void onADDismissed()
            {
                LogUtil.i("gdt", "广告关闭时调用，可能是用户关闭或者展示时间到");
                gotoNext();
            }

            @Override
            public void onNoAD(AdError error)
            {
                LogUtil.e("gdt", "广告加载失败,失败原因为: " + error.getErrorMsg());

                gotoNext();
            }

            @Override
            public void onADPresent()
            {
                LogUtil.e("gdt", "广告成功展示时调用");
    
                // The view is reported when the SDK says the ad is presented, unlike the image ad,
                // which reports on request.
                AdReportPresenter.onAdvertView(cleanModel, SplashActivity.this);
            }

            @Override
            public void onADClicked()
            {
                LogUtil.e("gdt", "广告被点击时调用");
    
                // After a tap, both onResume and the SDK's dismissal may call gotoNext; the
                // isFinishing guard there drops whichever call comes second.
                isAlreadClickAd = true;

                AdReportPresenter.onAdvertClicked(cleanModel, SplashActivity.this);
            }

            @Override
            public void onADTick(long millisUntilFinished)
            {
                LogUtil.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
                // Rounds to the nearest second: 2600 ms shows 3 and 2400 ms shows 2, so SKIP_TEXT
                // reads 点击跳过 3 and then 点击跳过 2.
                skip_view.setText(
                        String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
            }

            @Override
            public void onADExposure()
            {
                LogUtil.e("gdt", " 广告曝光时调用");
            }

            @Override
            public void onADLoaded(long expireTimestamp)
            {
                LogUtil.e("gdt", "广告加载成功的回调");
                gdt_container.setVisibility(View.VISIBLE);
                skip_view.setVisibility(View.VISIBLE);
            }

        }, fetchDelay);
        // Fetch and show are one call; the ad is drawn into adContainer once it loads.
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Filled by onADTick with the whole seconds left.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * 加载穿山甲广告
     */
    private void loadCsjAd(AdCleanModel cleanModel)
    {
        //创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cleanModel.adid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
        {
            @MainThread
            @Override
            public void onError(int code, String message)
            {
                // A load error and the timeout both lead straight on; the 3000 passed with this
                // listener is the load timeout in milliseconds that onTimeout answers to.
                LogUtil.d("csj", String.valueOf(message));
                gotoNext();
            }

            @MainThread
            @Override
            public void onTimeout()
            {
                LogUtil.d("csj", "开屏广告加载超时");
                gotoNext();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad)
            {
                Log.d("csj", "开屏广告请求成功");
                // A null ad counts as no ad.
                if (ad == null)
                {
                    gotoNext();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Attach only if there is a view and the activity is still live, otherwise move
                // on; the listeners below are set in either case.
                if (view != null && csj_layout != null && !SplashActivity.this.isFinishing())
                {
                    // Clears any earlier view so only this ad is shown.
                    csj_layout.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    csj_layout.addView(view);
                    csj_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    gotoNext();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener()
                {
                    @Override
                    public void onAdClicked(View view, int type)
                    {
                        LogUtil.d("csj", "开屏广告点击");
    
                        // The same flag as the other paths, so that returning from the tapped ad
                        // leads on in onResume.
                        isAlreadClickAd = true;

                        AdReportPresenter.onAdvertClicked(cleanModel, SplashActivity.this);
                    }

                    @Override
                    public void onAdShow(View view, int type)
                    {
                        LogUtil.d("csj", "开屏广告展示");
                        // Reported on the SDK's show callback, as in the GDT path.
                        AdReportPresenter.onAdvertView(cleanModel, SplashActivity.this);
                    }

                    @Override
                    public void onAdSkip()
                    {
                        LogUtil.d("csj", "开屏广告跳过");
                        // Both skipping and the end of the countdown lead on; after a tap,
                        // onResume may also call gotoNext, and the isFinishing guard drops the
                        // second call.
                        gotoNext();
                    }

                    @Override
                    public void onAdTimeOver()
                    {
                        LogUtil.d("csj", "开屏广告倒计时结束");
                        gotoNext();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4)
                {
                    ad.setDownloadListener(new TTAppDownloadListener()
                    {
                        // Per-listener flag, so the downloading message is logged once rather than
                        // on every progress update.
                        boolean hasShow = false;

                        @Override
                        public void onIdle()
                        {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                        {
                            if (!hasShow)
                            {
                                LogUtil.d("csj", "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                        {
                            LogUtil.d("csj", "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                        {
                            LogUtil.d("csj", "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName)
                        {
                            LogUtil.d("csj", "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName)
                        {
                            LogUtil.d("csj", "安装完成...");
                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Every path ends here. finish() keeps Back from returning to the splash screen, and a path
     * that arrives after it (the ad's end after a return from a tapped ad) starts nothing more.
     */
    private void gotoNext()
    {
        if (isFinishing())
        {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showFirstAgreement()
    {
        // Starts the agreement screen without finishing this one, so this activity stays below it
        // and its receiver gets the agree broadcast.
        Intent intent = new Intent(this,SplashAgreementActivity.class);
        startActivity(intent);
    }
}
