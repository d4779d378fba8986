/*
 * Changes ViewPager in two ways. canScroll asks an ImageViewTouch child whether it can still move
 * by dx, so a drag pans a zoomed picture up to its edge before the pager takes it as a page swipe.
 * Both touch entry points catch IllegalArgumentException and report the event as unhandled, so the
 * exception does not propagate.
 */
package com.valsavik.explorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * A ViewPager that lets a zoomed picture pan before paging, and that survives the pointer-index
 * exceptions multi-touch zooming can raise in ViewPager's touch handling.
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            // Once the picture can move no further, ViewPager's own check decides.
            return ((ImageViewTouch) v).canScroll(dx) || super.canScroll(v, checkV, dx, x, y);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
