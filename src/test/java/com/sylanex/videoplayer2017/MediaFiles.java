/*
 * Registers MediaStoreProvider as the provider for the media authority. It also adds videos, each
 * one a file of zero bytes of the given length under external storage plus a media store row
 * describing it.
 */
package com.sylanex.videoplayer2017;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.sylanex.videoplayer2017.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part for tests and the start example: the media store stand-in, and small video files
 * with their rows, as a device's media scanner would add them.
 */
public class MediaFiles {

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Creates the folder path if needed and overwrites any file of that name. The row gets the
     * path, name, title without extension (Clip.mp4 gives Clip), date added in seconds, the given
     * duration and size, and a fixed 640x360 resolution and video/mp4 type.
     */
    public static File addVideo(Context context, String folder, String name, int bytes, long durationMs) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.RESOLUTION, "640x360");
        values.put(MediaStore.Video.Media.SIZE, bytes);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
