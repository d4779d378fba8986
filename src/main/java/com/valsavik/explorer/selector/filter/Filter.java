package com.valsavik.explorer.selector.filter;

import android.content.Context;

import com.valsavik.explorer.selector.entity.IncapableCause;
import com.valsavik.explorer.selector.entity.Media;

/**
 * A rule of MediaLoaderConfig.filters that may refuse an item before it is selected.
 */
public abstract class Filter {

    /**
     * @return null to accept the item, else why it is refused.
     */
    public abstract IncapableCause filter(Context context, Media item);
}
