/*
 * Loads the engine at most once; a failed load throws before the flag is set, so a later call
 * retries.
 */
package tv.danmaku.ijk.media.player;

/**
 * Stands in for the ijkplayer fork's loader of its native libraries (not served by any registry).
 * It loads the native engine stand-in, libdsengine (built from stubs/native), once per class
 * loader; later calls do nothing.
 */
public class NativeLibraryLoader {
    private static boolean sLoaded = false;

    public static synchronized void load() {
        if (!sLoaded) {
            System.loadLibrary("dsengine");
            sLoaded = true;
        }
    }
}
