package com.ss.android.socialbase.downloader.model;

/**
 * Stand-in for the downloader's DownloadInfo (com.ss.android.socialbase.downloader, unserved): one
 * download's id and name.
 */
public class DownloadInfo {
    private final int id;
    private final String name;

    public DownloadInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
