/*
 * Robolectric tests that drive the timeline view directly, with a recording callback in the
 * editor's place. Clips are added at a fixed scale: SIDE pixels for every PER_PIC milliseconds,
 * starting at the centre line W / 2. This makes clip edges and durations easy to predict. Touches
 * are dispatched by hand and each change is followed by a frame. The view's state is then read
 * back in three ways: by saving into a fresh project bean, from the children's bounds, and from
 * what the callback recorded.
 */
package com.galnoza.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.project.ProjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The timeline as VideoEditActivity drives it: base clips, cut, copy, delete, reorder, tracks, saving. */
@RunWith(RobolectricTestRunner.class)
public class DragViewTest {
    /**
     * With these values, SIDE is 100 and TOP is 250. A 4000 ms clip is 4000 / 2000 * 100 = 200 px
     * wide, 6000 ms is 300 px, and 2000 ms is 100 px.
     */
    static final int W = 1080, H = 600, SIDE = H / 6, TOP = H / 2 - SIDE / 2, PER_PIC = 2000;

    /** The editor's side of MoveLayoutCallback: records the totals and media lists it is told. */
    static class Editor implements DragView.MoveLayoutCallback {
        /**
         * total holds the last value passed to onSeekTo, and totals keeps every value in order.
         * The tests read these as the timeline's total duration.
         */
        long total = -1;
        List<Long> totals = new ArrayList<>();
        List<MediaBaseInfo> media;
        public void onLayoutChanged(int i, int l, int w, int h) {}
        public void onMlFullUpdate(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m) {}
        public void onMlTimingChanged(int a, int b, int c, int d, int e, int f, int g) {}
        public void onScaleProgress(int i, float s, long t) {}
        public void onSeekTo(long msec) { total = msec; totals.add(msec); }
        public void onMediaAdded(String p, int t, boolean v, long ms) {}
        public void onMediaListLoaded(List<MediaBaseInfo> m, int t) { media = m; }
        public void onPlayStateChanged(boolean p, int t) {}
        public void onGuoduStatusChanged(boolean s, int p, int t) {}
        public void onFocusChanged(boolean s, int p, int t) {}
        public void onFlingEnd(boolean s, int p, int t) {}
        public void onMoveStateChanged(boolean a, boolean b, int i) {}
        public void onMoveEnd(boolean a, boolean b, int i) {}
        public void onDropStateChanged(boolean a, boolean b, int i) {}
        public void onDropTargetChanged(boolean a, boolean b, int i) {}
        public void onMlEnabledChanged(int i, boolean e) {}
        public void onTrackChanged(int i) {}
        public void onMlStartChanged(int i, long s) {}
        public void onMlTimeChanged(int i, int s, int e, int d, long p) {}
        public void onMlEndChanged(int i, long e) {}
        public void onMlVisibilityChanged(int i, boolean v) {}
        public void onMlDurationChanged(int i, long d) {}
        public void onDragStateChanged(boolean a, boolean b, int i, int p, int m) {}
        public void onMlRemoved(int i) {}
        public void onMlEndChanged(long msec) {}
        public void onScrollingChanged(boolean e) {}
        public void onTouchModeChanged(boolean l) {}
        public BaseMlVal getBaseMlVal(int id) { return null; }
        public TextContentAttri getTextAttri(int id) { return null; }
        public MosaicContentAttri getMosaicAttri(int id) { return null; }
        public long getMlTime(int id) { return 0; }
        public float getMlVolume(int id) { return 1f; }
        public void onClearAll() {}
        /**
         * Gives each new clip made by a cut or copy a fresh index: 100, then 101, and so on. That
         * is why copies and cut halves are saved as "100:..." and "101:...".
         */
        public int getCurrentPosition() { return 100 + copies++; }
        int copies;
        public void onTopMlSelected(int id) {}
        public void onMlSelected(int point) {}
        public void onRefresh() {}
        public ProjBaseVal getProjBaseVal() { return null; }
        public boolean isPlaying() { return false; }
        public void onStopped() {}
        public boolean getWaterMarker() { return true; }
    }

