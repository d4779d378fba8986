package com.valsavik.explorer.selector.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class PhotoMetadataUtils {

    /**
     * The picture's size scaled to fit the screen, keeping its aspect ratio. What cannot be
     * decoded as a picture (a video) gets the screen size.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        Point imageSize = getBitmapBound(activity.getContentResolver(), uri);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (imageSize.x <= 0 || imageSize.y <= 0) {
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        float scale = Math.min((float) metrics.widthPixels / imageSize.x,
                (float) metrics.heightPixels / imageSize.y);
        return new Point((int) (imageSize.x * scale), (int) (imageSize.y * scale));
    }

    /**
     * Reads only the picture's bounds; (0, 0) when it cannot be opened.
     */
    private static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
            return new Point(options.outWidth, options.outHeight);
        } catch (IOException e) {
            return new Point(0, 0);
        }
    }
}
