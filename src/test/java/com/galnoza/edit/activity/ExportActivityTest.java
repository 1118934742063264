/*
 * Drives ExportActivity under Robolectric against a clip file in the cache directory and checks
 * what a finished, failed, played, cancelled or back-stopped export leaves behind: the output
 * file, the progress text, media-scanner broadcasts, toasts and dialogs. startExport saves a
 * one-clip project through ProjectManager and launches the activity with the intent the settings
 * screen builds. waitFor pumps the main looper while the export runs on another thread.
 * startHeldExport blocks the export on a named pipe so it can be stopped mid-run, and releaseClip
 * must follow the stop so the engine can finish before assertStopped checks the outcome.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ExportConfigBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    /**
     * Cache-directory path that the project's only clip points at; each test decides whether it is
     * a real file, a pipe or absent.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        // Registers block counts for external storage so free-space queries made during the export
        // return nonzero values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
    }

    /**
     * Polls up to 250 times, about 5 seconds, sleeping 20 ms and idling the main looper each round
     * so results posted from background threads get delivered. The final assert calls the
     * condition once more, so a test fails rather than hangs when the state is never reached.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    // A saved project with the clip, exported as the settings screen asks.
    private ExportActivity startExport() throws Exception {
        // The project must be saved and findable by serial before launch, since the activity
        // receives only the serial inside the config JSON.
        final ProjectBean project = ProjectManager.createProject(RuntimeEnvironment.getApplication());
        BaseMlBean base = new BaseMlBean();
        base.setMpath(clip.getPath());
        base.setMdur(3000);
        project.setMbaseMlList(new ArrayList<>(Collections.singletonList(base)));
        ProjectManager.saveProject(project);
        waitFor(() -> ProjectManager.findProjectBySerial(project.getMprojSerialNumber()) != null);

        // The config travels as a fastjson string in the exportConfig extra, and transcodeOnce "1"
        // matches what ExportConfigActivity sends, as its own test asserts.
        String config = JSON.toJSONString(new ExportConfigBean(project.getMprojSerialNumber(), 2, 1, false));
        Intent intent = new Intent().putExtra("exportConfig", config).putExtra("transcodeOnce", "1")
                .putExtra("beShowWaterMark", true);
        // setup() runs create, start and resume, so the export is already under way when this
        // returns.
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }

    private static File output(ExportActivity activity) {
        // The output path is read back from the export_path text view, so these tests rely on that
        // view showing the full file path.
        return new File(((TextView) activity.findViewById(R.id.export_path)).getText().toString());
    }

    /**
     * Keeps only media-scanner broadcasts from the application's record of sent broadcasts; the
     * tests use them to tell whether a finished file was announced.
     */
    private static List<Intent> scans() {
        List<Intent> scans = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) scans.add(intent);
        }
        return scans;
    }

    // Holds the engine on its clip: a pipe that gives one byte once released.
    private ExportActivity startHeldExport() throws Exception {
        // mkfifo turns the clip path into a named pipe, so a reader blocks until releaseClip
        // writes to it. This needs the mkfifo command on the host, and any exit code other than 0
        // fails here.
        assertEquals(0, new ProcessBuilder("mkfifo", clip.getPath()).start().waitFor());
        final ExportActivity activity = startExport();
        // An existing vj_ output file shows the export has created its output and is now held on
        // the pipe.
        waitFor(() -> output(activity).getName().startsWith("vj_") && output(activity).exists());
        return activity;
    }

    private void releaseClip() throws Exception {
        // Opening the pipe for writing, writing one byte and closing it lets the held reader go on
        // and then reach end of input.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(0);
        }
    }

    /**
     * After a stop the progress text must read 停止 and the partial output must have been removed,
     * with no play button, scan broadcast or toast.
     */
    private static void assertStopped(final ExportActivity activity) throws Exception {
        waitFor(() -> "停止".equals(((TextView) activity.findViewById(R.id.progress_desc)).getText().toString()));
        assertFalse(output(activity).exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.export_videoplay).getVisibility());
        assertTrue(scans().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void exportsTheProjectToAFileWithOneCompletion() throws Exception {
        // 600 * 1024 = 614400 zero bytes; the output is later expected to be exactly this long.
        byte[] bytes = new byte[600 * 1024];
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes);
        }
        final ExportActivity activity = startExport();
        // The play button and the scan broadcast arrive separately, so both are awaited before the
        // checks below.
        waitFor(() -> activity.findViewById(R.id.export_videoplay).getVisibility() == View.VISIBLE
                && !scans().isEmpty());

        File output = output(activity);
        // The output goes into the galnoza folder directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "galnoza").getPath(), output.getParent());
        assertEquals(bytes.length, output.length());
        assertEquals("作品保存地址", ((TextView) activity.findViewById(R.id.exporting_title)).getText().toString());
        TextView percent = activity.findViewById(R.id.progress_desc);
        assertEquals("100%", percent.getText().toString());
        // The text reads 100% yet is hidden once the export has finished.
        assertEquals(View.INVISIBLE, percent.getVisibility());
        List<Intent> scans = scans();
        // Exactly one scan, for the output's file URI, shows that completion is reported once.
        assertEquals(1, scans.size());
        assertEquals(Uri.fromFile(output), scans.get(0).getData());
        assertNull(ShadowToast.getLatestToast());
        // the media library row is dated now, in seconds
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // DATE_ADDED must be in seconds: a millisecond value would be a thousand times too large
        // and miss the 60-second tolerance.
        assertEquals(System.currentTimeMillis() / 1000, row.getAsLong(MediaStore.Video.Media.DATE_ADDED), 60);

        // Finished: back closes without asking.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportsAFailedExportOnce() throws Exception {
        // No clip file: the engine fails the export.
        final ExportActivity activity = startExport();
        // With no clip file the wait ends on the first toast rather than on the play button.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("生成失败，请重新调整视频图片素材", ShadowToast.getTextOfLatestToast());
        assertEquals("失败", ((TextView) activity.findViewById(R.id.progress_desc)).getText().toString());
        // A shown-toast count of 1 proves the failure is reported only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.export_videoplay).getVisibility());
        assertTrue(scans().isEmpty());
    }

    @Test
    public void playsTheExportThroughTheFileProvider() throws Exception {
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // A 1 KiB clip is enough here; only the intent sent by the play button matters.
            out.write(new byte[1024]);
        }
        final ExportActivity activity = startExport();
        waitFor(() -> activity.findViewById(R.id.export_videoplay).getVisibility() == View.VISIBLE
                && !scans().isEmpty());

        activity.findViewById(R.id.export_videoplay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The played URI must be a content URI from the app's file-provider authority with read
        // permission granted, not a bare file URI.
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.galnoza.edit.file-provider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void cancelStopsTheExport() throws Exception {
        ExportActivity activity = startHeldExport();
        // Cancel finishes the activity at once while the engine is still blocked, so the clip is
        // released afterwards to let it see the stop.
        activity.findViewById(R.id.export_cancle).performClick();
        assertTrue(activity.isFinishing());
        releaseClip();
        assertStopped(activity);
    }

    @Test
    public void backWhileExportingAsksBeforeStopping() throws Exception {
        ExportActivity activity = startHeldExport();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认停止导出？", shadowOf(dialog).getTitle().toString());
        // The negative answer keeps the export going: the dialog closes and the activity stays
        // open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        releaseClip();
        assertStopped(activity);
    }
}
