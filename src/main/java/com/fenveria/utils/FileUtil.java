/*
 * Keeps two process-wide paths in static fields with setters only. Each must be set before code
 * relies on it, and a later call replaces the value for every caller.
 */
package com.fenveria.utils;

/**
 * Where the engine keeps its files: the external storage root and the app's folder under it.
 */
public class FileUtil {
    private static String sExternalStorageDirectory;
    private static String sDefaultFolder;

    public static void setExternalStorageDirectory(String dir) {
        sExternalStorageDirectory = dir;
    }

    public static void setDefaultFolder(String folder) {
        sDefaultFolder = folder;
    }
}
