// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
// A ContentProvider over the files under Environment.getExternalStorageDirectory(): before each
// query, delete and file open it walks that folder into an in-memory SQLite table (one row per file,
// ids kept per path), and it answers the app's MediaStore calls on it:
//   content://media/<volume>/file[/<id>]            every file
//   content://media/<volume>/images/media[/<id>]    media_type 1 (image)
//   content://media/<volume>/audio/media[/<id>]     media_type 2 (audio)
//   content://media/<volume>/video/media[/<id>]     media_type 3 (video)
// Projections, selections and sort orders go to SQLite as given (so "COUNT(*)", "SUM(_size)" and a
// selection ending in ") GROUP BY (bucket_id" work); a delete removes the rows and their files and
// notifies observers. Register it with MediaProvider.register() under Robolectric.
package com.valsavik.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers only from what is on disk at the moment of each call: query, delete and openFile each
 * run scan, which rereads the storage folder through walk and describe. Android's media provider
 * instead learns of files through its media scanner and keeps them between calls. No caller
 * permission is checked here, whereas Android's provider enforces the storage and media
 * permissions before it answers.
 */
public class MediaProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String TABLE = "files";
    private static final int FILES = 1;
    private static final int FILES_ID = 2;
    private static final int IMAGES = 3;
    private static final int IMAGES_ID = 4;
    private static final int AUDIO = 5;
    private static final int AUDIO_ID = 6;
    private static final int VIDEO = 7;
    private static final int VIDEO_ID = 8;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    /** Types by file extension, for the files a phone's storage typically holds. */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"},
                {"webm", "video/webm"}, {"avi", "video/x-msvideo"}, {"mov", "video/quicktime"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
                {"ogg", "audio/ogg"}, {"flac", "audio/flac"}, {"amr", "audio/amr"},
                {"txt", "text/plain"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"xls", "application/vnd.ms-excel"}, {"ppt", "application/vnd.ms-powerpoint"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
                {"7z", "application/x-7z-compressed"}, {"apk", "application/vnd.android.package-archive"},
                {"html", "text/html"}, {"htm", "text/html"}, {"xml", "text/xml"},
        };
        for (String[] t : types) {
            MIME_TYPES.put(t[0], t[1]);
        }
    }

    private SQLiteDatabase db;

    /** Registers the provider for authority "media" in the running Robolectric application. */
    public static MediaProvider register() {
        return Robolectric.setupContentProvider(MediaProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A database created with no path lives only in memory, so each run starts with an empty
        // table and ids begin again from 1. Android's media provider keeps its database on the
        // device across runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_data TEXT UNIQUE NOT NULL,"
                + "_display_name TEXT,"
                + "title TEXT,"
                + "_size INTEGER,"
                + "date_modified INTEGER,"
                + "mime_type TEXT,"
                + "media_type INTEGER,"
                + "bucket_id INTEGER,"
                + "bucket_display_name TEXT,"
                + "duration INTEGER,"
                + "width INTEGER,"
                + "height INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return query(uri, projection, selection, selectionArgs, null, sortOrder, null);
    }

    /** The Bundle form ContentResolver uses; it may also carry a GROUP BY and a LIMIT. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        if (queryArgs == null) {
            queryArgs = Bundle.EMPTY;
        }
        return query(uri, projection,
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY),
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                         String groupBy, String sortOrder, String limit) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        String[] args = restrict(uri, qb, selectionArgs);
        if (args == null) {
            // Not a media URI this provider knows.
            return null;
        }
        scan();
        Cursor cursor = qb.query(db, projection, selection, args, groupBy, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        String[] args = restrict(uri, qb, selectionArgs);
        if (args == null) {
            return 0;
        }
        scan();
        List<Long> ids = new ArrayList<>();
        Cursor cursor = qb.query(db, new String[]{"_id", "_data"}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                new File(cursor.getString(1)).delete();
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        for (Long id : ids) {
            db.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        }
        if (!ids.isEmpty()) {
            ContentResolver resolver = getContext().getContentResolver();
            resolver.notifyChange(uri, null);
            // A row belongs to the files collection and to its type's, whichever URI deleted it.
            String volume = uri.getPathSegments().get(0);
            resolver.notifyChange(MediaStore.Files.getContentUri(volume), null);
            resolver.notifyChange(MediaStore.Images.Media.getContentUri(volume), null);
            resolver.notifyChange(MediaStore.Audio.Media.getContentUri(volume), null);
            resolver.notifyChange(MediaStore.Video.Media.getContentUri(volume), null);
        }
        return ids.size();
    }

    /** Opens the file behind a row's URI (content://media/.../<id>), as image loaders read it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        String[] args = restrict(uri, qb, null);
        if (args == null || !isItem(uri)) {
            throw new FileNotFoundException("not a media item: " + uri);
        }
        scan();
        String path = null;
        Cursor cursor = qb.query(db, new String[]{"_data"}, null, args, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (path == null) {
            throw new FileNotFoundException("no media item: " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where Android's media provider reports a MIME type for the
        // collections and items it serves.
        return null;
    }

    /** The app never adds media rows: they come from the files on storage. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's media provider accepts inserts, for example to create a new media item; here
        // each one throws.
        throw new UnsupportedOperationException("insert is not supported: " + uri);
    }

    /** The app never edits media rows: they come from the files on storage. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Android's media provider accepts updates to a row's columns; here each one throws, so a
        // rename done through update fails.
        throw new UnsupportedOperationException("update is not supported: " + uri);
    }

    private static boolean isItem(Uri uri) {
        int match = MATCHER.match(uri);
        return match == FILES_ID || match == IMAGES_ID || match == AUDIO_ID || match == VIDEO_ID;
    }

    /**
     * Limits qb to the rows the URI names (its media type, its id) and returns the arguments for
     * that part followed by the caller's; null for a URI that is not one of this provider's.
     */
    private static String[] restrict(Uri uri, SQLiteQueryBuilder qb, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        switch (MATCHER.match(uri)) {
            case FILES:
            case FILES_ID:
                break;
            case IMAGES:
            case IMAGES_ID:
                where.append("media_type=?");
                args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
                break;
            case AUDIO:
            case AUDIO_ID:
                where.append("media_type=?");
                args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO));
                break;
            case VIDEO:
            case VIDEO_ID:
                where.append("media_type=?");
                args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
                break;
            default:
                return null;
        }
        if (isItem(uri)) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (where.length() > 0) {
            qb.appendWhere(where);
        }
        if (selectionArgs != null) {
            for (String a : selectionArgs) {
                args.add(a);
            }
        }
        return args.toArray(new String[0]);
    }

    /**
     * Brings the table in line with the files under external storage: new files are added, changed
     * ones (size or time) read again, vanished ones dropped. A path keeps its _id.
     */
    private synchronized void scan() {
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"_data", "_size", "date_modified"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(0), new long[]{cursor.getLong(1), cursor.getLong(2)});
            }
        } finally {
            cursor.close();
        }
        Set<String> seen = new HashSet<>();
        db.beginTransaction();
        try {
            walk(Environment.getExternalStorageDirectory(), known, seen);
            for (String path : known.keySet()) {
                if (!seen.contains(path)) {
                    db.delete(TABLE, "_data=?", new String[]{path});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(File dir, Map<String, long[]> known, Set<String> seen) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Every file is listed, with the media type its extension gives, even in a folder
            // holding a .nomedia file. Android's media scanner keeps such a folder's files out of
            // the image, audio and video collections.
            if (file.isDirectory()) {
                walk(file, known, seen);
                continue;
            }
            String path = file.getAbsolutePath();
            seen.add(path);
            long size = file.length();
            long modified = file.lastModified() / 1000;
            long[] old = known.get(path);
            if (old != null && old[0] == size && old[1] == modified) {
                continue;
            }
            ContentValues values = describe(file, size, modified);
            if (old == null) {
                db.insert(TABLE, null, values);
            } else {
                db.update(TABLE, values, "_data=?", new String[]{path});
            }
        }
    }

    /** One row's columns for a file. */
    private static ContentValues describe(File file, long size, long modified) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MIME_TYPES.get(ext);
        if (mime == null && !ext.isEmpty()) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // Only image, video and audio are told apart here, and everything else stays
        // MEDIA_TYPE_NONE. Android's provider also sets other types, such as MEDIA_TYPE_PLAYLIST
        // for playlist files.
        int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        if (mime != null && mime.startsWith("image/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mime != null && mime.startsWith("video/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mime != null && mime.startsWith("audio/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        File parent = file.getParentFile();

        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("_size", size);
        values.put("date_modified", modified);
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", parent.getName());

        long duration = 0;
        int width = 0;
        int height = 0;
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                // From the bytes rather than the path: Robolectric's decoder opens a path through
                // file-descriptor internals that the JVM may keep closed.
                byte[] bytes = Files.readAllBytes(file.toPath());
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (IOException unreadable) {
                // keeps 0 x 0
            }
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                || mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException unreadable) {
                // A file the retriever cannot read keeps 0 for duration and size.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing more to free
                }
            }
        }
        values.put("duration", duration);
        values.put("width", width);
        values.put("height", height);
        return values;
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
