/*
 * Lists the videos in the media store's external collection through the context's content
 * resolver, sorted by file path, and turns each row into a VideoData whose date, duration and size
 * are already formatted for display. Folders come either from grouping those videos by parent
 * directory or from a path query filtered to direct children. Deletion runs the other way: folder
 * paths give video ids, each id gives a file path whose file is removed before its row, and the
 * emptied directory goes last.
 */
package com.sylanex.videoplayer2017.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes the videos that the device's media store knows, and groups them by folder.
 */
public class videosandFoldersUtility {

    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * fetchVideos reads these columns by index, from 0 for the id to 8 for the MIME type, so
     * reordering or inserting here shifts every value it reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE};

    private Context context;

    public videosandFoldersUtility(Context context) {
        this.context = context;
    }

    public ArrayList<VideoData> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    /**
     * Only the videos directly in the folder; LIKE narrows the query, the parent check drops those
     * in subfolders.
     */
    public ArrayList<VideoData> fetchVideosByFolder(String folderPath) {
        ArrayList<VideoData> videos = new ArrayList<>();
        // For a folder /sdcard/Movies, a row /sdcard/Movies/Old/a.mp4 also matches the pattern,
        // but its parent is /sdcard/Movies/Old, so the check below drops it.
        for (VideoData video : fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{folderPath + "/%"})) {
            if (folderPath.equals(new File(video.getData()).getParent())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Groups by the parent path, not the name, so two folders with the same name stay apart.
     */
    public ArrayList<FolderData> fetchAllFolders(List<VideoData> videos) {
        // Insertion order is kept, so input sorted by path, as fetchAllVideos returns it, gives
        // folders in path order. /sdcard/Camera and /sdcard/DCIM/Camera give two entries that are
        // both named Camera.
        Map<String, List<VideoData>> byPath = new LinkedHashMap<>();
        for (VideoData video : videos) {
            String path = new File(video.getData()).getParent();
            if (!byPath.containsKey(path)) {
                byPath.put(path, new ArrayList<VideoData>());
            }
            byPath.get(path).add(video);
        }
        ArrayList<FolderData> folders = new ArrayList<>();
        for (Map.Entry<String, List<VideoData>> folder : byPath.entrySet()) {
            long totalSize = 0;
            for (VideoData video : folder.getValue()) {
                totalSize += video.getSize();
            }
            // FolderData gets the directory's last name, its full path, the video count and the
            // summed size in bytes. An empty input list gives an empty result.
            folders.add(new FolderData(new File(folder.getKey()).getName(), folder.getKey(), folder.getValue().size(), totalSize));
        }
        return folders;
    }

    /**
     * Deletes each video's file, then its media store row.
     */
    public void deleteVideos(List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS_URI, id);
            // The path has to be read while the row still exists, because deleting the row first
            // leaves nothing to find the file by. If no row matches, only the row delete below is
            // attempted.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Deletes the videos in each folder; the folder itself goes only once nothing else is left in
     * it.
     */
    public void deleteFolders(List<String> folderPaths) {
        for (String path : folderPaths) {
            List<Long> ids = new ArrayList<>();
            for (VideoData video : fetchVideosByFolder(path)) {
                ids.add(video.get_ID());
            }
            deleteVideos(ids);
            // fetchVideosByFolder returns direct children only, so videos in subfolders are not
            // deleted here and they keep this directory delete from succeeding.
            new File(path).delete();
        }
    }

    private ArrayList<VideoData> fetchVideos(String selection, String[] selectionArgs) {
        ArrayList<VideoData> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(VIDEOS_URI, PROJECTION, selection, selectionArgs,
                MediaStore.Video.Media.DATA);
        if (cursor == null) return videos;
        // Date and time follow the device's default locale, while duration and size use the fixed
        // US formats of utility.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        while (cursor.moveToNext()) {
            long size = cursor.getLong(6);
            // DATE_ADDED is stored in seconds, hence the factor of 1000 before building a Date.
            // Sizes use binary units, so 2048 bytes show as 2.0 KiB and 1000 bytes stay as 1000 B.
            VideoData video = new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    dateFormat.format(new Date(cursor.getLong(3) * 1000)), utility.formatDuration(cursor.getLong(4)),
                    cursor.getString(5), size, cursor.getString(7));
            video.setMime(cursor.getString(8));
            video.setSizeReadable(utility.humanReadableByteCount(size, false));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }
}
