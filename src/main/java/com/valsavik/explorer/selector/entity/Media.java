/*
 * Holds one media store row: valueOf reads id, MIME type, size and duration from the row a cursor
 * stands on, and the constructor derives the item's content uri from the id and MIME type.
 * writeToParcel and the Parcel constructor share one field order, so an item comes back from a
 * Parcel unchanged. Two reads of the same row give equal objects, since equals and hashCode use
 * only the id and uri.
 */
package com.valsavik.explorer.selector.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image or video row of the media store.
 */
public class Media implements Parcelable {

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public final long id;
    public final String mimeType;
    /**
     * The item's own content uri: under images for an image, under video for a video.
     */
    public final Uri uri;
    public final long size;
    /**
     * Milliseconds; 0 for an image.
     */
    public final long duration;

    private Media(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        // mimeType is assigned before this because isImage and isVideo read it; e.g. id 42 with
        // "image/png" gets the images collection uri with 42 appended.
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            // A null or any other MIME type falls back to the general files collection.
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    private Media(Parcel source) {
        // Reads in the order writeToParcel writes, so changing one side alone shifts every later
        // field; the uri comes back as stored, not derived again.
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
    }

    /**
     * Reads the row the cursor stands on.
     */
    public static Media valueOf(Cursor cursor) {
        // Each of the four columns must be in the cursor's projection, since getColumnIndex gives
        // -1 for a missing one.
        return new Media(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)));
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    /**
     * Each cursor read makes a new object, so the selection compares items by row.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Media)) {
            return false;
        }
        Media other = (Media) obj;
        return id == other.id && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike.
        return 31 * Long.valueOf(id).hashCode() + uri.hashCode();
    }
}
