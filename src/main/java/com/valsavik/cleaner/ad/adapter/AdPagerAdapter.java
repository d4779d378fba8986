/*
 * Pages a list of ads through a ViewPager. The constructor registers the adapter as the pager's
 * page-change listener and builds one image page per ad up front, so getCount, instantiateItem and
 * destroyItem only move those prebuilt views in and out of the container. Page i and ad i line up
 * by index: a click on a page reports that page's ad, and selecting a position reports the ad at
 * the same index.
 */
package com.valsavik.cleaner.ad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.presenter.AdReportPresenter;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final float mLastTouchX=0,mLastTouchY=0f;
    private float scaleX,scaleY;
    private final float dx = 0f;
    private final float dy = 0f;
    private final Activity mActivity;
    /**
     * Its order sets the page order; pages are built once in the constructor, so later changes to
     * this list do not show up.
     */
    private final ArrayList<AdCleanModel> advertBeans;
    private final ArrayList<GifDrawable> drawables=new ArrayList<>();
    private final ViewPager mViewpager;
    private final ViewConfiguration viewConfig;
    /**
     * 是否在滑动?
     */
    private boolean isSlide;
    private long downTime;
    private long upTime;

    /**
     * Filled in ad order by transformViews, which keeps view index i matched to advertBeans index
     * i for onPageSelected.
     */
    List<View> views = new ArrayList<>();

    /**
     * Must be given the same ViewPager that will show this adapter, because the listener is
     * attached to it and pages are inflated against it.
     */
    public AdPagerAdapter(Activity mActivity, ArrayList<AdCleanModel> advertBeans, ViewPager mViewPager) {
        this.mActivity = mActivity;
        this.advertBeans = advertBeans;
        this.mViewpager = mViewPager;
        viewConfig = ViewConfiguration.get(mActivity);
        addListener();
        transformViews();
    }

    @Override
    public int getCount() {
        // Counts the built pages rather than the ads.
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same View object is returned every time a position comes back, so destroyItem must
        // remove it first; a view can only have one parent.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object != null)
            container.removeView((View) object);
    }

    private void addListener() {
        mViewpager.addOnPageChangeListener(this);
    }

    private void transformViews() {
        int size = advertBeans.size();
        for(int i = 0; i < size; i++){
            AdCleanModel advertisement =  advertBeans.get(i);
            // Inflated with the pager as parent to get the right layout params, but attachToRoot
            // is false so that instantiateItem does the adding.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_framework_activity_jy_advert_img,mViewpager,false);
            ImageView adIv = view.findViewById(R.id.ad_img);
            // Glide.with(activity) ties the image load to the activity's lifecycle; centerCrop
            // fills the image view and trims the overflow.
            Glide.with(mActivity).load(advertisement.media_url).centerCrop().into(adIv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this iteration's ad, so each page reports its own
                        // ad.
                        AdReportPresenter.onAdvertClicked(advertisement,mActivity);
                    }
                });
                views.add(view);
            }
        }
    }

    /**
     * 当VP滚动到某一张时，调用这个方法传进参数
     *
     * @param position 当前选中
     */
    @Override
    public void onPageSelected(int position) {
        // Indexes advertBeans directly with the pager position, which works because the pages were
        // built in the same order.
        AdReportPresenter.onAdvertView(advertBeans.get(position),mActivity);
    }

    /**
     * 释放gifDrawable
     */
    public void recycledGifDrawable() {
        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).recycle();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
}
