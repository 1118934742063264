/*
 * Pairs each native entry point with the callbacks it triggers. For thumbnails, a handle from
 * createGenPicInstance goes to startGenVideoPicSeq, whose results come back through
 * onFrameCountGot, onPicGotten and onPicGotEnd; stopGenVideoPicSeq then frees that handle. For an
 * export, generateVideo reports through onGenProgress and then one of onGenCompleted, onGenFailed
 * or onGenStoped, and stopGenVideo ends it early. Set the listener before the start call, because
 * a callback that finds no listener is dropped.
 */
package com.fenveria.nativeport;

import com.fenveria.info.BaseMlInfo;
import com.fenveria.info.ProjectInfo;
import com.fenveria.info.TopMlInfo;

import java.util.List;

import tv.danmaku.ijk.media.player.NativeLibraryLoader;

/**
 * Static bridge to the native media functions: thumbnail sequences of a video and the export of a
 * project. Results come back through the static on* methods, which the native code calls, and
 * reach the listeners set here. Like DSNativeLibrary, each listener lives in a process-wide static
 * field, so setting one replaces the previous one for every caller.
 */
public class DSMediaNativeHandler {
    /**
     * Null means callbacks are silently dropped.
     */
    static PicGetListener picGetListener = null;
    static Listener genListener = null;

    /**
     * Thumbnails are JPEG files in the cache folder given to startGenVideoPicSeq:
     * "<rotate>_<picIndex>.jpg", or "<scale>_<rotate>_<picIndex>.jpg" when a scale was given
     * (scale is curScale * 10000, -1 when none was given).
     */
    public interface PicGetListener {
        /**
         * picIndex counts on from the startIndex of the call. In mode 0 it starts at 0; in the
         * test, startIndex 4 with count 2 gives 4 and 5.
         */
        void picGotten(int videoId, int picIndex, int rotate, int scale);

        /**
         * handler is the value that createGenPicInstance returned, so the receiver can match this
         * end to its sequence and free it.
         */
        void picGotEnd(int videoId, int handler, int scale);

        /**
         * In mode 0 this arrives before any picGotten. For 5000 ms at 2000 ms per picture it is
         * 5000 / 2000 + 1 = 3.
         */
        void frameCountGot(int videoId, int frameCount);
    }

    /**
     * Export progress runs from 0 to 1. Each export ends in exactly one of onCompleted (with the
     * duration in ms), onFailed or onStoped.
     */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted(double dur);

        void onFailed();

        void onStoped();
    }

    public static void setPicGetListener(PicGetListener listener) {
        picGetListener = listener;
    }

    public static void setGenListener(Listener listener) {
        genListener = listener;
    }

    public static native void avRegisterAll();

    /**
     * Returns a non-zero handle for one thumbnail sequence; stopGenVideoPicSeq frees it.
     */
    public static native int createGenPicInstance();

    /**
     * Runs off the caller's thread. mode 0 makes one picture every msPerPic over the whole video
     * and reports the count first; mode 1 makes count pictures from startIndex between the
     * fractions pStart and pEnd of the video, named with scale.
     */
    public static native void startGenVideoPicSeq(int handler, String path, String cachePath, int videoId, int mode, float pStart, float pEnd, int startIndex, int count, int msPerPic, float scale);

    public static native void stopGenVideoPicSeq(int handler);

    /**
     * Runs on the caller's thread until the export ends.
     */
    public static native void generateVideo(String outPath, ProjectInfo projectInfo, List<BaseMlInfo> baseMlInfos, List<TopMlInfo> topMlInfos);

    /**
     * Ends a running generateVideo. The export test expects onStoped as the only end and no output
     * file left behind.
     */
    public static native void stopGenVideo();

    // Called by native code. Each reads the listener into a local once.
    public static void onPicGotten(int videoId, int picIndex, int rotate, int scale) {
        // Reading the field once means a concurrent set to null between the check and the call
        // cannot cause a NullPointerException.
        PicGetListener listener = picGetListener;
        if (listener != null) {
            listener.picGotten(videoId, picIndex, rotate, scale);
        }
    }

    public static void onPicGotEnd(int videoId, int handler, int scale) {
        PicGetListener listener = picGetListener;
        if (listener != null) {
            listener.picGotEnd(videoId, handler, scale);
        }
    }

    public static void onFrameCountGot(int videoId, int frameCount) {
        PicGetListener listener = picGetListener;
        if (listener != null) {
            listener.frameCountGot(videoId, frameCount);
        }
    }

    public static void onGenProgress(double progress) {
        Listener listener = genListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public static void onGenCompleted(double dur) {
        Listener listener = genListener;
        if (listener != null) {
            listener.onCompleted(dur);
        }
    }

    public static void onGenFailed() {
        Listener listener = genListener;
        if (listener != null) {
            listener.onFailed();
        }
    }

    public static void onGenStoped() {
        Listener listener = genListener;
        if (listener != null) {
            listener.onStoped();
        }
    }

    static {
        // Runs on first use of the class, so the library is loaded before any native method here
        // can be called.
        NativeLibraryLoader.load();
    }
}
