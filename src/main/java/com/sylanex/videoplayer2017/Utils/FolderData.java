package com.sylanex.videoplayer2017.Utils;

/**
 * One folder that holds videos: its name, full path, how many videos it holds and their summed
 * size in bytes.
 */
public class FolderData {
    /**
     * No setters: counts change only when the shared lists are reloaded and the folders rebuilt.
     */
    private String str_name, str_path;
    private int totalVideos;
    private long totalSize;

    public FolderData(String str_name, String str_path, int totalVideos, long totalSize) {
        this.str_name = str_name;
        this.str_path = str_path;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
    }

    public String getName() { return str_name; }
    public String getPath() { return str_path; }
    public int getTotalVideos() { return totalVideos; }
    public long getTotalSize() { return totalSize; }
}
