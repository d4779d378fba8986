/*
 * Shows a list of ads, passed in the "advert" extra, as pages of a ViewPager and advances through
 * them automatically. A repeating RxJava chain fires every INTERVAL_TIME ms on the main thread and
 * moves the pager to adIndex. Both that chain and onPageSelected update adIndex, so manual and
 * automatic paging share one position. Dragging cancels the chain and returning to idle rebuilds
 * it. A view of the first ad is reported at creation.
 */
package com.valsavik.cleaner.ad.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valsavik.base.utils.LogUtil;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.adapter.AdPagerAdapter;
import com.valsavik.cleaner.ad.presenter.AdReportPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdInsterActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String ADVERTISMENT = "ADVERTISMENT";
    /**
     * This value is read when startCountDown builds the chain, so a change takes effect only on
     * the next restart.
     */
    public int INTERVAL_TIME = 2500;

    private AdPagerAdapter mAdapter;
    private ArrayList<AdCleanModel> advertBeans;

    private ViewPager mViewPager;
    private CountDownTimer mCountDownTimer;
    private Subscription subscription;
    private int adIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and again after finish, so the default open and close
        // transitions are replaced by the same animation resource.
        overridePendingTransition(R.anim.cr_jy_framework_no_anim, R.anim.cr_jy_framework_no_anim);
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.lib_framework_activity_ad, null));

        // The same list instance goes to the adapter and is read by the timer to wrap adIndex.
        advertBeans = (ArrayList<AdCleanModel>) getIntent().getSerializableExtra("advert");
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewPager = findViewById(R.id.view_pager);
        mAdapter = new AdPagerAdapter(this, advertBeans, mViewPager);

        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
        if (advertBeans.size() > 0) {
            // A fresh pager starts at item 0, so this reports a view for the first ad.
            if (mViewPager.getCurrentItem() == 0) {
                AdReportPresenter.onAdvertView(advertBeans.get(0), this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.cr_jy_framework_no_anim, R.anim.cr_jy_framework_no_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startCountDown cancels any running chain first, so repeated resumes leave only one
        // timer.
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.recycledGifDrawable();
        // Stops the repeating chain so it no longer moves mViewPager after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps adIndex in step with both swipes and programmatic moves. setCurrentItem inside the
        // timer triggers this callback before the timer's own adIndex++.
        adIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag stops auto-advance, and idle restarts it with a full interval.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            LogUtil.i(ADVERTISMENT, "拖拽状态");
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            LogUtil.i(ADVERTISMENT, "空闲状态");
            // After an automatic smooth scroll the pager also becomes idle, but the chain is still
            // subscribed at that point, so this check keeps it from being restarted.
            if (subscription == null || subscription.isUnsubscribed()) {
                LogUtil.i(ADVERTISMENT, "空闲状态，开始倒计时");
                startCountDown();
            }
        }
    }

    private void startCountDown() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        // just(adIndex) captures a value once and the callback ignores it, reading the field
        // instead. delay plus repeat re-emits after each INTERVAL_TIME wait, so the callback runs
        // once per interval.
        subscription = Observable.just(adIndex)
                .subscribeOn(Schedulers.io())
                .delay(INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .repeat()
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        // Example with 3 ads, starting at adIndex 0: ticks show pages 0, 1 and 2.
                        // Then adIndex 3 exceeds 2, resets to 0, and page 0 shows again. After a
                        // manual swipe to page p, the first tick re-selects p, so the pager stays
                        // on p for two intervals.
                        if (adIndex > advertBeans.size() - 1) {
                            adIndex = 0;
                        }
                        mViewPager.setCurrentItem(adIndex, true);
                        adIndex++;
                    }
                });
    }

}
