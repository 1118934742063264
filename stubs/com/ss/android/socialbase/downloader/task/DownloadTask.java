package com.ss.android.socialbase.downloader.task;

/**
 * Stand-in for the downloader's DownloadTask (com.ss.android.socialbase.downloader, unserved): the
 * task a notification's status change belongs to. DownloadNotification only passes it on.
 */
public class DownloadTask {
}
