/*
 * Resolves output and cache directories on external storage for projects, creating them when
 * needed. Each method returns null in three cases: storage is unmounted and removable, reported
 * free space is under a limit, or the directory cannot be made. Some of these cases show a toast,
 * so callers need a thread that can show one.
 */
package com.galnoza.edit.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageDirs {
	public static String getVideoDir(Context context) {
		String videosPath = null;
		final String state = Environment.getExternalStorageState();
		// The check fails only when storage is both unmounted and removable; unmounted
		// non-removable storage goes on to the free-space test.
		if(!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
			Toast.makeText(context, "存储空间不够或不可用", Toast.LENGTH_SHORT).show();
			return null;
		}
		long freeSpace = FreeSpace.getFreeSpace();
		if(freeSpace < 80L) {
			return null;
		}

		videosPath = Environment.getExternalStorageDirectory().getPath() + "/" + "galnoza";
		boolean bok = FileUtils.ensureDir(videosPath);
		if(!bok) {
			return null;
		}
		return videosPath;
	}

	/**
     * 获得外部缓存目录下的子目录
     * 比如传入项目目录，ProjSerialNumber isnot null
     * @param ProjSerialNumber
     * @return 子目录路径，不可用时为 null
     */
    public static String getCachePath(Context context, String ProjSerialNumber) {
        if(ProjSerialNumber == null || ProjSerialNumber.length() <= 0) {
            return null;
        }
        final String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            Toast.makeText(context, "存储空间不够或不可用", Toast.LENGTH_SHORT).show();
            return null;
        }
        final long freeSpace = FreeSpace.getFreeSpace();
        if(freeSpace < 80L) {
            return null;
        }
        // Each serial number gets its own subfolder of the app's external cache directory, e.g.
        // <cache>/SN1 for SN1.
        String cachePath = context.getExternalCacheDir().getPath() + "/" + ProjSerialNumber;
        boolean bok = FileUtils.ensureDir(cachePath);
        if(!bok) {
            return null;
        }
        return cachePath;
    }

	public static String createVideoPath(Context context, String ProjSerialNumber) {
		if(ProjSerialNumber == null || ProjSerialNumber.length() <= 0) {
			return null;
		}
		final String state = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
			Toast.makeText(context, "存储空间不够或不可用", Toast.LENGTH_SHORT).show();
			return null;
		}
		final long freeSpace = FreeSpace.getFreeSpace();
		// The limit here is 50, lower than the 80 used by the other two methods, and every failure
		// shows a toast.
		if(freeSpace < 50L) {
			Toast.makeText(context, "存储空间不够或不可用", Toast.LENGTH_SHORT).show();
			return null;
		}
		String cachePath = context.getExternalCacheDir().getPath() + "/" + ProjSerialNumber;
		boolean bok = FileUtils.ensureDir(cachePath);
		if(!bok) {
			Toast.makeText(context, "存储空间不够或不可用", Toast.LENGTH_SHORT).show();
			return null;
		}
		// The file name is the current time to the second, so two calls within the same second
		// return the same path. Only the folder is created, not the .mp4 file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		cachePath = cachePath + "/" + timeStamp + ".mp4";

		Log.i("d7", String.format("freeSdSize  is "+ freeSpace +" cachePath is "+cachePath));
		return cachePath;
	}
}
