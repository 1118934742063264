/*
 * Drives DSMediaNativeHandler the way the app does and checks what reaches the listeners. The
 * export tests run generateVideo on a worker thread and record every callback, and the thumbnail
 * test waits on a latch for picGotEnd. Inputs are zero-filled files of a set size in the cache
 * folder, with video metadata and frames supplied by ShadowMediaMetadataRetriever. The static
 * listeners are cleared after each test, so one test's listener never receives another's
 * callbacks.
 */
package com.fenveria.nativeport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.fenveria.info.BaseMlInfo;
import com.fenveria.info.ProjectInfo;
import com.fenveria.info.TopMlInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DSMediaNativeHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what an export reports, as ExportActivity's listener receives it. */
    private static class Recorder implements DSMediaNativeHandler.Listener {
        /**
         * These are synchronized lists because callbacks arrive on the export thread while the
         * assertions read them on the test thread.
         */
        final List<Double> progress = Collections.synchronizedList(new ArrayList<>());
        final List<String> ends = Collections.synchronizedList(new ArrayList<>());
        /**
         * Stays -1 until onCompleted, so a missing completion shows up as a wrong duration.
         */
        double dur = -1;
        boolean stopOnProgress;

        public void onProgress(double pro) {
            progress.add(pro);
            if (stopOnProgress) {
                // Stops from inside a progress callback, while generateVideo is still running.
                // This checks that the export still ends with exactly one onStoped.
                DSMediaNativeHandler.stopGenVideo();
            }
        }

        public void onCompleted(double d) {
            dur = d;
            ends.add("completed");
        }

        public void onFailed() {
            ends.add("failed");
        }

        public void onStoped() {
            ends.add("stopped");
        }
    }

    private File file(String name, int size) throws IOException {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes size zero bytes; only the length matters to these tests.
            out.write(new byte[size]);
        }
        return f;
    }

    private static BaseMlInfo clip(int type, File f, long dur, float leftRate, float rightRate) {
        BaseMlInfo info = new BaseMlInfo();
        info.setMlType(type);
        info.setMpath(f.getPath());
        info.setMdur(dur);
        info.setMleftGopRate(leftRate);
        info.setMrightGopRate(rightRate);
        return info;
    }

    /** Runs the export on a worker thread, as ExportActivity does. */
    private static Recorder export(Recorder recorder, String out, List<BaseMlInfo> clips) throws InterruptedException {
        DSMediaNativeHandler.setGenListener(recorder);
        Thread worker = new Thread(() -> DSMediaNativeHandler.generateVideo(out, new ProjectInfo(), clips, new ArrayList<TopMlInfo>()));
        worker.start();
        // Waits at most 10 s. The assertions then see whatever was reported by that point, so a
        // hung export fails its assertions instead of blocking the run.
        worker.join(10000);
        return recorder;
    }

    @After
    public void clearListeners() {
        DSMediaNativeHandler.setGenListener(null);
        DSMediaNativeHandler.setPicGetListener(null);
    }

    @Test
    public void exportReportsProgressThenCompletesWithSummedDurationAndOutputFile() throws Exception {
        File image = file("a.png", 1000);
        File video = file("b.mp4", 600 * 1024);
        File out = new File(context.getCacheDir(), "vj_1.mp4");

        Recorder r = export(new Recorder(), out.getPath(), Arrays.asList(
                clip(0, image, 3000, 0, 0), clip(1, video, 4000, 0.25f, 0)));

        assertEquals(Collections.singletonList("completed"), r.ends);
        // 3000 ms of image plus the 4000 ms video less its first quarter, which leaves 3000 ms,
        // gives 6000.
        assertEquals(6000.0, r.dur, 0.001);
        assertTrue(r.progress.size() > 2);
        // Each progress value must be larger than the one before it, and the last must be exactly
        // 1.0.
        for (int i = 1; i < r.progress.size(); i++) {
            assertTrue(r.progress.get(i) > r.progress.get(i - 1));
        }
        assertEquals(1.0, r.progress.get(r.progress.size() - 1), 1e-9);
        // The output length is expected to be the inputs' summed lengths: 1000 + 614400 bytes.
        assertEquals(image.length() + video.length(), out.length());
    }

    @Test
    public void exportEndsOnceWhenStoppedOrWhenAClipCannotBeRead() throws Exception {
        File video = file("c.mp4", 600 * 1024);
        File out = new File(context.getCacheDir(), "vj_2.mp4");
        Recorder stopping = new Recorder();
        stopping.stopOnProgress = true;
        export(stopping, out.getPath(), Collections.singletonList(clip(1, video, 4000, 0, 0)));
        assertEquals(Collections.singletonList("stopped"), stopping.ends);
        // A stopped export leaves no output file behind.
        assertFalse(out.exists());

        Recorder failing = export(new Recorder(), out.getPath(), Arrays.asList(
                clip(1, video, 4000, 0, 0), clip(1, new File(context.getCacheDir(), "gone.mp4"), 2000, 0, 0)));
        assertEquals(Collections.singletonList("failed"), failing.ends);
        assertFalse(out.exists());

        // An empty clip list counts as a failure, not as a zero-length completion.
        Recorder empty = export(new Recorder(), out.getPath(), new ArrayList<BaseMlInfo>());
        assertEquals(Collections.singletonList("failed"), empty.ends);
    }

    @Test
    public void videoThumbnailsAreCountedFromTheStepAndWrittenWhereClipsReadThem() throws Exception {
        File video = file("d.mp4", 64);
        File cache = new File(context.getCacheDir(), "thumbs");
        // The metadata gives 5000 ms, and frames are registered every 500 ms, in microseconds as
        // the retriever expects. This means 0, 2000 and 4000 ms all have frames.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        for (long ms = 0; ms <= 5000; ms += 500) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), ms * 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        // An array is used so the anonymous listener can reach a latch that is replaced for the
        // second run.
        final CountDownLatch[] end = {new CountDownLatch(1)};
        DSMediaNativeHandler.setPicGetListener(new DSMediaNativeHandler.PicGetListener() {
            public void picGotten(int videoId, int picIndex, int rotate, int scale) {
                got.add("pic " + videoId + " " + picIndex + " " + rotate + " " + scale);
            }

            public void picGotEnd(int videoId, int handler, int scale) {
                got.add("end " + videoId + " " + handler + " " + scale);
                end[0].countDown();
            }

            public void frameCountGot(int videoId, int frameCount) {
                got.add("count " + videoId + " " + frameCount);
            }
        });

        // Whole video, one picture every 2000 ms: 5000 / 2000 + 1 pictures.
        int handle = DSMediaNativeHandler.createGenPicInstance();
        DSMediaNativeHandler.startGenVideoPicSeq(handle, video.getPath(), cache.getPath(), 7, 0, 0, 0, 0, 0, 2000, -1);
        assertTrue(end[0].await(10, TimeUnit.SECONDS));
        // The count comes first, then pictures 0 to 2 with rotate 0 and scale -1, then the end
        // carrying the handle.
        assertEquals(Arrays.asList("count 7 3", "pic 7 0 0 -1", "pic 7 1 0 -1", "pic 7 2 0 -1", "end 7 " + handle + " -1"), got);
        for (int i = 0; i < 3; i++) {
            // Unscaled names are <rotate>_<index>.jpg, and rotate is 0 here.
            assertTrue(new File(cache, "0_" + i + ".jpg").exists());
        }

        // A zoomed window: pictures 4 and 5 between 40% and 60% of the video, named with the scale.
        got.clear();
        end[0] = new CountDownLatch(1);
        int zoomed = DSMediaNativeHandler.createGenPicInstance();
        // Mode 1 with 0.4 to 0.6 of 5000 ms covers 2000 to 3000 ms. It makes two pictures starting
        // at index 4, and the scale of 0.75 comes back as 7500.
        DSMediaNativeHandler.startGenVideoPicSeq(zoomed, video.getPath(), cache.getPath(), 7, 1, 0.4f, 0.6f, 4, 2, 0, 0.75f);
        assertTrue(end[0].await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("pic 7 4 0 7500", "pic 7 5 0 7500", "end 7 " + zoomed + " 7500"), got);
        assertTrue(new File(cache, "7500_0_4.jpg").exists());
        assertTrue(new File(cache, "7500_0_5.jpg").exists());
    }
}
