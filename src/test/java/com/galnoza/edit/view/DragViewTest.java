package com.galnoza.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenveria.info.MediaBaseInfo;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The timeline as VideoEditActivity drives it: base clips, cut, copy, delete, reorder, tracks, saving. */
@RunWith(RobolectricTestRunner.class)
public class DragViewTest {
    static final int W = 1080, H = 600, SIDE = H / 6, TOP = H / 2 - SIDE / 2, PER_PIC = 2000;

    /** The editor's side of MoveLayoutCallback: records the totals and media lists it is told. */
    static class Editor implements DragView.MoveLayoutCallback {
        long total = -1;
        List<MediaBaseInfo> media;
        public void onLayoutChanged(int i, int l, int w, int h) {}
        public void onMlFullUpdate(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m) {}
        public void onMlTimingChanged(int a, int b, int c, int d, int e, int f, int g) {}
        public void onScaleProgress(int i, float s, long t) {}
        public void onSeekTo(long msec) { total = msec; }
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
        public void onClearAll() {}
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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DragView(activity);
        activity.setContentView(view);
        view.setMoveLayoutViewCb(editor);
        frame();
    }

    /** Lays out and draws the timeline once, as a frame does (onDraw takes the size). */
    void frame() {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        view.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
    }

    /** Adds video clips (type 1) one after the other, as VideoEditActivity loads a project. */
    TimelineClip addClips(long... durs) {
        TimelineClip prev = null;
        for (int i = 0; i < durs.length; i++) {
            int w = (int) ((float) durs[i] / PER_PIC * SIDE);
            prev = view.addBaseClip(W / 2, TOP, W / 2 + w, TOP + SIDE, (int) (durs[i] / PER_PIC) + 1, 1, 100,
                    1, durs[i], 0, prev, 0, 0, i * 10, w);
        }
        frame();
        return prev;
    }

    List<BaseMlBean> saved() {
        ProjectBean bean = new ProjectBean();
        view.setProjBean(bean);
        view.saveProject();
        return bean.getMbaseMlList();
    }

    static List<Integer> ids(List<BaseMlBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (BaseMlBean b : list) ids.add(b.getMindex());
        return ids;
    }

    /** Drags the timeline by dx with one finger. */
    void scroll(int dx) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 600, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, 2, 600 + dx / 2, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 2, 600 + dx, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, 1, 600 + dx, 300, 0));
        frame();
    }

    static String dump(List<BaseMlBean> list) {
        StringBuilder sb = new StringBuilder();
        for (BaseMlBean b : list) sb.append(b.getMindex()).append(':').append(b.getMdur()).append(' ');
        return sb.toString();
    }

    @Test
    public void explore() {
        addClips(4000, 6000, 2000);
        System.out.println("A " + dump(saved()) + " total=" + editor.total);
        scroll(-100);
        System.out.println("B " + dump(saved()) + " total=" + editor.total);
        System.out.println("cut=" + view.cutVideo(0));
        frame();
        System.out.println("C " + dump(saved()) + " total=" + editor.total + " media=" + (editor.media == null ? null : editor.media.size()));
        System.out.println("copy=" + view.copyVideo(10));
        frame();
        System.out.println("D " + dump(saved()) + " total=" + editor.total);
        view.deletePartView(0, 20);
        frame();
        System.out.println("E " + dump(saved()) + " total=" + editor.total);
    }

    /** A touch that reaches the timeline through a child (its raw X differs from its local X). */
    android.view.MotionEvent child(long down, long at, int action, int rawX) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, at, action, rawX, 300, 0);
        e.offsetLocation(-7, 0);
        return e;
    }

    @Test
    public void explore2() throws Exception {
        addClips(4000, 6000, 2000);
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = child(t, t, 0, 900);
        System.out.println("raw=" + e.getRawX() + " x=" + e.getX());
        view.onTouchEvent(e);
        Thread.sleep(600);
        view.onTouchEvent(child(t, t + 600, 2, 901));
        for (int i = 1; i <= 10; i++) view.onTouchEvent(child(t, t + 600 + i * 10, 2, 900 - i * 25));
        view.onTouchEvent(child(t, t + 800, 1, 650));
        frame();
        System.out.println("R " + dump(saved()) + " total=" + editor.total);
    }

    @Test
    public void addClipsKeepsOrderAndSumsDurations() {
        addClips(4000, 6000, 2000);
        List<BaseMlBean> list = saved();
        assertEquals(List.of(0, 10, 20), ids(list));
        assertEquals(6000, list.get(1).getMdur());
        System.out.println("total=" + editor.total);
    }
}
