package com.ss.android.socialbase.downloader.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the downloader's NotificationNotifier (com.ss.android.socialbase.downloader,
 * unserved): shows a download's notification through the platform's NotificationManager.
 */
public class NotificationNotifier {
    private static final NotificationNotifier INSTANCE = new NotificationNotifier();

    public static NotificationNotifier getInstance() {
        return INSTANCE;
    }

    /** Shows (or replaces) notification under id; status is the download's status it tells of. */
    public void showNotification(int id, int status, Notification notification) {
        Context context = appContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    private static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
