// Stand-in for the device's media store provider (authority "media"), which Robolectric does not
// have: video and thumbnail rows kept in an in-memory SQLite database. Tests register it and insert
// rows for the files they create, as a device's media scanner would.
package com.sylanex.videoplayer2017.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves content://media/external/video/media[/id] and content://media/external/video/thumbnails[/id].
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, title TEXT,"
                + " date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER, _data TEXT, mime_type TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the platform media provider, which gives a MIME type.
        return null;
    }

    /**
     * Only the third path segment picks the table; any path other than media or thumbnails fails.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    /** A URI with an id narrows the given selection to that row. */
    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) return selection;
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) return selectionArgs;
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
