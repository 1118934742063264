/*
 * Asks StatFs for the bytes available on external storage and divides by 1024 × 1024, dropping the
 * remainder, so 1.5 MB reads as 1.
 */
package com.galnoza.edit.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the external storage, in MB.
 */
public class FreeSpace {

    public static long getFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024L * 1024L);
    }
}
