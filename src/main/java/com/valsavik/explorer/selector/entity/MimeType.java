/*
 * Lists the image and video MIME types the selector knows, and toString gives a constant's type
 * name. The static checks classify any MIME string: isImage and isVideo by prefix, so unlisted
 * types such as "image/heic" count too, and isGif by exact match; null passes none of them.
 */
package com.valsavik.explorer.selector.entity;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types the selector knows, by their MIME type name.
 */
public enum MimeType {

    // ============== images ==============
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),

    // ============== videos ==============
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * A new EnumSet holding every constant, in declaration order.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        // Calling equals on the constant's name makes a null argument give false.
        return GIF.toString().equals(mimeType);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
