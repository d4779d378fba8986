package com.valsavik.explorer.selector;

/**
 * media loader constant value
 */
public class MediaLoaderConstant {
    /**
     * media filter type
     */

    public static final int MEDIA_SELECTED_TYPE_CUSTOM = 0;

    // include images and videos
    public static final int MEDIA_SELECTED_TYPE_ALL = 1;

    // only images
    public static final int MEDIA_SELECTED_TYPE_IMAGE_ALL = 2;

    // only images except gif
    public static final int MEDIA_SELECTED_TYPE_IMAGE_EXCEPT_GIF = 3;

    // only videos
    public static final int MEDIA_SELECTED_TYPE_VIDEO_ALL = 4;

    // only videos longer than a given duration
    public static final int MEDIA_SELECTED_TYPE_VIDEO_WITH_MIN_LENGTH = 5;

    // only videos shorter than a given duration
    public static final int MEDIA_SELECTED_TYPE_VIDEO_WITH_MAX_LENGTH = 6;
}
