package com.valsavik.explorer.selector.model;

import android.content.Context;
import android.os.Bundle;

import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.entity.IncapableCause;
import com.valsavik.explorer.selector.entity.Media;
import com.valsavik.explorer.selector.filter.Filter;
import com.valsavik.explorer.widget.CheckView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The selected media, in the order they were selected, within MediaLoaderConfig's limits.
 */
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";

    private final Context mContext;
    private Set<Media> mItems;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    /**
     * Starts empty, or with the list saved under STATE_SELECTION in the bundle.
     */
    public void onCreate(Bundle bundle) {
        mItems = new LinkedHashSet<>();
        if (bundle != null) {
            List<Media> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                mItems.addAll(saved);
            }
        }
    }

    public boolean add(Media item) {
        return mItems.add(item);
    }

    public boolean remove(Media item) {
        return mItems.remove(item);
    }

    public void addAll(List<Media> items) {
        mItems.addAll(items);
    }

    public void clear() {
        mItems.clear();
    }

    public List<Media> asList() {
        return new ArrayList<>(mItems);
    }

    public boolean isSelected(Media item) {
        return mItems.contains(item);
    }

    public int count() {
        return mItems.size();
    }

    public boolean maxSelectableReached() {
        return mItems.size() >= MediaLoaderConfig.getInstance().maxSelectable;
    }

    /**
     * @return null when the item may be added, else why not: the limit is reached, images and
     * videos may not be mixed, or a config filter refuses it.
     */
    public IncapableCause isAcceptable(Media item) {
        MediaLoaderConfig config = MediaLoaderConfig.getInstance();
        if (maxSelectableReached()) {
            return new IncapableCause("最多只能选择" + config.maxSelectable + "个");
        }
        if (config.mediaTypeExclusive) {
            for (Media selected : mItems) {
                if (selected.isVideo() != item.isVideo()) {
                    return new IncapableCause("不能同时选择图片和视频");
                }
            }
        }
        if (config.filters != null) {
            for (Filter filter : config.filters) {
                IncapableCause cause = filter.filter(mContext, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    /**
     * 1 for the first item selected, 2 for the second, ...; CheckView.UNCHECKED if not selected.
     */
    public int checkedNumOf(Media item) {
        int index = new ArrayList<>(mItems).indexOf(item);
        return index == -1 ? CheckView.UNCHECKED : index + 1;
    }
}
