/*
 * Shared, mutable settings for a media picker, all held in a single instance. getCleanInstance
 * resets only some fields and returns that same object, so every caller reads and overwrites the
 * same state. setMediaType turns a MediaLoaderConstant type into a MediaStore selection string
 * with its matching ? argument array. saveMediaSelection sets both values directly.
 * getMediaSelection and getMediaSelectionArgs hand them back to whoever runs the query.
 */
package com.valsavik.explorer.selector;

import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_ALL;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_CUSTOM;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_EXCEPT_GIF;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_ALL;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_WITH_MAX_LENGTH;
import static com.valsavik.explorer.selector.MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_WITH_MIN_LENGTH;

import android.provider.MediaStore;

import com.valsavik.explorer.selector.entity.Media;
import com.valsavik.explorer.selector.entity.MimeType;
import com.valsavik.explorer.selector.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * media selector configuration singleton
 *
 */

public class MediaLoaderConfig {
    public static final String TAG = "CmnMediaLoader";
    /**
     * The default of the max/min size and crop fields.
     */
    public static final int SIZE_DONT_CARE = -1;
    public boolean capture = false;
    public String allAlbumName = "全部";
    public boolean showCheckView = true;
    public boolean countable = true;
    public int spanCount = 4; // default grid columns is 4
    public int gridExpectedSize;
    /**
     * Stays 0 until reset sets it to 0.5f.
     */
    public float thumbnailScale;
    public int widthRatio = 1;
    public int heightRatio = 1;
    /**
     * SIZE_DONT_CARE (-1) means no limit is applied to this bound.
     */
    public int maxCropWidth = SIZE_DONT_CARE;
    public int maxCropHeight = SIZE_DONT_CARE;
    public int minCropWidth = SIZE_DONT_CARE;
    public int minCropHeight = SIZE_DONT_CARE;
    public boolean autoComptess = false;
    public int maxSelectable = 1; // default single choice
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public List<Filter> filters;
    /**
     * Empty selection with null arguments until setMediaType or saveMediaSelection runs.
     */
    private String media_selections = "";
    private String[] media_selection_args = null;
    public int maxWidth = SIZE_DONT_CARE;
    public int maxHeight = SIZE_DONT_CARE;
    public int minWidth = SIZE_DONT_CARE;
    public int minHeight = SIZE_DONT_CARE;
    public int requestCode = 0x00;
    public int resultCode = 1;

    // 媒体类型是否互斥
    public boolean mediaTypeExclusive = false;

    public List<Media> selectedMedias = new ArrayList<>();
    public Media selectedMedia;

    /**
     * The JVM initialises the holder class only on first use and only once, so INSTANCE is created
     * lazily and exactly once, even across threads.
     */
    private static final class InstanceHolder {
        private static final MediaLoaderConfig INSTANCE = new MediaLoaderConfig();
    }

    public static MediaLoaderConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static MediaLoaderConfig getCleanInstance() {
        MediaLoaderConfig instance = getInstance();
        // reset leaves capture, showCheckView, the width and height ratios, every crop and size
        // limit and the media selection strings as they are, so those carry over from the previous
        // use.
        instance.reset();
        return instance;
    }

    private void reset() {
        mimeTypeSet = MimeType.ofAll();
        mediaTypeExclusive = false;
        // The field's declared default is true, but a clean instance starts with countable false.
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = null;
        spanCount = 4;  // dont edit this filed
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        // A new list replaces the old one instead of clearing it, so lists handed out earlier keep
        // their contents.
        selectedMedias = new ArrayList<>();
        selectedMedia = null;
        requestCode = 0x00;
        resultCode = 1;
        allAlbumName = "全部";
        autoComptess = false;
    }

    public void setMediaType(int mediaType, String... args) {
        // CUSTOM, like any value the switch does not match, leaves the current selection as it is,
        // so a selection stored through saveMediaSelection survives.
        if (mediaType == MEDIA_SELECTED_TYPE_CUSTOM) {
            return;
        }
        switch (mediaType) {
            case MEDIA_SELECTED_TYPE_ALL:
                // With the standard MediaStore constants this builds "(media_type=? OR
                // media_type=?)" with arguments {"1", "3"}, which matches images or videos. It has
                // no size>0 check, so zero-byte entries are included.
                media_selections = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                break;
            case MEDIA_SELECTED_TYPE_IMAGE_ALL:
                media_selections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
                        + MediaStore.MediaColumns.SIZE + ">0";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                break;
            case MEDIA_SELECTED_TYPE_IMAGE_EXCEPT_GIF:
                media_selections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "image/gif"};
                break;
            case MEDIA_SELECTED_TYPE_VIDEO_ALL:
                media_selections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                break;
            // DURATION is in milliseconds. args[0] must be given, or an
            // ArrayIndexOutOfBoundsException is thrown. For example, "3000" keeps only videos
            // longer than 3000 ms, so a 3000 ms video is excluded.
            case MEDIA_SELECTED_TYPE_VIDEO_WITH_MIN_LENGTH:
                media_selections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Video.VideoColumns.DURATION + ">?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), args[0]};
                break;
            case MEDIA_SELECTED_TYPE_VIDEO_WITH_MAX_LENGTH:
                media_selections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Video.VideoColumns.DURATION + "<?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
                media_selection_args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), args[0]};
                break;
        }
    }

    public void setSelectedMedias(List<Media> medias) {
        // Copies into the existing list. A null argument throws, and passing selectedMedias itself
        // leaves it empty because clear runs first.
        selectedMedias.clear();
        selectedMedias.addAll(medias);
    }

    public void saveMediaSelection(String selections, String[] args) {
        media_selections = selections;
        media_selection_args = args;
        saveMediaSelection();
    }

    public String getMediaSelection() {
        return media_selections;
    }

    /**
     * Returns the array itself, so changes a caller makes to it also change the stored arguments.
     */
    public String[] getMediaSelectionArgs() {
        return media_selection_args;
    }

    private void saveMediaSelection() {

    }

}
