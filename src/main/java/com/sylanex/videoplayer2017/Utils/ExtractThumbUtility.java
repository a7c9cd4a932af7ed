package com.sylanex.videoplayer2017.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds a video's media store entry and the thumbnail the media store keeps for it.
 */
public class ExtractThumbUtility {

    /**
     * The content URI of the media store row for the file; a file the store does not know yet
     * plays from its file URI.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        // Matches the exact absolute path stored in the DATA column; only the first row is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{videoFile.getAbsolutePath()}, null);
        // Kept when the cursor is null or has no row.
        Uri uri = Uri.fromFile(videoFile);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * The thumbnail file's path for the video with the URI's id, or null when the store has none.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{videoUri.getLastPathSegment()}, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