    Activity activity;
    DragView view;
    Editor editor = new Editor();

    @Before
    public void setUp() {
        // A real activity hosts the view, so it is attached to a window the way it is in the
        // editor.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DragView(activity);
        activity.setContentView(view);
        // The callback is set before the first frame, so everything the view reports from then on
        // is recorded.
        view.setMoveLayoutViewCb(editor);
        frame();
    }

    /** Lays out and draws the timeline once, as a frame does (onDraw takes the size). */
    void frame() {
        // Measures and lays out at an exact 1080 by 600 before drawing. The view takes its size in
        // onDraw, so each frame needs all three steps.
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        view.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
    }

    /** Adds video clips with ids 0, 10, 20, ... one after the other, as VideoEditActivity loads a project. */
    void addClips(long... durs) {
        TimelineClip prev = null;
        for (int i = 0; i < durs.length; i++) {
            // For 4000 ms, w = 4000 / 2000 * 100 = 200. The count passed after the bounds is the
            // number of whole PER_PIC spans plus one, so 4000 gives 3.
            int w = (int) ((float) durs[i] / PER_PIC * SIDE);
            // Each clip is chained to the clip returned before it and gets the index i * 10. All
            // clips start at the centre line, and the view places them one after another.
            prev = view.addBaseClip(W / 2, TOP, W / 2 + w, TOP + SIDE, (int) (durs[i] / PER_PIC) + 1, 1, 100,
                    1, durs[i], 0, prev, 0, 0, i * 10, w);
        }
        frame();
    }

