/*
 * Static helpers that hand an image source to Glide and display the result in an ImageView. The
 * Activity, Fragment or Context passed in is given to Glide.with, which ties the request to that
 * host's lifecycle. Each call then builds one request chain: optionally force bitmap or GIF
 * decoding, apply size, placeholder, priority or scaling options, and finish with into(imageView).
 * No state is kept between calls. Overloads with the same host and source differ in scaling: some
 * use centerCrop, one GIF variant uses fitCenter, and others apply no transformation.
 */
package com.valsavik.explorer.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类
 */
public class CmnImageEngine {

    /**
     * Unlike the other overloads, this one keeps only the decoded and transformed resource in
     * Glide's disk cache (DiskCacheStrategy.RESOURCE) instead of Glide's default strategy.
     */
    public static void loadImage(Activity activity, ImageView imageView, Uri url) {
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        Glide.with(activity)
                .load(imgUrl)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Glide 按指定宽高加载图片
     *
     * @paran: activity 宿主
     * @paran: imageView 图片ImageView
     * @paran: uri 图片地址
     * @paran: placeholder 加载中图片
     * @paran: width 宽度
     * @paran: height 高度
     * @return: void
     */
    public static void loadImage(Activity activity, final ImageView imageView, Uri uri, Drawable placeholder, int width, int height) {
        // override makes Glide decode at this fixed pixel size instead of the view's measured
        // size; for example, 300 by 200 yields a 300x200 target that centerCrop then fills. The
        // placeholder is shown until the load finishes.
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(placeholder);
        // asBitmap makes Glide decode a still bitmap, so an animated source shows a single frame.
        Glide.with(activity)
                .asBitmap()
                .load(uri)
                .apply(options.centerCrop())
                .into(imageView);
    }

    @Deprecated
    public static void loadImage(Context context, ImageView imageView, Uri uri) {
        // Same as the Fragment overload below, except that Glide works out the request's lifetime
        // from the given Context.
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Fragment fragment, ImageView imageView, Uri uri) {
        Glide.with(fragment)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Glide 按指定宽高加载图片
     *
     * @paran: fragment 宿主
     * @paran: imageView 图片ImageView
     * @paran: uri 图片地址
     * @paran: width 宽度
     * @paran: height 高度
     * @return: void
     */
    public static void loadImage(Fragment fragment, ImageView imageView, Uri uri, int width, int height) {
        // Unlike the Activity overload with a placeholder, this one applies no crop, so the
        // override size is the only change to how the image is sized.
        RequestOptions options = new RequestOptions()
                .override(width, height);
        Glide.with(fragment)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * Glide 按指定宽高加载图片
     *
     * @paran: fragment 宿主
     * @paran: imageView 图片ImageView
     * @paran: uri 图片地址
     * @paran: placeholder 加载中图片
     * @paran: width 宽度
     * @paran: height 高度
     * @return: void
     */
    public static void loadImage(Fragment fragment, final ImageView imageView, Uri uri, Drawable placeholder, int width, int height) {
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .placeholder(placeholder);
        Glide.with(fragment)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * asGif decodes the source only as an animated GIF, so a source that is not a GIF fails to
     * load.
     */
    public static void loadGifImage(Activity activity, ImageView imageView, Uri uri) {
        Glide.with(activity)
                .asGif()
                .load(uri)
                .into(imageView);
    }

    public static void loadGifImage(Fragment fragment, ImageView imageView, Uri uri, int width, int height) {
        // HIGH priority puts this request ahead of normal-priority Glide requests. fitCenter
        // scales the GIF to fit inside the override box while keeping its aspect ratio.
        RequestOptions options = new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter();
        Glide.with(fragment)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    public static void loadGifImage(Fragment fragment, ImageView imageView, Uri uri) {
        Glide.with(fragment)
                .asGif()
                .load(uri)
                .into(imageView);
    }
}
