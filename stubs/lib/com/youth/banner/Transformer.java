// Stand-in for the banner library's Transformer (com.youth.banner), which no registry here serves.
// Only what BannerAdPresenter calls: Transformer.Default, the page animation it gives
// Banner.setBannerAnimation.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class Transformer {

    /** The plain slide: pages are left where the pager puts them. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
