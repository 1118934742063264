/*
 * Checks ProjectInfoListActivity, the list of saved projects: newest-first order, duration and
 * time text, thumbnails, opening a project in the editor, swipe-to-delete, protection of the
 * project being edited, dropping projects with no clip, the cap of forty rows, the new-project
 * picker and the back button. Projects are saved through ProjectManager, and idleProjectThread
 * runs the work queued on the ProjectThread looper, so every save or delete is followed by it
 * before the store is read. setUp empties the store and writes a 40 by 20 PNG that every saved
 * clip uses as its picture.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.ProjMessage;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;
import com.zhihu.matisse.MatisseActivity;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProjectInfoListActivityTest {
    /**
     * Path of the PNG that every saved clip points at, so thumbnails have a real image to load.
     */
    private String thumb;

    /**
     * Idles only loopers whose thread is named ProjectThread; if no such looper exists the loop
     * does nothing and queued project work stays pending.
     */
    static void idleProjectThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("ProjectThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // The store is initialised and any projects left by earlier tests are deleted, so counts
        // and row positions start from empty.
        ProjectManager.init(RuntimeEnvironment.getApplication());
        for (ProjectBean old : ProjectManager.loadAllProjects()) {
            ProjectManager.deleteProjectBySerial(old.getMprojSerialNumber());
        }
        idleProjectThread();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 20 ARGB bitmap is written as a PNG at quality 100.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        thumb = file.getPath();
    }

    // A project saved by the editor; withClip false: all its clips were removed.
    private ProjectBean saved(long dur, boolean withClip) {
        // The tests treat each later call as the newer project, which the ordering and cap tests
        // depend on.
        ProjectBean project = ProjectManager.createProject(RuntimeEnvironment.getApplication());
        BaseMlBean clip = new BaseMlBean();
        clip.setMpath(thumb);
        clip.setMbeFirst(true);
        project.setMbaseMlList(withClip ? new ArrayList<>(Collections.singletonList(clip)) : new ArrayList<>());
        // Mdur is in milliseconds: 125000 is shown as 2:5 in the list.
        project.setMdur(dur);
        ProjectManager.saveProject(project);
        idleProjectThread();
        return project;
    }

    private static ProjectInfoListActivity open(String curSerial) {
        Intent intent = new Intent();
        // curserial is added only for a given serial, so open(null) marks no project as being
        // edited.
        if (curSerial != null) {
            intent.putExtra("curserial", curSerial);
        }
        ProjectInfoListActivity activity = Robolectric.buildActivity(ProjectInfoListActivity.class, intent).setup().get();
        // One more idle after setup lets work posted during creation fill the list before the
        // tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(ProjectInfoListActivity activity) {
        return activity.findViewById(R.id.id_listview_list);
    }

    private static String serialAt(ProjectInfoListActivity activity, int position) {
        return ((ProjMessage) list(activity).getAdapter().getItem(position)).getSerialNumber();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Each event is recycled after dispatch; down time and event time are both the current
        // uptime.
        event.recycle();
    }

    // Slides the first row to the left from its text, lets go, then taps where its delete part shows.
    private static void slideAndTapDelete(ProjectInfoListActivity activity) {
        ListView listView = list(activity);
        View row = listView.getChildAt(0);
        // y lies 2 px below the top of the first row's update_time text, so the swipe starts on
        // the text rather than on the thumbnail.
        float y = row.findViewById(R.id.update_time).getTop() + 2;
        float x = listView.getWidth() - 20;
        touch(listView, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 20 px take the finger 200 px left of the down point, ending at x - 200
        // where the up event is sent.
        for (int step = 1; step <= 10; step++) {
            touch(listView, MotionEvent.ACTION_MOVE, x - step * 20, y);
        }
        touch(listView, MotionEvent.ACTION_UP, x - 200, y);
        // Lets the row's settle animation run to its end, as the next drawn frames would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the scroller's final offset, as a drawn frame would; the row must
        // then be scrolled by exactly the delete area's width, that is, fully open.
        row.computeScroll();
        assertEquals(row.findViewById(R.id.bg_delete).getWidth(), row.getScrollX());
        // A tap 10 px from the right edge lands on the revealed delete area.
        touch(listView, MotionEvent.ACTION_DOWN, listView.getWidth() - 10, y);
        touch(listView, MotionEvent.ACTION_UP, listView.getWidth() - 10, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedProjectsNewestFirst() throws Exception {
        ProjectBean older = saved(125000, true);
        ProjectBean newer = saved(3000, true);
        ProjectInfoListActivity activity = open(null);

        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(newer.getMprojSerialNumber(), serialAt(activity, 0));
        assertEquals(older.getMprojSerialNumber(), serialAt(activity, 1));
        View row = list(activity).getChildAt(1);
        // 125000 ms is 125 s, shown as 时长 2:5 with the seconds not zero-padded.
        assertEquals("时长 2:5", ((TextView) row.findViewById(R.id.proj_dur)).getText().toString());
        assertEquals(older.getMcreateTime(), ((TextView) row.findViewById(R.id.create_time)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.backgroud_pic);
        // The thumbnail loads off the main thread, so the loop waits up to 100 rounds of 20 ms,
        // about 2 s, idling the main looper each round.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensThatProjectInTheEditor() {
        ProjectBean project = saved(3000, true);
        ProjectInfoListActivity activity = open(null);

        list(activity).getChildAt(0).findViewById(R.id.backgroud_pic).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        // The editor receives the project's serial in the serialNumber extra.
        assertEquals(project.getMprojSerialNumber(), started.getStringExtra("serialNumber"));
    }

    @Test
    public void slidingARowAndTappingDeleteDeletesTheProject() {
        ProjectBean kept = saved(3000, true);
        ProjectBean gone = saved(3000, true);
        // kept is passed as curserial, which leaves the newer project, gone, unprotected and in
        // row 0 where the swipe lands.
        ProjectInfoListActivity activity = open(kept.getMprojSerialNumber());

        slideAndTapDelete(activity);
        idleProjectThread();

        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals(kept.getMprojSerialNumber(), serialAt(activity, 0));
        assertNull(ProjectManager.findProjectBySerial(gone.getMprojSerialNumber()));
        // No alert appeared, so deleting an unprotected project asks no question first.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theProjectBeingEditedIsNotDeleted() {
        ProjectBean current = saved(3000, true);
        ProjectInfoListActivity activity = open(current.getMprojSerialNumber());

        // The only row is the project being edited, so tapping delete shows a tip instead of
        // deleting it.
        slideAndTapDelete(activity);
        idleProjectThread();

        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("当前编辑项目，无法删除!", shadowOf(tip).getTitle().toString());
        assertEquals(1, list(activity).getAdapter().getCount());
        assertNotNull(ProjectManager.findProjectBySerial(current.getMprojSerialNumber()));
    }

    // Projects left with no clip are dropped when the list is shown, except the one being edited.
    @Test
    public void projectsWithNoClipAreDroppedExceptTheOneBeingEdited() {
        ProjectBean empty = saved(0, false);
        ProjectBean emptyOther = saved(0, false);
        // Both projects have no clip, but only emptyOther is not the current one, so only it may
        // be dropped.
        open(empty.getMprojSerialNumber());
        idleProjectThread();

        assertNotNull(ProjectManager.findProjectBySerial(empty.getMprojSerialNumber()));
        assertNull(ProjectManager.findProjectBySerial(emptyOther.getMprojSerialNumber()));
    }

    @Test
    public void listShowsTheFortyNewest() {
        ProjectBean oldest = saved(3000, true);
        ProjectBean newest = null;
        // 41 projects are saved with oldest first, so the forty shown must all be later ones.
        for (int i = 0; i < 40; i++) {
            newest = saved(3000, true);
        }
        ProjectInfoListActivity activity = open(null);

        assertEquals(40, list(activity).getAdapter().getCount());
        assertEquals(newest.getMprojSerialNumber(), serialAt(activity, 0));
        for (int i = 0; i < 40; i++) {
            // oldest must be absent from every one of the forty rows.
            assertFalse(oldest.getMprojSerialNumber().equals(serialAt(activity, i)));
        }
    }

    @Test
    public void newProjectOpensThePickerForTheEditor() {
        ProjectInfoListActivity activity = open(null);

        activity.findViewById(R.id.layout_bottom_projcreate).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker is started for result with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals(VideoEditActivity.class, SelectionSpec.getInstance().targetClass);
    }

    @Test
    public void backClosesTheScreen() {
        ProjectInfoListActivity activity = open(null);

        activity.findViewById(R.id.proinfo_layout_back).performClick();

        // The back view finishes the screen without asking anything.
        assertTrue(activity.isFinishing());
    }
}
