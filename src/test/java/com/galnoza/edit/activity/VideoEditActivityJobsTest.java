/*
 * Drives the video editor through Robolectric for its project jobs: picked images becoming clips,
 * reopening a saved project by serial, copying and deleting clips, clip filters, canvas ratio and
 * colour, adding tracks, and watermark handling on export. The static helpers image, picked,
 * serialOf, savedWithClips and editorWith are shared with the effect tests: editorWith registers
 * free storage, opens the editor, answers the picker with picked paths, gives the window focus and
 * settles. Saves run on a project thread, so tests poll ProjectManager up to 50 times, sleeping
 * 100 ms and idling the main looper between tries, rather than reading once.
 */
package com.galnoza.edit.activity;

import static com.galnoza.edit.activity.VideoEditActivityTest.answerPicker;
import static com.galnoza.edit.activity.VideoEditActivityTest.openEditor;
import static com.galnoza.edit.activity.VideoEditActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.view.DragView;
import com.zhihu.matisse.b_2;
import com.zhihu.matisse.ui.SelectConfigActivity;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityJobsTest {

    /** A picked image; a short path, as on a device (the cache folder is named after the path). */
    static String image() throws Exception {
        // Each call writes a new temporary file, deleted when the JVM exits.
        File file = File.createTempFile("pick", ".png");
        file.deleteOnExit();
        // An 8 × 8 bitmap is enough for a picked image; PNG is lossless, so the quality argument
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** What the picker hands back: paths and (path, type) items. */
    static Intent picked(String... paths) {
        // selected and items are filled in the same order, one entry per path.
        ArrayList<String> selected = new ArrayList<>();
        ArrayList<b_2> items = new ArrayList<>();
        for (String path : paths) {
            selected.add(path);
            // Each item is a b_2 built from the path and 0.
            items.add(new b_2(path, 0));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("extra_result_selection_path", selected);
        data.putParcelableArrayListExtra("extra_result_selection_struct", items);
        return data;
    }

    /** The editor's project, as the manager button hands it to the project list. */
    static String serialOf(VideoEditActivity editor) {
        // The manager button starts the project list with the current serial under "curserial";
        // reading it takes that intent off the shadow's queue.
        editor.findViewById(R.id.id_manager).performClick();
        return shadowOf(editor).getNextStartedActivity().getStringExtra("curserial");
    }

    /** The saves are queued to the project thread: waits until the project holds `clips` clips. */
    static ProjectBean savedWithClips(String serial, int clips) throws InterruptedException {
        ProjectBean project = ProjectManager.findProjectBySerial(serial);
        // Stops early once the clip count matches; otherwise it returns the last project read,
        // which may be null or hold another count, and leaves the check to the caller.
        for (int i = 0; i < 50; i++) {
            project = ProjectManager.findProjectBySerial(serial);
            if (project != null && project.getMbaseMlList() != null && project.getMbaseMlList().size() == clips) {
                break;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return project;
    }

    static VideoEditActivity editorWith(String... paths) throws Exception {
        // the cache folders need free external storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        VideoEditActivity editor = openEditor();
        answerPicker(editor, picked(paths));
        // Focus is given by hand, since Robolectric does not deliver window focus on its own.
        editor.onWindowFocusChanged(true);
        settle(editor);
        return editor;
    }

    @Test
    public void pickedImagesBecomeClipsOfOneSavedProject() throws Exception {
        // The project count before the pick, so that exactly one new project can be checked.
        int before = ProjectManager.loadAllProjects().size();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        VideoEditActivity editor = openEditor();
        // the overflow's 设置 opens the settings, where the image length is dragged to its end: 15 s
        Menu menu = new PopupMenu(editor, null).getMenu();
        assertTrue(editor.onCreateOptionsMenu(menu));
        assertTrue(editor.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        SelectConfigActivity settings = Robolectric.buildActivity(SelectConfigActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        SignSeekBar bar = settings.findViewById(com.zhihu.matisse.R.id.seek_bar);
        long now = SystemClock.uptimeMillis();
        // Down at the middle and up at the bar's full width drags the thumb to its end.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth(), 10, 0));
        settings.findViewById(com.zhihu.matisse.R.id.config_layout_back).performClick();
        // Back finishes the settings screen, so the new length applies to the next pick.
        assertTrue(settings.isFinishing());

        editor.findViewById(R.id.video_add).performClick();
        // The add button opens the picker with request code 23.
        assertEquals(23, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        answerPicker(editor, picked(image(), image()));
        editor.onWindowFocusChanged(true);
        settle(editor);

        ProjectBean project = savedWithClips(serialOf(editor), 2);
        assertEquals(2, project.getMbaseMlList().size());
        assertEquals(15000, project.getMbaseMlList().get(0).getMdur());
        assertEquals(15000, project.getMbaseMlList().get(1).getMdur());
        // The project's duration is the sum of its two 15000 ms clips.
        assertEquals(30000, project.getMdur());
        assertEquals(before + 1, ProjectManager.loadAllProjects().size());
    }

    @Test
    public void savedProjectOpensWithItsClipsFromTheSerialTheProjectListSends() throws Exception {
        // The serial comes from a first editor; the second editor below opens the same project
        // from it.
        String serial = serialOf(editorWith(image(), image()));
        savedWithClips(serial, 2);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        // The project list opens the editor with the serial under "serialNumber".
        open.putExtra("serialNumber", serial);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DragView timeline = editor.findViewById(R.id.dragview);
        // The reopened timeline holds both saved clips.
        assertEquals(2, timeline.getBaseMlNum());
        assertEquals(serial, serialOf(editor));
    }

    @Test
    public void selectedClipIsCopiedThenDeletedAndDeletingTheLastAsksToDeleteTheProject() throws Exception {
        VideoEditActivity editor = editorWith(image());
        LinearLayout editMenu = editor.findViewById(R.id.editsecondlinear);
        View delete = editor.findViewById(R.id.video_delete_use);
        DragView timeline = editor.findViewById(R.id.dragview);

        // the timeline reports the tapped clip (media id 0)
        editor.onMlVisibilityChanged(0, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewEditSecond).getVisibility());
        // Item 5 of the clip menu copies the selected clip, so the project then holds two clips.
        editMenu.getChildAt(5).performClick();
        settle(editor);
        String serial = serialOf(editor);
        assertEquals(2, savedWithClips(serial, 2).getMbaseMlList().size());

        // The clip is selected again before delete, since delete acts on the clip reported last.
        editor.onMlVisibilityChanged(0, true);
        delete.performClick();
        assertEquals(1, timeline.getBaseMlNum());

        // Selecting media id 1, the copy, and deleting the last clip asks first instead of
        // deleting at once.
        editor.onMlVisibilityChanged(1, true);
        delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除当前项目？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(editor);
        // The project is removed asynchronously, so this polls until it is gone.
        for (int i = 0; i < 50 && ProjectManager.findProjectBySerial(serial) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(ProjectManager.findProjectBySerial(serial));
    }

    private static int filterOf(VPGLSurfaceView player, int expected) throws InterruptedException {
        // The filter is set on the GL thread, so this polls for up to five seconds; it returns the
        // last value read whether or not it matched.
        for (int i = 0; i < 50 && player.getFilterType(0) != expected; i++) {
            Thread.sleep(100);
        }
        return player.getFilterType(0);
    }

    @Test
    public void filterOnTheSelectedClipIsHighlightedAndChoosingItAgainRemovesIt() throws Exception {
        VideoEditActivity editor = editorWith(image());
        VPGLSurfaceView player = (VPGLSurfaceView) ((ViewGroup) editor.findViewById(R.id.glviewFrameLayout)).getChildAt(1);
        editor.onMlVisibilityChanged(0, true);
        ((LinearLayout) editor.findViewById(R.id.editsecondlinear)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewFilterThird).getVisibility());
        View scenery = ((LinearLayout) editor.findViewById(R.id.filterthirdlinear)).getChildAt(1);
        ImageView icon = scenery.findViewById(R.id.filterBottomView);

        scenery.performClick();
        assertEquals(1, filterOf(player, 1));
        assertEquals(R.drawable.filter_bottom_scenery_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());

        scenery.performClick();
        // Choosing the same filter again resets the clip's filter to -1.
        assertEquals(-1, filterOf(player, -1));
        assertEquals(R.drawable.filter_bottom_scenery_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void canvasRatioAndBackgroundColourAreSavedWithTheProject() throws Exception {
        VideoEditActivity editor = editorWith(image());
        String serial = serialOf(editor);
        ViewGroup ratios = editor.findViewById(R.id.paintstylethirdlinear);
        // the original ratio joins the four fixed ones, at the front, once the clip is prepared
        for (int i = 0; i < 50 && ratios.getChildCount() < 5; i++) {
            Thread.sleep(100);
            settle(editor);
        }
        ((LinearLayout) editor.findViewById(R.id.toplinear)).getChildAt(5).performClick();
        LinearLayout canvasMenu = editor.findViewById(R.id.paintsecondlinear);

        canvasMenu.getChildAt(0).performClick();
        // 3:4 (MenuConfig.aspectRatioLabels, after the original)
        ratios.getChildAt(2)
                .findViewById(R.id.imagePaintStyleThird).performClick();
        editor.findViewById(R.id.thirdBackBtn).performClick();
        canvasMenu.getChildAt(1).performClick();
        // the second colour
        ((ViewGroup) editor.findViewById(R.id.paintbackgroudthirdlinear)).getChildAt(1)
                .findViewById(R.id.imagePaintBackGroudThird).performClick();

        ProjectBean project = ProjectManager.findProjectBySerial(serial);
        // The colour is saved last, so a positive red value shows the save has arrived.
        for (int i = 0; i < 50 && project.getMred() <= 0; i++) {
            Thread.sleep(100);
            project = ProjectManager.findProjectBySerial(serial);
        }
        assertTrue(project.getMw() > 0);
        // Width and height keep a 3:4 ratio, checked by cross-multiplying integers; for example, w
        // = 720 and h = 960 gives 2880 on both sides.
        assertEquals(3 * project.getMh(), 4 * project.getMw());
        assertEquals(0.85490197f, project.getMred(), 0.0001f);
        assertEquals(0.22745098f, project.getMgreen(), 0.0001f);
        assertEquals(0.20392157f, project.getMblue(), 0.0001f);
    }

    private static ProjectBean savedWithTracks(String serial, int tracks) throws InterruptedException {
        ProjectBean project = ProjectManager.findProjectBySerial(serial);
        for (int i = 0; i < 50 && (project == null || project.getMtopMlList() == null
                || project.getMtopMlList().size() != tracks); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            project = ProjectManager.findProjectBySerial(serial);
        }
        return project;
    }

    @Test
    public void subtitleMosaicAndGrainEachAddATrackSavedWithTheProject() throws Exception {
        VideoEditActivity editor = editorWith(image());
        String serial = serialOf(editor);
        LinearLayout menu = editor.findViewById(R.id.toplinear);
        // text -> subtitle; effect -> mosaic, grain (MenuConfig.textToolLabels, mosaicLabels)
        int[][] clicks = {{1, R.id.textsecondlinear, 0}, {4, R.id.effectsecondlinear, 0}, {4, R.id.effectsecondlinear, 1}};
        int[] types = {12, 15, 16};
        for (int i = 0; i < clicks.length; i++) {
            menu.getChildAt(clicks[i][0]).performClick();
            ((LinearLayout) editor.findViewById(clicks[i][1])).getChildAt(clicks[i][2]).performClick();
            settle(editor);
            // After the i-th add there are i + 1 tracks, and the newest is last in the list.
            ProjectBean project = savedWithTracks(serial, i + 1);
            assertEquals(i + 1, project.getMtopMlList().size());
            assertEquals(types[i], project.getMtopMlList().get(i).getMtype());
            // Back returns to the main menu, so the next row starts from the same state.
            editor.findViewById(R.id.secondBackBtn).performClick();
            settle(editor);
        }
    }

    /** What the output button hands the export screen. */
    private static Intent exported(VideoEditActivity editor) {
        editor.findViewById(R.id.id_output_use).performClick();
        // Each call clicks again and reads a new intent, so the extras show the state at that
        // moment.
        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExportConfigActivity.class.getName(), export.getComponent().getClassName());
        return export;
    }

    private static void askToRemoveTheWatermark(VideoEditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.id_watermark).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer is handled asynchronously, so the main looper is idled ten times, 100 ms
        // apart.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void watermarkStaysWithoutARewardAndGoesWithOneAndExportIsToldSo() throws Exception {
        VideoEditActivity editor = editorWith(image());
        String serial = serialOf(editor);
        assertEquals(serial, exported(editor).getStringExtra("projSerialNumber"));
        // The watermark is shown by default.
        assertTrue(exported(editor).getBooleanExtra("beShowWaterMark", false));

        askToRemoveTheWatermark(editor);
        // Without a reward the answer leaves the watermark in place.
        assertTrue(exported(editor).getBooleanExtra("beShowWaterMark", false));

        // A test hook that makes one reward video available to the next request.
        TTAdSdk.offerOneRewardVideoForTest();
        askToRemoveTheWatermark(editor);
        // The default true means a missing extra fails the check too.
        assertFalse(exported(editor).getBooleanExtra("beShowWaterMark", true));
        // Once the watermark is removed, its button is hidden.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.id_watermark).getVisibility());
    }
}
