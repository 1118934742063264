/*
 * Drives the video editor under Robolectric through its own views, one test per clip job. The jobs
 * are playback and scrubbing, split, long-press reorder and pinch zoom, transform, per-clip
 * volume, a time scale shared with a filter track, transitions, and reopening saved projects.
 * Every test starts from openEditor or an ActivityController and feeds picker results through
 * pick, which registers fake media and storage, answers the picker and hands focus back. The
 * editor depends on drawn frames, the main looper, a GL thread and queued saves, so idle, glDone
 * and saved move real time and the looper together. They poll until each queue has caught up
 * before anything is asserted, and gestures are synthesised MotionEvents sent straight to the
 * timeline view.
 */
package com.galnoza.edit.activity;

import static com.galnoza.edit.activity.VideoEditActivityJobsTest.serialOf;
import static com.galnoza.edit.activity.VideoEditActivityTest.answerPicker;
import static com.galnoza.edit.activity.VideoEditActivityTest.openEditor;
import static com.galnoza.edit.activity.VideoEditActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenveria.player.PlayerCoreInfo;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.TimelineClip;
import com.zhihu.matisse.b_2;
import com.zhihu.matisse.internal.util.PreferenceKeys;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The clip jobs, each from the editor's own views: preview, split, reorder and zoom, transform, volume, transitions, reopen. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityClipJobsTest {

    /** A 640x360 video of ms; Robolectric decodes no media, so it is registered for the platform's retriever and player. */
    private static String video(int ms) throws Exception {
        // The temp file only provides a unique real path; its content stays empty, and the
        // duration and size come from the metadata registered against that path.
        File video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        // The duration is registered as a millisecond string, so video(77000) is the clip the
        // editor later shows as 01:17.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // ShadowMediaPlayer looks media up by DataSource, so the same path is wrapped as a
        // Uri-based setDataSource would wrap it; MediaInfo(ms, 0) gives the duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()), null),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
        return video.getPath();
    }

    /** Opens the editor and hands it what the picker returns for these images (5 s each). */
    private static VideoEditActivity editorWith(int images) throws Exception {
        // Each entry is a fresh picture file from the jobs test, so the editor sees distinct
        // paths.
        String[] paths = new String[images];
        for (int i = 0; i < images; i++) {
            paths[i] = VideoEditActivityJobsTest.image();
        }
        // Type 0 marks every path as a picture.
        return pick(openEditor(), paths, 0);
    }

    /** What the picker hands back: these paths, all of one type (0 image, 1 video). */
    private static VideoEditActivity pick(VideoEditActivity editor, String[] picked, int type) throws Exception {
        // SEEK_BAR_KEY is set to 5 before the result arrives; the tests that expect 5 s per
        // picture, such as 00:10 for two, rely on this value.
        RuntimeEnvironment.getApplication().getSharedPreferences("double7", 0).edit()
                .putInt(PreferenceKeys.SEEK_BAR_KEY, 5).commit();
        // StatFs on external storage then reports 100000 blocks total, free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Gives a newly opened editor 100 ms of frames and looper time before the result is
        // delivered.
        idle(editor, 100);
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<b_2> items = new ArrayList<>();
        for (String path : picked) {
            paths.add(path);
            items.add(new b_2(path, type));
        }
        // The paths go in twice, as a plain list and as parcelable structs, in the same order and
        // under the picker's extra keys.
        Intent data = new Intent();
        data.putStringArrayListExtra("extra_result_selection_path", paths);
        data.putParcelableArrayListExtra("extra_result_selection_struct", items);
        answerPicker(editor, data);
        // Regaining window focus follows the picker's return on a device; settle plus 200 ms more
        // let the timeline lay out and the preview load.
        editor.onWindowFocusChanged(true);
        settle(editor);
        idle(editor, 200);
        return editor;
    }

    /** Lets ms pass on both clocks, drawing a frame every 50 ms as the display does (Robolectric draws none). */
    private static void idle(Activity editor, int ms) throws InterruptedException {
        // The decor view is drawn by hand because Robolectric never renders, and the editor's
        // views advance only when they are drawn.
        View window = editor.getWindow().getDecorView();
        // ms / 50 rounds down: idle(editor, 1500) draws 30 frames, and anything under 50 ms passes
        // no time at all.
        for (int i = 0; i < ms / 50; i++) {
            // The sleep moves the wall clock that the other threads run on, and idleFor moves the
            // paused main looper's clock by the same 50 ms, so the two stay in step.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each frame is drawn into a new bitmap the size of the window.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static DragView timeline(Activity editor) {
        return editor.findViewById(R.id.dragview);
    }

    private static VPGLSurfaceView player(Activity editor) {
        // The preview is taken as child index 1 of the GL frame layout, so this depends on that
        // child order.
        return (VPGLSurfaceView) ((ViewGroup) editor.findViewById(R.id.glviewFrameLayout)).getChildAt(1);
    }

    private static String text(Activity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** The media clips on the timeline, left to right. */
    private static List<TimelineClip> clips(DragView timeline) {
        List<TimelineClip> list = new ArrayList<>();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View v = timeline.getChildAt(i);
            // Only types 0 and 1, the pictures and videos pick hands in, are counted as visible
            // clips; other kinds, such as the type 2 transition handles, are left out.
            if (v instanceof TimelineClip && ((TimelineClip) v).getmFileType() <= 1 && v.getVisibility() == View.VISIBLE) {
                list.add((TimelineClip) v);
            }
        }
        // Sorting by left edge makes index 0 the leftmost clip whatever the child order is.
        list.sort((a, b) -> a.getLeft() - b.getLeft());
        return list;
    }

    /** One finger on the timeline: down at x, moves to each of xs a frame apart, held, then lifted. */
    private static void drag(DragView timeline, int y, int x, int... xs) throws InterruptedException {
        // Under Robolectric the view's context is the activity itself, so the editor can be
        // recovered from the timeline.
        Activity editor = (Activity) timeline.getContext();
        long down = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Repeats the last x five more times so the finger rests there for five frames before
        // lifting; xs {290, 280} becomes {290, 280, 280, 280, 280, 280, 280}. xs must not be
        // empty, or the index here throws.
        int[] held = java.util.Arrays.copyOf(xs, xs.length + 5);
        java.util.Arrays.fill(held, xs.length, held.length, xs[xs.length - 1]);
        // One frame of time passes before each move, so the drag speed is the step in pixels per
        // 50 ms.
        for (int to : held) {
            idle(editor, 50);
            timeline.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, y, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        idle(editor, 100);
    }

    /** A tap on the clip, as a user selects it. */
    private static void tap(DragView timeline, TimelineClip clip) throws InterruptedException {
        // The clip's centre is in timeline coordinates, because getLeft and getTop are relative to
        // the parent the events go to.
        int x = (clip.getLeft() + clip.getRight()) / 2, y = (clip.getTop() + clip.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later in event time with no move in between, so this reads as a
        // tap and not the 600 ms hold the reorder test uses for a long press.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle((Activity) timeline.getContext(), 100);
    }

    /** The project as saved (the saves are queued to the project thread), once it meets the check. */
    private static ProjectBean saved(Activity editor, String serial, java.util.function.Predicate<ProjectBean> check) throws Exception {
        // Polls up to 50 times at 100 ms each, about 5 s; the last read is returned even if the
        // check never held (null if the serial was never found), so the caller's assertion reports
        // the stale state.
        ProjectBean project = null;
        // The null checks come first, so check never receives a project without a clip list.
        for (int i = 0; i < 50 && (project == null || project.getMbaseMlList() == null || !check.test(project)); i++) {
            idle(editor, 100);
            project = ProjectManager.findProjectBySerial(serial);
        }
        return project;
    }

    /** Waits for what the player has queued on its GL thread. */
    private static void glDone(VPGLSurfaceView player) throws InterruptedException {
        // GL events run in queue order, so the latch drops only after everything queued before it
        // has run.
        CountDownLatch done = new CountDownLatch(1);
        player.queueEvent(done::countDown);
        // The test fails if the GL thread has not reached the latch within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static View editItem(Activity editor, int index) {
        // These are children of the second-level edit bar; the tests use 0 for split, 1 for
        // transform, 2 for filter, 3 for adjust and 4 for volume.
        return ((LinearLayout) editor.findViewById(R.id.editsecondlinear)).getChildAt(index);
    }

    @Test
    public void playPauseAndScrubMoveTheCurrentTimeLabelUnderTheTotal() throws Exception {
        // Two 5 s pictures make the 00:10 total.
        VideoEditActivity editor = editorWith(2);
        assertEquals("00:00", text(editor, R.id.text_nowtime));
        assertEquals("00:10", text(editor, R.id.text_totaltime));
        // the picked 8x8 pictures reached the preview decoded
        glDone(player(editor));
        List<PlayerCoreInfo> preview = ReflectionHelpers.getField(player(editor), "pcInfoList");
        // A width of 8 matches the 8x8 test pictures, and mInited 1 shows that the second picture
        // was prepared as well.
        assertEquals(8, preview.get(0).getmVideoWidth());
        assertEquals(1, preview.get(1).getmInited());

        editor.findViewById(R.id.videoplay).performClick();
        // Play and pause share one place; starting playback swaps which of the two buttons is
        // visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.videopause).getVisibility());
        idle(editor, 1500);
        editor.findViewById(R.id.videopause).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.videoplay).getVisibility());
        // what the player posted before the pause is shown, then the time stays
        idle(editor, 100);
        // After 1.5 s of play the label must have moved off 00:00.
        String played = text(editor, R.id.text_nowtime);
        assertNotEquals("00:00", played);
        // Another second while paused must leave the label exactly as it was.
        idle(editor, 1000);
        assertEquals(played, text(editor, R.id.text_nowtime));

        // a 77 s video played from near its end, and Play pressed there again: it stops at the end
        VideoEditActivity other = pick(openEditor(), new String[]{video(77000)}, 1);
        DragView line = timeline(other);
        // by is how far the clip must move left for its right edge to sit 4 px right of the
        // playhead in the middle; with a right edge of 1000 on a 480 px timeline, by = 1000 - 240
        // - 4 = 756.
        int by = clips(line).get(0).getRight() - line.getWidth() / 2 - 4;
        // Twenty moves from x 300 reach 300 - by in near-even steps; the integer division rounds
        // each step down.
        drag(line, 20, 300, java.util.stream.IntStream.rangeClosed(1, 20).map(i -> 300 - by * i / 20).toArray());
        // The first press plays out the last moments within the second; the second press, made at
        // the end, must still leave Play showing afterwards.
        for (int press = 0; press < 2; press++) {
            other.findViewById(R.id.videoplay).performClick();
            idle(other, 1000);
            assertEquals(View.VISIBLE, other.findViewById(R.id.videoplay).getVisibility());
        }
        // 77000 ms reads 01:17 as both the current time and the total.
        assertEquals("01:17", text(other, R.id.text_nowtime));
        assertEquals("01:17", text(other, R.id.text_totaltime));

        // the playhead stays in the middle: dragging the clips left under it moves the time on
        DragView timeline = timeline(editor);
        // Three moves of 15 px each, 45 px from 300 to 255.
        drag(timeline, 20, 300, 285, 270, 255);
        // 45 px is 5 s: the first clip (5 s) has passed the playhead, the time shown is in the second one
        assertTrue(clips(timeline).get(0).getRight() < timeline.getWidth() / 2);
        settle(editor);
        // substring(3) takes the seconds from "mm:ss", so this assumes the minutes are 00, which
        // holds for a 10 s project.
        int now = Integer.parseInt(text(editor, R.id.text_nowtime).substring(3));
        assertTrue(now >= 5 && now < 10);
    }

    @Test
    public void picturesFromLaterPicksAreShownAtThePlayheadAndPlayRunsToTheEnd() throws Exception {
        VideoEditActivity editor = editorWith(1);
        // a second pick, ready in the preview before the editor regains focus: the preview and the
        // label move to it once the timeline has laid it out at the playhead
        answerPicker(editor, VideoEditActivityJobsTest.picked(VideoEditActivityJobsTest.image()));
        // Waits on the GL thread twice, so work queued while the first round ran has also
        // finished.
        glDone(player(editor));
        glDone(player(editor));
        // Drains the main looper so results posted from the GL thread reach the UI before focus
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        editor.onWindowFocusChanged(true);
        idle(editor, 200);
        settle(editor);
        // Video id 1 is the second clip, counting from zero, and 00:05 is where it starts after
        // the first 5 s picture.
        assertEquals(1, player(editor).getVideoId());
        assertEquals("00:05", text(editor, R.id.text_nowtime));
        // a third, ready only after the timeline has laid it out (the preview's GL thread held)
        java.util.concurrent.Semaphore laidOut = new java.util.concurrent.Semaphore(0);
        // The GL thread blocks on a semaphore with no permits, so nothing queued after this runs
        // until release; the timeline therefore lays the third picture out before the preview has
        // it.
        player(editor).queueEvent(laidOut::acquireUninterruptibly);
        answerPicker(editor, VideoEditActivityJobsTest.picked(VideoEditActivityJobsTest.image()));
        editor.onWindowFocusChanged(true);
        idle(editor, 200);
        // Releasing frees the held GL thread, and the two waits drain what piled up behind it.
        laidOut.release();
        glDone(player(editor));
        glDone(player(editor));
        idle(editor, 100);
        settle(editor);
        // The third clip, id 2, starts at 00:10.
        assertEquals(2, player(editor).getVideoId());
        assertEquals("00:10", text(editor, R.id.text_nowtime));
        // Play plays it from there, and Play shows again at the end
        editor.findViewById(R.id.videoplay).performClick();
        // 6.5 s covers the third picture's 5 s with margin, and the label must stop at the 00:15
        // total.
        idle(editor, 6500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.videoplay).getVisibility());
        assertEquals("00:15", text(editor, R.id.text_nowtime));
    }

    @Test
    public void splitCutsTheSelectedClipInTwoAtThePlayhead() throws Exception {
        VideoEditActivity editor = editorWith(1);
        DragView timeline = timeline(editor);
        // Scrolls 20 px left so the playhead lies inside the clip and not at its left edge.
        drag(timeline, 20, 300, 290, 280);
        TimelineClip clip = clips(timeline).get(0);
        // The playhead is the horizontal middle of the timeline.
        int playhead = timeline.getWidth() / 2, left = clip.getLeft();
        assertTrue(left < playhead);
        // Selecting a clip is what shows the second-level edit bar.
        tap(timeline, clip);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewEditSecond).getVisibility());

        editItem(editor, 0).performClick();
        settle(editor);
        idle(editor, 100);
        List<TimelineClip> halves = clips(timeline);
        assertEquals(2, halves.size());
        // The first half keeps the original left edge and ends at the playhead, and the second
        // half starts there.
        assertEquals(left, halves.get(0).getLeft());
        assertEquals(playhead, halves.get(0).getRight());
        assertEquals(playhead, halves.get(1).getLeft());
        ProjectBean project = saved(editor, serialOf(editor), p -> p.getMbaseMlList().size() == 2);
        // each piece keeps the whole image and trims the other's share: together the 5 s again
        float kept = 0;
        for (BaseMlBean piece : project.getMbaseMlList()) {
            kept += piece.getMdur() * (1 - piece.getMleftGopRate() - piece.getMrightGopRate());
        }
        assertEquals(5000, kept, 100);
    }

    @Test
    public void longPressDragReordersTheClipsAndTwoFingersZoomTheTimeline() throws Exception {
        VideoEditActivity editor = editorWith(2);
        DragView timeline = timeline(editor);
        List<TimelineClip> before = clips(timeline);
        TimelineClip first = before.get(0), second = before.get(1);
        // Presses the centre of the second clip.
        int y = (second.getTop() + second.getBottom()) / 2, x = (second.getLeft() + second.getRight()) / 2;
        long t = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held 600 ms with no move, past the half second that counts as a long press
        // here.
        idle(editor, 600);
        // held still past half a second, then dragged left past the first clip
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        // Ten moves of 15 px, 50 ms apart, 150 px left in all, which carries the second clip past
        // the first.
        for (int i = 1; i <= 10; i++) {
            idle(editor, 50);
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 + 50 * i, MotionEvent.ACTION_MOVE, x - 15 * i, y, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - 150, y, 0));
        idle(editor, 200);
        List<TimelineClip> after = clips(timeline);
        // Order is checked by video id, so the same clip objects are compared after the reorder.
        assertEquals(second.getVideoId(), after.get(0).getVideoId());
        assertEquals(first.getVideoId(), after.get(1).getVideoId());

        // The first clip's width before the pinch is the baseline for the zoom check.
        int width = after.get(0).getWidth();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // PointerProperties defaults to id 0, so only the second finger needs its id set.
        fingers[1].id = 1;
        t = SystemClock.uptimeMillis();
        // The fingers' distances are 60, 60, 140, 180, 220 and 220 px; spreading them apart zooms
        // in.
        int[][] spans = {{150, 210}, {150, 210}, {110, 250}, {90, 270}, {70, 290}, {70, 290}};
        // Pointer index 1 is shifted into the action bits, so it is the second finger that goes
        // down and comes up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = spans[i][0]; b.x = spans[i][1]; a.y = b.y = 20;
            // pointerCount is 1 for the first DOWN and 2 after it; obtain reads only the first
            // pointerCount entries of the two arrays.
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], i == 0 ? 1 : 2, fingers,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The first finger's ACTION_UP ends the gesture.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 70, 20, 0));
        settle(editor);
        idle(editor, 200);
        assertTrue(clips(timeline).get(0).getWidth() > width);
    }

    @Test
    public void transformReachesThePreviewAndIsSavedWithTheProject() throws Exception {
        VideoEditActivity editor = editorWith(1);
        VPGLSurfaceView player = player(editor);
        // Selects the only clip so its edit bar shows.
        tap(timeline(editor), clips(timeline(editor)).get(0));
        editItem(editor, 1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewExchangeThird).getVisibility());
        // mirror left/right, mirror up/down, rotate, then fit (MenuConfig.exchangeLabels)
        LinearLayout tools = editor.findViewById(R.id.exchangethirdlinear);
        for (int i = 0; i < 4; i++) {
            tools.getChildAt(i).performClick();
        }
        glDone(player);
        // Each flag for clip 0 reads 1 once the GL queue has applied the four presses.
        assertEquals(1, player.getlrex(0));
        assertEquals(1, player.getudex(0));
        assertEquals(1, player.getRotateEx(0));
        assertEquals(1, player.getwhAdjustEx(0));
        // The fifth tool moves the fit value from 1 to 2.
        tools.getChildAt(4).performClick();
        glDone(player);
        assertEquals(2, player.getwhAdjustEx(0));

        // the next touch on the timeline saves the clip's state with the project
        drag(timeline(editor), 20, 300, 296);
        // Waits for the save that carries fit 2, so the other flags are read from that save.
        ProjectBean project = saved(editor, serialOf(editor), p -> p.getMbaseMlList().get(0).getMwhAdjustType() == 2);
        BaseMlBean clip = project.getMbaseMlList().get(0);
        assertEquals(1, clip.getBeLrMirror());
        assertEquals(1, clip.getBeUdMirror());
        assertEquals(1, clip.getMrotateDegree());
    }

    @Test
    public void clipVolumeFromItsSeekBarReachesThePreviewAndIsSaved() throws Exception {
        VideoEditActivity editor = openEditor();
        pick(editor, new String[]{video(4000)}, 1);
        tap(timeline(editor), clips(timeline(editor)).get(0));
        editItem(editor, 4).performClick();
        View bar = editor.findViewById(R.id.video_volume_seek_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Down and up at a quarter of the bar's width set the bar there, so the volume lands
        // between 0.1 and 0.4.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 4f, 5, 0));
        // The preview's volume for clip 0 is the value expected in the saved project.
        float volume = player(editor).getmVolume(0);
        assertTrue(volume > 0.1f && volume < 0.4f);
        drag(timeline(editor), 20, 300, 296);
        // Polls until a nonzero volume is saved, then requires it to match the preview within
        // 0.001.
        assertEquals(volume, saved(editor, serialOf(editor), p -> p.getMbaseMlList().get(0).getMvolumeNess() > 0)
                .getMbaseMlList().get(0).getMvolumeNess(), 0.001f);
    }

    @Test
    public void clipsPickedLaterAndAFilterTrackShareTheTimelinesTimeScale() throws Exception {
        VideoEditActivity editor = editorWith(2);
        DragView timeline = timeline(editor);
        // main menu: filter (a 5 s track at the playhead); then a 5 s video picked into the same project
        ((LinearLayout) editor.findViewById(R.id.toplinear)).getChildAt(2).performClick();
        settle(editor);
        // The video goes into the same project after the filter track was added.
        pick(editor, new String[]{video(5000)}, 1);
        int width = clips(timeline).get(0).getWidth();
        // The first clip is a 5 s picture, so a 5 s video must be just as wide if both share one
        // time scale.
        assertEquals(width, clips(timeline).stream().filter(c -> c.getmFileType() == 1).findFirst().get().getWidth());
        drag(timeline, 20, 300, 296);
        // Polls until a time per picture greater than 0 has been saved.
        ProjectBean project = saved(editor, serialOf(editor), p -> p.getMtimePerPic() > 0);
        TopMlBean filter = project.getMtopMlList().get(0);
        // The rates are scaled by 5000 here, so a 5 s track gives a difference of about 1, within
        // 100 ms.
        assertEquals(5000, (filter.getEndAlignRate() - filter.getAlignRate()) * 5000, 100);
        // the saved time per picture: the time a tile (a sixth of the timeline's height) of the clips spans
        assertEquals(5000 * (timeline.getHeight() / 6) / width, project.getMtimePerPic(), 50);
    }

    @Test
    public void transitionPickedBetweenTwoClipsIsSavedAndPreviewed() throws Exception {
        VideoEditActivity editor = editorWith(2);
        DragView timeline = timeline(editor);
        TimelineClip handle = null;
        // Keeps the last type 2 view found; two clips give one handle between them, and if there
        // were none, tap would throw on null.
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View v = timeline.getChildAt(i);
            if (v instanceof TimelineClip && ((TimelineClip) v).getmFileType() == 2) {
                handle = (TimelineClip) v;
            }
        }
        tap(timeline, handle);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewGuodu).getVisibility());
        ((LinearLayout) editor.findViewById(R.id.guodusecondlinear)).getChildAt(1).performClick();
        idle(editor, 100);
        // the second clip now overlaps the first by the transition's 2 s
        assertEquals(45 - 18, clips(timeline).get(1).getLeft() - clips(timeline).get(0).getLeft());
        tap(timeline, handle);
        // A second tap on the handle hides the transition bar again.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.horizontalScrollViewGuodu).getVisibility());
        ProjectBean project = saved(editor, serialOf(editor), p -> p.getMbaseMlList().get(0).getMgdType() > 0);
        assertEquals(1, project.getMbaseMlList().get(0).getMgdType());
        // 5 s + 5 s − 2 s of overlap gives the 8000 ms saved duration.
        assertEquals(8000, project.getMdur());

        // played across the overlap, the preview takes the transition onto the first clip
        drag(timeline, 20, 300, 290, 280, 270);
        editor.findViewById(R.id.videoplay).performClick();
        idle(editor, 1000);
        settle(editor);
        glDone(player(editor));
        List<PlayerCoreInfo> preview = ReflectionHelpers.getField(player(editor), "pcInfoList");
        // A gdIndex of 0 or more on the first clip's info shows that the transition is attached.
        assertTrue(preview.get(0).getmGdIndex() >= 0);
    }

    @Test
    public void aSavedProjectOpensThroughOnNewIntentWhileTheEditorIsOpen() throws Exception {
        // Creates and saves a second, two-picture project through a separate editor, leaving only
        // its serial.
        String other = serialOf(editorWith(2));
        // Built through a controller so the test can pause it, send a new intent and resume it.
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class).setup();
        controller.get().onWindowFocusChanged(true);
        VideoEditActivity first = pick(controller.get(), new String[]{VideoEditActivityJobsTest.image()}, 0);
        // Polls with the first editor's frames until the other project's two clips have been
        // saved.
        saved(first, other, p -> p.getMbaseMlList().size() == 2);

        // as the project list sends it to the open editor (singleTask: paused, new intent, resumed)
        controller.pause().newIntent(new Intent(first, VideoEditActivity.class).putExtra("serialNumber", other)).resume();
        idle(first, 200);
        // The timeline now holds the other project's two clips, and the editor reports its serial.
        assertEquals(2, timeline(first).getBaseMlNum());
        assertEquals(other, serialOf(first));
    }

    @Test
    public void aProjectLeftAndReopenedFromTheListKeepsItsClipsTheirSettingsAndItsCanvas() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("double7", 0).edit().putInt("privacyShow", 1).commit();
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class).setup();
        VideoEditActivity editor = pick(controller.get(), new String[]{video(4000)}, 1);
        DragView timeline = timeline(editor);
        ViewGroup ratios = editor.findViewById(R.id.paintstylethirdlinear);
        // the video's own ratio joins the four fixed ones once it is prepared; then canvas -> ratio -> 3:4
        for (int i = 0; i < 50 && ratios.getChildCount() < 5; i++) {
            idle(editor, 100);
        }
        ((LinearLayout) editor.findViewById(R.id.toplinear)).getChildAt(5).performClick();
        ((LinearLayout) editor.findViewById(R.id.paintsecondlinear)).getChildAt(0).performClick();
        // Ratio index 2 is the one the reopened canvas shows as 270 by 360.
        ratios.getChildAt(2).findViewById(R.id.imagePaintStyleThird).performClick();
        editor.findViewById(R.id.thirdBackBtn).performClick();
        // Backs out of both menu levels so the timeline takes taps again.
        editor.findViewById(R.id.secondBackBtn).performClick();
        // the video turned down, mirrored left/right and rotated
        tap(timeline, clips(timeline).get(0));
        editItem(editor, 4).performClick();
        View bar = editor.findViewById(R.id.video_volume_seek_bar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 4f, 5, 0));
        float volume = player(editor).getmVolume(0);
        // A quarter-bar tap leaves the volume below one half.
        assertTrue(volume < 0.5f);
        editItem(editor, 1).performClick();
        LinearLayout tools = editor.findViewById(R.id.exchangethirdlinear);
        tools.getChildAt(0).performClick();
        tools.getChildAt(2).performClick();
        glDone(player(editor));
        // a picture picked, then deleted; back, 确定: the editor is left
        pick(editor, new String[]{VideoEditActivityJobsTest.image()}, 0);
        tap(timeline, clips(timeline).get(1));
        editor.findViewById(R.id.video_delete_use).performClick();
        String serial = serialOf(editor);
        // Presses Back up to four times, confirming any dialog that shows, and stops as soon as
        // the editor is finishing.
        for (int i = 0; i < 4 && !editor.isFinishing(); i++) {
            editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            if (ask != null && ask.isShowing()) {
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Drains the main looper so the dialog's result and any finish take effect before the
            // next press.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroys the editor, then waits for the project thread to write what the exit queued.
        controller.pause().stop().destroy();
        ProjectInfoListActivityTest.idleProjectThread();

        ProjectInfoListActivity list = Robolectric.buildActivity(ProjectInfoListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.id_listview_list)).getChildAt(0).findViewById(R.id.backgroud_pic).performClick();
        // The editor is rebuilt from the intent that tapping the first row's picture started.
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        again.onWindowFocusChanged(true);
        idle(again, 200);
        // Polls up to 5 s until the rotation shows in the preview, the last of the restored
        // settings to check.
        for (int i = 0; i < 50 && player(again).getRotateEx(0) == 0; i++) {
            idle(again, 100);
        }
        assertEquals(1, timeline(again).getBaseMlNum());
        assertEquals(1, player(again).getlrex(0));
        assertEquals(1, player(again).getRotateEx(0));
        assertEquals(volume, player(again).getmVolume(0), 0.001f);
        // 270 by 360 is 3:4 at the video's height of 360.
        assertEquals(270, player(again).getLayoutParams().width);
        assertEquals(360, player(again).getLayoutParams().height);
        // the first touch saves what the preview shows
        drag(timeline(again), 20, 300, 296);
        // Waits for the save that the drag queued before reading the project.
        ProjectInfoListActivityTest.idleProjectThread();
        ProjectBean project = ProjectManager.findProjectBySerial(serial);
        assertEquals(1, project.getMbaseMlList().size());
        BaseMlBean clip = project.getMbaseMlList().get(0);
        assertEquals(1, clip.getBeLrMirror());
        assertEquals(1, clip.getMrotateDegree());
        assertEquals(volume, clip.getMvolumeNess(), 0.001f);
        assertEquals(270, project.getMw());
    }

    @Test
    public void aProjectReopenedKeepsItsFiltersAndAdjustmentsAndANewEditorKeepsAllItsClips() throws Exception {
        String other = serialOf(editorWith(1));
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class).setup();
        // A second controller-built editor with two pictures, so clip 1 can take its own filter
        // and adjustment.
        VideoEditActivity editor = pick(controller.get(), new String[]{VideoEditActivityJobsTest.image(), VideoEditActivityJobsTest.image()}, 0);
        // the second picture: filter -> the fifth, adjust -> brightness 80; back out; main menu adjust -> hue 30
        tap(timeline(editor), clips(timeline(editor)).get(1));
        editItem(editor, 2).performClick();
        ((LinearLayout) editor.findViewById(R.id.filterthirdlinear)).getChildAt(4).performClick();
        editor.findViewById(R.id.thirdBackBtn).performClick();
        editItem(editor, 3).performClick();
        ((LinearLayout) editor.findViewById(R.id.adjustthirdlinear)).getChildAt(0).performClick();
        // Slides the brightness bar to 80, the value then read from the preview and the save.
        VideoEditActivityEffectJobsTest.slide(editor.findViewById(R.id.video_brightness_adjust_bar), 80);
        editor.findViewById(R.id.thirdBackBtn).performClick();
        editor.findViewById(R.id.secondBackBtn).performClick();
        ((LinearLayout) editor.findViewById(R.id.toplinear)).getChildAt(3).performClick();
        ((LinearLayout) editor.findViewById(R.id.adjustthirdlinear)).getChildAt(4).performClick();
        VideoEditActivityEffectJobsTest.slide(editor.findViewById(R.id.video_hue_adjust_bar), 30);
        glDone(player(editor));
        String serial = serialOf(editor);
        // left, another project opened, the first reopened (as the project list sends it), left again
        for (String open : new String[]{other, serial}) {
            controller.pause().newIntent(new Intent(editor, VideoEditActivity.class).putExtra("serialNumber", open)).resume();
            idle(editor, 1000);
        }
        // Polls up to 5 s until clip 1's filter is back at 4, the fifth entry counting from zero.
        for (int i = 0; i < 50 && player(editor).getFilterType(1) != 4; i++) {
            idle(editor, 100);
        }
        assertEquals(4, player(editor).getFilterType(1));
        assertEquals(80, player(editor).getBrightNessById(1));
        assertEquals(30, player(editor).getHue_all());
        // Pausing queues the save, and idleProjectThread waits for it to be written.
        controller.pause();
        ProjectInfoListActivityTest.idleProjectThread();
        BaseMlBean clip = ProjectManager.findProjectBySerial(serial).getMbaseMlList().get(1);
        assertEquals(4, clip.getMfilterType());
        assertEquals(80, clip.getMbrightNess(), 0f);
        assertEquals(30, ProjectManager.findProjectBySerial(serial).getMhue(), 0f);
        // opened in a new editor and left at once: both clips are saved
        ActivityController<VideoEditActivity> second = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(editor, VideoEditActivity.class).putExtra("serialNumber", serial)).setup();
        second.get().onWindowFocusChanged(true);
        idle(second.get(), 1000);
        second.pause();
        ProjectInfoListActivityTest.idleProjectThread();
        // Both clips must still be in the save made by the quickly left editor.
        assertEquals(2, ProjectManager.findProjectBySerial(serial).getMbaseMlList().size());
    }

    @Test
    public void clipsPickedAfterTheProjectIsDeletedStartAtThePlayheadAndDeletingTheFirstBringsTheOtherUnderIt() throws Exception {
        // The width of one 5 s picture in a fresh editor is the baseline for the later picks.
        int width = clips(timeline(editorWith(1))).get(0).getWidth();
        VideoEditActivity editor = editorWith(1);
        DragView timeline = timeline(editor);
        tap(timeline, clips(timeline).get(0));
        editor.findViewById(R.id.video_delete_use).performClick();
        // Confirms the delete dialog so the project's only clip is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(editor);
        // + and the picker's answer; as on a device the editor is drawn again before its window
        // regains focus, here late enough that the new preview's first picture is prepared and
        // passed on to the UI thread by then (its GL thread held until the drawing is over)
        editor.findViewById(R.id.video_add).performClick();
        answerPicker(editor, VideoEditActivityJobsTest.picked(VideoEditActivityJobsTest.image(), VideoEditActivityJobsTest.image()));
        // Holds the GL thread so the new preview's first picture is prepared only after the frame
        // below is drawn.
        java.util.concurrent.Semaphore drawn = new java.util.concurrent.Semaphore(0);
        player(editor).queueEvent(drawn::acquireUninterruptibly);
        // One 50 ms frame is drawn while the GL thread is held.
        idle(editor, 50);
        drawn.release();
        glDone(player(editor));
        glDone(player(editor));
        // Waits for the editor's work handler to finish before focus returns.
        VideoEditActivityTest.awaitWorkHandler(editor);
        editor.onWindowFocusChanged(true);
        settle(editor);
        idle(editor, 100);
        List<TimelineClip> picked = clips(timeline);
        // The first new clip starts exactly at the playhead.
        assertEquals(timeline.getWidth() / 2, picked.get(0).getLeft());
        assertEquals(width, picked.get(0).getWidth());
        assertEquals(width, picked.get(1).getWidth());
        // the first of them deleted: the other comes under the playhead, its left edge 1 px left of the middle
        tap(timeline, picked.get(0));
        editor.findViewById(R.id.video_delete_use).performClick();
        idle(editor, 100);
        // The remaining clip ends up with its left edge 1 px left of the middle, as the comment
        // above describes.
        assertEquals(timeline.getWidth() / 2 - 1, clips(timeline).get(0).getLeft());
    }
}
