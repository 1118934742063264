/*
 * Neither method throws: an unreadable video gives a duration of 0, and a failed frame gives
 * false. saveFrame turns timeMs into microseconds and uses OPTION_CLOSEST_SYNC, so the frame
 * written is the nearest key frame and may not be the exact time.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stands in for the frame decoding of the engine's native library (not in the project, not served
 * by any registry): the native stand-in (stubs/native) calls these two to learn a video's length
 * and to write one thumbnail JPEG. The platform's MediaMetadataRetriever does the decoding.
 */
public class FrameGrabber {
    /**
     * The video's length in ms, 0 when it can't be read.
     */
    public static long duration(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return dur != null ? Long.parseLong(dur) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(mmr);
        }
    }

    /**
     * Writes the frame nearest timeMs as a JPEG file; false when there is no such frame.
     */
    public static boolean saveFrame(String path, long timeMs, String jpgPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            Bitmap frame = mmr.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            File file = new File(jpgPath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                frame.recycle();
            }
        } catch (Exception e) {
            return false;
        } finally {
            release(mmr);
        }
    }

    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception ignored) {
        }
    }
}
