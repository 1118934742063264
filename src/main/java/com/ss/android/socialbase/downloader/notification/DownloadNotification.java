/*
 * Keeps the state behind one download's notification (id, name, byte counts, status and start
 * time) and hands finished Notification objects to NotificationNotifier. Subclasses build the
 * notification in onStatusChanged, which runs only when updateStatus sees a new status or when
 * setFinished is called.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;

import com.ss.android.socialbase.downloader.task.DownloadTask;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class DownloadNotification {
    private long currentBytes;
    private String name;
    private int notificationId;
    private long startTime;
    /**
     * Starts at 0; setFinished moves it to 4.
     */
    private int status = 0;
    private long totalBytes;

    public DownloadNotification(int id, String name) {
        this.notificationId = id;
        this.name = name;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    public void updateStatus(int status, DownloadTask task, boolean isByUser) {
        // Repeating the current status is ignored, so onStatusChanged runs once per change; for
        // example, status 2 followed by 2 again fires only once.
        if (this.status != status) {
            this.status = status;
            onStatusChanged(task, isByUser);
        }
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setFinished(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.status = 4;
        // Always fires, even if the status was already 4, and passes a null task, so subclasses
        // must accept null here.
        onStatusChanged(null, false);
    }

    public void show(Notification notification) {
        // An id of 0 or a null notification shows nothing.
        if (this.notificationId != 0) {
            if (notification == null) {
                return;
            }
            NotificationNotifier.getInstance().showNotification(this.notificationId, this.status, notification);
        }
    }

    protected abstract void onStatusChanged(DownloadTask downloadTask, boolean isByUser);

    public void bindDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            this.notificationId = downloadInfo.getId();
            this.name = downloadInfo.getName();
        }
    }

    public long getCurrentBytes() {
        return this.currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

    public long getStartTime() {
        // Set lazily on the first call, so the start time is when it is first asked for, not when
        // the object was constructed.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        return this.startTime;
    }
}
