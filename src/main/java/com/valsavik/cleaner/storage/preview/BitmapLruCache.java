package com.valsavik.cleaner.storage.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache<T> extends LruCache<T, Bitmap>
{

    public BitmapLruCache()
    {
        // The limit is in kilobytes, matching sizeOf: an eighth of the app's heap.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    // Size is measured in kilobytes
    @Override
    protected int sizeOf(final T key, final Bitmap value)
    {
        // Integer division, so bitmaps under 1 KB count as zero.
        return value.getByteCount() / 1024;
    }

}