    /** Drags the timeline with one finger to dx from where it went down. */
    void scroll(int dx) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x = 600, moves halfway, then moves the full dx and lifts. Moving
        // the finger left by 100 moves the timeline left by about that much.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600 + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600 + dx, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 600 + dx, 300, 0));
        frame();
    }

    /** A touch that reaches the timeline through a clip: its raw X differs from its local X. */
    static MotionEvent viaClip(long down, long at, int action, int rawX, int x) {
        MotionEvent e = MotionEvent.obtain(down, at, action, rawX, 300, 0);
        // Keeps the raw X and changes only the local position, so the event looks as if a clip
        // passed it on. The local y of 10 differs from the raw y of 300.
        e.setLocation(x, 10);
        return e;
    }

    /** Left of the first and right of the last visible media clip. */
    int[] bounds() {
        // With no visible media clip, the pair stays at MAX_VALUE and MIN_VALUE.
        int l = Integer.MAX_VALUE, r = Integer.MIN_VALUE;
        for (TimelineClip c : children(1)) {
            if (c.getVisibility() == View.VISIBLE) {
                l = Math.min(l, c.getLeft());
                r = Math.max(r, c.getRight());
            }
        }
        return new int[]{l, r};
    }

    List<TimelineClip> children(int maxType) {
        List<TimelineClip> list = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            // File types up to maxType are kept. children(1) returns only the media clips, and
            // children(100) also includes the thumbnails of type 100.
            if (v instanceof TimelineClip && ((TimelineClip) v).getmFileType() <= maxType) list.add((TimelineClip) v);
        }
        return list;
    }

    ProjectBean save() {
        ProjectBean bean = new ProjectBean();
        // saveProject fills the bean that was set here, and the tests read it straight after the
        // call returns.
        view.setProjBean(bean);
        view.saveProject();
        return bean;
    }

    static List<String> clips(ProjectBean bean) {
        List<String> ids = new ArrayList<>();
        // Each clip becomes "index:duration", so one list shows both the order and the durations.
        for (BaseMlBean b : bean.getMbaseMlList()) ids.add(b.getMindex() + ":" + b.getMdur());
        return ids;
    }

    @Test
    public void addedClipsKeepTheirOrderAndSumTheirTimes() {
        addClips(4000, 6000, 2000);
        assertEquals(List.of("0:4000", "10:6000", "20:2000"), clips(save()));
        assertEquals(12000, editor.total);
        // The first clip starts at 540, and 200 + 300 + 100 px of clips end at 1140.
        assertEquals(List.of(540, 1140), List.of(bounds()[0], bounds()[1]));
    }

    @Test
    public void cutSplitsTheClipUnderTheCentreLine() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cutting runs with external storage mounted, and the storage reports free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        addClips(4000, 6000, 2000);
        scroll(-100);
        // After the scroll, the centre line at 540 lies leftPart pixels into the 200 px first
        // clip. The assertion keeps the cut strictly inside that clip.
        int leftPart = W / 2 - bounds()[0];
        assertTrue(leftPart > 0 && leftPart < 200);
        assertTrue(view.cutVideo(0));
        frame();
        ProjectBean bean = save();
        // Both halves keep the source duration of 4000 and take the new indices 100 and 101. The
        // cut is recorded by their rates instead.
        assertEquals(List.of("100:4000", "101:4000", "10:6000", "20:2000"), clips(bean));
        BaseMlBean left = bean.getMbaseMlList().get(0), right = bean.getMbaseMlList().get(1);
        // The left half keeps the part before the line, and the right half the part after it. For
        // leftPart = 90, the left half's right rate is 0.55 and the right half's left rate is
        // 0.45.
        assertEquals((200 - leftPart) / 200f, left.getMrightGopRate(), 0.01f);
        assertEquals(leftPart / 200f, right.getMleftGopRate(), 0.01f);
        // A cut moves no time, so the total stays 4000 + 6000 + 2000.
        assertEquals(12000, editor.total);
        // each half loads its own thumbnails
        assertEquals(2, editor.media.size());
        assertEquals(editor.media.get(0).getCachePath(), left.getMcachePath());
        assertEquals(editor.media.get(1).getCachePath(), right.getMcachePath());
        assertNotEquals(left.getMcachePath(), right.getMcachePath());
    }

    @Test
    public void cutOutsideTheClipLeavesItInPlace() {
        addClips(4000, 6000, 2000);
        // the centre line is on the first clip's left edge
        assertEquals(false, view.cutVideo(0));
        assertEquals(List.of("0:4000", "10:6000", "20:2000"), clips(save()));
    }

    @Test
    public void copyInsertsTheDuplicateAfterTheClip() {
        addClips(4000, 6000, 2000);
        // The copy of index 10 gets the index 100 and goes right after the original. The total
        // becomes 4000 + 6000 + 6000 + 2000 = 18000.
        view.copyVideo(10);
        frame();
        assertEquals(List.of("0:4000", "10:6000", "100:6000", "20:2000"), clips(save()));
        assertEquals(18000, editor.total);
    }

    @Test
    public void deleteRemovesTheClipAndItsTime() {
        addClips(4000, 6000, 2000);
        // Only index 10 goes, together with its 6000 ms, leaving a total of 6000.
        view.deletePartView(0, 10);
        frame();
        assertEquals(List.of("0:4000", "20:2000"), clips(save()));
        assertEquals(6000, editor.total);
    }

    @Test
    public void longPressDragReordersTheClips() throws Exception {
        addClips(4000, 6000, 2000);
        editor.totals.clear();
        long t = SystemClock.uptimeMillis();
        // Raw x = 900 falls in the second clip, which spans 740 to 1040, so the long press picks
        // index 10.
        view.onTouchEvent(viaClip(t, t, MotionEvent.ACTION_DOWN, 900, 100));
        Thread.sleep(600); // the long press is timed with the wall clock
        // The first move is one pixel from the press point.
        view.onTouchEvent(viaClip(t, t + 600, MotionEvent.ACTION_MOVE, 901, 101));
        for (int i = 1; i <= 10; i++) {
            // Ten 25 px steps move the finger from 875 to 650, which is inside the first clip's
            // span of 540 to 740. This drops index 10 ahead of index 0.
            view.onTouchEvent(viaClip(t, t + 600 + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 25, 100));
        }
        frame();
        for (TimelineClip thumb : children(100)) {
            // While the clip is dragged, the thumbnails of type 100 must stay within the view's
            // height.
            if (thumb.getmFileType() == 100) assertTrue(thumb.getTop() >= 0 && thumb.getBottom() <= H);
        }
        view.onTouchEvent(viaClip(t, t + 800, MotionEvent.ACTION_UP, 650, 100));
        frame();
        assertEquals(List.of("10:6000", "0:4000", "20:2000"), clips(save()));
        // The first seek after the drop reports the unchanged 12000, since a reorder moves no
        // time.
        assertEquals(List.of(12000L), editor.totals.subList(0, 1));
        assertEquals(12000, editor.total);
    }

    @Test
    public void longPressDragPastACopiedLastClipReordersTheClips() throws Exception {
        addClips(4000, 6000, 2000);
        // the copy, inserted after the last clip, has no thumbnail of its own
        view.copyVideo(20);
        frame();
        long t = SystemClock.uptimeMillis();
        // Raw x = 600 is in the first clip, so index 0 is picked.
        view.onTouchEvent(viaClip(t, t, MotionEvent.ACTION_DOWN, 600, 100));
        Thread.sleep(600);
        view.onTouchEvent(viaClip(t, t + 600, MotionEvent.ACTION_MOVE, 601, 101));
        // dragged right past the other two and on towards the right edge
        for (int i = 1; i <= 12; i++) {
            view.onTouchEvent(viaClip(t, t + 600 + i * 10, MotionEvent.ACTION_MOVE, 600 + i * 25, 100));
            // A frame is drawn after each step, so the layout follows the drag as it goes.
            frame();
        }
        view.onTouchEvent(viaClip(t, t + 800, MotionEvent.ACTION_UP, 900, 100));
        frame();
        // Index 0 ends up after index 20 and before the copy, which keeps its place at the end.
        assertEquals(List.of("10:6000", "20:2000", "0:4000", "100:2000"), clips(save()));
    }

    @Test
    public void overlayTrackIsTrimmedAtItsEdge() {
        addClips(4000, 6000, 2000);
        // b = 245, aa = 170 and bb = 95, so the track sits above the base clips.
        int b = H / 2 - SIDE / 2 - 5, aa = b - SIDE * 3 / 4, bb = b - SIDE * 3 / 4 * 2;
        // 5000 / PER_PIC is integer division and gives 2, so the track is 200 px wide. It spans
        // 540 to 740 and ends on the first clip's right edge, which is why its end align rate is
        // 1.
        view.addClipItem(W / 2, bb, W / 2 + 5000 / PER_PIC * SIDE, b, aa, 7, 12, 5000, "text", false);
        frame();
        TopMlBean top = save().getMtopMlList().get(0);
        assertEquals(List.of(12, 0), List.of(top.getMtype(), top.getAlignIndex()));
        assertEquals(1f, top.getEndAlignRate(), 0.01f);
        // The track was added last, so it is the last child with a file type up to 12.
        TimelineClip track = children(12).get(children(12).size() - 1);
        int w = track.getWidth();
        long t = SystemClock.uptimeMillis();
        // The finger goes down two pixels inside the track's right edge.
        track.onTouchEvent(viaClip(t, t, MotionEvent.ACTION_DOWN, 700, w - 2));
        for (int i = 1; i <= 5; i++) {
            // Five 20 px steps pull the right edge 100 px to the left, to 640.
            track.onTouchEvent(viaClip(t, t + i * 20, MotionEvent.ACTION_MOVE, 700 - i * 20, w - 2 - i * 20));
        }
        track.onTouchEvent(viaClip(t, t + 200, MotionEvent.ACTION_UP, 600, w - 102));
        frame();
        assertEquals(w - 100, track.getWidth());
        // The duration scales with the width: 5000 * (200 - 100) / 200 = 2500.
        assertEquals(2500, track.getmDur());
        // The end now lies halfway across the 200 px first clip, giving 0.5.
        assertEquals(0.5f, save().getMtopMlList().get(0).getEndAlignRate(), 0.01f);
    }

    @Test
    public void savedProjectReadsBackFromTheStore() throws Exception {
        addClips(4000, 6000);
        // The bean comes from the project store, so saveProject also queues it for writing.
        ProjectBean bean = ProjectManager.createProject(activity);
        view.setProjBean(bean);
        view.saveProject();
        ProjectBean read = null;
        // The write happens off the test thread, so the loop polls for up to 2 s (100 tries, 20 ms
        // apart). The list check waits for a read that already holds the clips.
        for (int i = 0; i < 100 && (read == null || read.getMbaseMlList() == null); i++) {
            Thread.sleep(20);
            read = ProjectManager.findProjectBySerial(bean.getMprojSerialNumber());
        }
        assertNotNull(read);
        assertEquals(List.of("0:4000", "10:6000"), clips(read));
        // The saved duration is 4000 + 6000. The watermark flag comes from Editor.getWaterMarker,
        // which returns true.
        assertEquals(10000, read.getMdur());
        assertTrue(read.isWaterMarker());
    }

    @Test
    public void aReplacedTimelineStillGetsThumbnailCountsAfterTheOldOneDetaches() {
        view = new DragView(activity); // the newer timeline takes the engine's thumbnail listener
        view.setMoveLayoutViewCb(editor);
        activity.setContentView(view); // the old one detaches
        addClips(4000);
        // Reports 80 frames for the clip with index 0. Idling then runs whatever this posted to
        // the main thread before the count is read.
        DSMediaNativeHandler.onFrameCountGot(0, 80);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, children(1).get(0).getFrameCount());
    }

    @Test
    public void snapsToAnEdgeWithin30PxInTheMoveDirection() {
        addClips(4000, 6000, 2000); // edges at 540, 740, 1040, 1140
        // Moving right from 1025, the edge at 1040 is 15 px ahead, so the result is 15. Moving
        // left from 755, the edge at 740 is 15 px behind, so the result is -15.
        assertEquals(15, view.computeSnap(1025, 5, 1));
        assertEquals(-15, view.computeSnap(755, -5, 1));
        // From 1000, the next edge to the right is 40 px away, beyond the 30 px reach. From 1025
        // moving left, the nearest edge behind is 740, and the edge at 1040 is ahead of the move,
        // so neither snaps.
        assertEquals(0, view.computeSnap(1000, 5, 1));
        assertEquals(0, view.computeSnap(1025, -5, 1));
    }

    @Test
    public void scrollAndFlingStopAtEitherEnd() {
        addClips(4000, 6000, 2000);
        // Dragging right stops when the first clip's left edge reaches the centre line. A large
        // drag left stops when the last clip's right edge reaches it.
        scroll(300);
        assertEquals(W / 2, bounds()[0]);
        scroll(-3000);
        assertEquals(W / 2, bounds()[1]);
        scroll(200);
        // a fast flick keeps the timeline going until its end meets the centre line
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 300, 0));
        for (int i = 1; i <= 4; i++) {
            // Four 60 px moves, 5 ms apart, give a fast flick to the left. Right after the finger
            // lifts, the end has not yet reached the line.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, 900 - i * 60, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_UP, 660, 300, 0));
        assertTrue(bounds()[1] > W / 2);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one queued task at a time and advances the clock 16 ms after each, for at most 300
        // steps or about 4.8 s. The fling's animation steps run in between.
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        frame();
        assertEquals(W / 2, bounds()[1]);
    }

    @Test
    public void rulerLabelsTheTimeInSteps() {
        addClips(4000, 6000, 2000); // 12 s over 600 px: a label every 4 s, the last one left out
        view.updateTimeRuler(0, 50, 0f);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Matches the exact RelativeLayout class, so views of any subclass are not taken for
            // the ruler.
            if (view.getChildAt(i).getClass() == RelativeLayout.class) {
                RelativeLayout ruler = (RelativeLayout) view.getChildAt(i);
                for (int j = 0; j < ruler.getChildCount(); j++) {
                    if (ruler.getChildAt(j) instanceof TextView) labels.add(((TextView) ruler.getChildAt(j)).getText().toString());
                }
            }
        }
        assertEquals(List.of("00:00", "00:04", "00:08"), labels);
    }
}
