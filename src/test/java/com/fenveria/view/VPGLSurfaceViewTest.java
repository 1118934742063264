/*
 * Checks that VPGLSurfaceView keeps each entry's edit settings by media id, so they can later be
 * read back for saving. These settings are the filter, brightness, contrast, rotation, mirror and
 * fit values. openPreview writes a small PNG and a video file, registers the video's duration and
 * size with Robolectric's media shadows, hands both files to the view and lays the view out in an
 * activity. Edits cross between the main looper and the GL thread, so each test makes its edits,
 * calls settle to drain both sides, and only then reads the values back through the getters.
 */
package com.fenveria.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.fenveria.info.MediaBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VPGLSurfaceViewTest {

    /** Lets the main looper and the GL thread run what they queue each other, three rounds deep. */
    private static void settle(VPGLSurfaceView view) throws InterruptedException {
        // Work can bounce from the GL thread to the main looper and back, so several rounds are
        // needed; each round idles the main looper, then waits for a marker queued behind
        // everything already on the GL thread.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            // GL events run in the order they were queued, so the countdown runs only after the
            // earlier events; if it never runs, await gives up after five seconds and the round
            // carries on without failing.
            view.queueEvent(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
    }

    /**
     * As the editor opens its preview: an image (id 0) and a video (id 1) handed over with
     * setMediaPath, the image current, the view laid out in its window.
     */
    private static VPGLSurfaceView openPreview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40x20 image, decoded back from its path by the loadImage callback below.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(context.getCacheDir(), "b.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist: its 4000 ms duration and 320x240 size come from the
            // shadows registered below under the same path.
            out.write(new byte[64]);
        }
        // The MediaInfo gives a duration of 4000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPGLSurfaceView view = new VPGLSurfaceView(activity, null);
        view.setLoadImageCallback(new VPGLSurfaceView.LoadImageCallback() {
            public Bitmap loadImage(String path) {
                return BitmapFactory.decodeFile(path);
            }

            public Bitmap loadAssertImage(String path) {
                // Returns null because no asset images are used in these tests.
                return null;
            }
        });
        view.setMediaPath(Arrays.asList(
                new MediaBaseInfo(image.getPath(), 3000, 0, 0, null, -1, -1),
                new MediaBaseInfo(video.getPath(), 4000, 1, 1, null, -1, -1)));
        // Makes the image (id 0) the current entry; later edits to id 1 show that settings go to
        // the id passed, not to the current entry.
        view.setVideoId(0);
        RelativeLayout root = new RelativeLayout(activity);
        // A fixed 600x600 gives ShadowGLSurface's layout listener a positive size, so the renderer
        // receives its surface calls.
        root.addView(view, new RelativeLayout.LayoutParams(600, 600));
        activity.setContentView(root);
        // Settles before returning, so the surface events have already run when a test starts
        // editing.
        settle(view);
        return view;
    }

    @Test
    public void editsOfImageAndVideoEntriesAreKeptForSaving() throws Exception {
        VPGLSurfaceView view = openPreview();

        view.setFilterByIndex(0, 2);
        view.brightnessAdjust(1, 80);
        view.setrotateex(1);
        view.setrotateex(1);
        settle(view);

        // The filter went to entry 0 only, and -1 is what an entry without a filter reads.
        assertEquals(2, view.getFilterType(0));
        assertEquals(-1, view.getFilterType(1));
        // 50 is what an untouched entry's brightness reads, while entry 1 reads the 80 it was
        // given.
        assertEquals(50, view.getBrightNessById(0));
        assertEquals(80, view.getBrightNessById(1));
        assertEquals(0, view.getRotateEx(0));
        // Two setrotateex calls on entry 1 give 2, while entry 0 stays at 0.
        assertEquals(2, view.getRotateEx(1));
    }

    @Test
    public void repeatedChoicesUndoOrReplaceTheEarlierOne() throws Exception {
        VPGLSurfaceView view = openPreview();

        // Choosing the filter again removes it; moving a bar again changes the same adjustment.
        view.setFilterByIndex(1, 4);
        view.contrastAdjust(1, 70);
        view.contrastAdjust(1, 20);
        settle(view);
        assertEquals(4, view.getFilterType(1));
        // After the delete, entry 1 reads -1 again, while its contrast keeps the last value set
        // (20, not 70).
        view.deleteFilterByIndex(1, -2);
        settle(view);
        assertEquals(-1, view.getFilterType(1));
        assertEquals(20, view.getContrastById(1));

        // Mirrors toggle, the same fit mode twice goes back to 0, four quarter turns come round.
        view.setlrex(1, 1);
        view.setudex(1);
        view.setudex(1);
        view.setwhAdjustEx(1, 2);
        for (int i = 0; i < 4; i++) {
            view.setrotateex(1);
        }
        settle(view);
        assertEquals(1, view.getlrex(1));
        assertEquals(0, view.getudex(1));
        assertEquals(2, view.getwhAdjustEx(1));
        assertEquals(0, view.getRotateEx(1));
        // A second setwhAdjustEx with the same value 2 brings the value back to 0.
        view.setwhAdjustEx(1, 2);
        settle(view);
        assertEquals(0, view.getwhAdjustEx(1));
    }
}
