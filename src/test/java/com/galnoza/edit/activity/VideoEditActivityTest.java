/*
 * Robolectric tests that drive the video editor activity: the splash hands over to it, the
 * first-run notice appears once and opens the privacy rules, back on the main menu asks before
 * leaving, and every menu item opens its panel and closes it again. Some of the editor's work runs
 * off the main thread, on the splash's timer or on the editor's work handler. The static helpers
 * therefore wait for that work before the paused main looper is idled. After that idling, the
 * intents, dialogs and view visibilities that the tests check can be seen.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galnoza.edit.R;
import com.zhihu.matisse.ui.PrivateRuleActivity;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    /** Waits for an activity that is started from another thread (the splash, the notice). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, so a start from another thread has about five
        // seconds to show up. Each turn idles the main looper first, because the start may be
        // posted there and only runs when the looper is idled. Returns null if nothing started in
        // that time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Lets the editor's work handler finish what a click sent it, then runs what it posted back. */
    static void settle(VideoEditActivity editor) throws InterruptedException {
        awaitWorkHandler(editor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the editor's work handler has finished what it was sent; what it posted back waits. */
    static void awaitWorkHandler(VideoEditActivity editor) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The handler runs its messages in order, so this runnable runs only after everything
        // queued before it, such as the work a click sent. The main looper is not idled here, so
        // whatever the handler posted back still waits.
        editor.handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test rather than hanging if the work handler is still busy after five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Hands the editor the picker's answer as a device does: the full-screen platform picker stops the
     * editor, which starts again, takes the answer and resumes; its window regains focus after it is drawn.
     */
    static void answerPicker(VideoEditActivity editor, Intent data) {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart and start in this order follow the lifecycle of an activity that is
        // covered by another full-screen activity and then returns.
        device.callActivityOnPause(editor);
        device.callActivityOnStop(editor);
        device.callActivityOnRestart(editor);
        device.callActivityOnStart(editor);
        // The result is delivered after onStart and before onResume, as the platform delivers it.
        // Code that reacts to the result therefore runs before the editor is resumed.
        editor.onActivityResult(23, Activity.RESULT_OK, data);
        device.callActivityOnResume(editor);
    }

    static VideoEditActivity openEditor() {
        // Presets the "privacyShow" flag in the "double7" preferences before the editor is built,
        // so the editor opens as it does after the first run. Without it, the first-run notice
        // dialog seen in the notice test would be the latest dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("double7", 0).edit()
                .putInt("privacyShow", 1).commit();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
        // Runs what setup posted to the main thread, so the menus are in their starting state
        // before a test clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        // as on a device, the window gains focus once it is shown
        editor.onWindowFocusChanged(true);
        return editor;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void splashHandsOverToTheEditorWithItsMainMenu() throws Exception {
        // No intent is passed, and the splash is built as the launch screen. Its start of the
        // editor comes later, so nextStarted waits for it.
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The editor is built from the intent the splash sent, so it starts as it would after the
        // splash.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, visibility(editor, R.id.horizontalScrollViewFirst));
        LinearLayout menu = editor.findViewById(R.id.toplinear);
        // The main menu holds six items, matching the six panels checked in the panel test.
        assertEquals(6, menu.getChildCount());
        // and asks for its permissions
        assertTrue(Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void firstRunNoticeShowsOnceAndItsSecondButtonOpensThePrivacyRules() throws Exception {
        // The privacy preference is not preset here, unlike in openEditor, so this is the first
        // run and the notice dialog is shown.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertEquals("用户协议及隐私政策", shadowOf(notice).getTitle().toString());
        // The negative button is the notice's second button. Its click starts the privacy-rules
        // activity, which may start off the main thread, so nextStarted waits for it.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent rules = nextStarted(editor);
        assertNotNull(rules);
        assertEquals(PrivateRuleActivity.class.getName(), rules.getComponent().getClassName());

        // Clears the shadow's record of the last dialog. A null below then means the second editor
        // showed no dialog at all, not merely that the old one is gone.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(VideoEditActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheMainMenuAsksBeforeLeaving() {
        VideoEditActivity editor = openEditor();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back on the main menu does not finish the editor. It shows a confirmation dialog
        // instead.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出当前编辑吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so anything the button posted runs before finishing is checked. The negative
        // answer keeps the editor open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second back press opens a new dialog, and its positive button finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachMainMenuItemOpensItsPanelAndBackReturns() throws Exception {
        VideoEditActivity editor = openEditor();
        // audio, text, filter, adjust, effect, canvas (MenuConfig.mainToolLabels)
        int[] panels = {R.id.horizontalScrollViewAudioSecond, R.id.horizontalScrollViewTextSecond,
                R.id.horizontalScrollViewFilterThird, R.id.horizontalScrollViewAdjustThird,
                R.id.horizontalScrollViewEffectSecond, R.id.horizontalScrollViewPaintSecond};
        LinearLayout menu = editor.findViewById(R.id.toplinear);
        View backIcon = editor.findViewById(R.id.secondBackBtn);
        // Each menu item at index i must show panels[i], hide the first-level menu and show the
        // second-level back icon. Back must then undo all three.
        for (int i = 0; i < panels.length; i++) {
            menu.getChildAt(i).performClick();
            // The click reaches the panels through the work handler, so settle is needed before
            // the visibility checks.
            settle(editor);
            assertEquals("item " + i, View.VISIBLE, visibility(editor, panels[i]));
            assertEquals(View.INVISIBLE, visibility(editor, R.id.horizontalScrollViewFirst));
            assertEquals(View.VISIBLE, backIcon.getVisibility());

            backIcon.performClick();
            // The back icon also goes through the work handler, so the editor is settled again
            // before the main menu is checked.
            settle(editor);
            assertEquals("item " + i, View.INVISIBLE, visibility(editor, panels[i]));
            assertEquals(View.VISIBLE, visibility(editor, R.id.horizontalScrollViewFirst));
            assertEquals(View.INVISIBLE, backIcon.getVisibility());
        }
    }

    @Test
    public void canvasSubPanelsReturnToTheCanvasMenuWithTheThirdLevelBack() {
        VideoEditActivity editor = openEditor();
        LinearLayout menu = editor.findViewById(R.id.toplinear);
        // Item 5 opens the canvas menu. Its sub-items are then clicked and checked at once without
        // settling, so these switches take effect during the click itself.
        menu.getChildAt(5).performClick();
        LinearLayout canvasMenu = editor.findViewById(R.id.paintsecondlinear);
        View cancel = editor.findViewById(R.id.thirdBackBtn);
        // ratio, background (MenuConfig.formatBackgroundLabels)
        int[] panels = {R.id.horizontalScrollViewPaintStyleThird, R.id.horizontalScrollViewPaintBackGroudThird};
        for (int i = 0; i < panels.length; i++) {
            canvasMenu.getChildAt(i).performClick();
            assertEquals(View.VISIBLE, visibility(editor, panels[i]));
            assertEquals(View.INVISIBLE, visibility(editor, R.id.horizontalScrollViewPaintSecond));
            assertEquals(View.VISIBLE, cancel.getVisibility());

            // The third-level back returns only to the canvas menu. The second-level back icon
            // stays visible, so a further back would still lead to the main menu.
            cancel.performClick();
            assertEquals(View.INVISIBLE, visibility(editor, panels[i]));
            assertEquals(View.VISIBLE, visibility(editor, R.id.horizontalScrollViewPaintSecond));
            assertEquals(View.VISIBLE, editor.findViewById(R.id.secondBackBtn).getVisibility());
        }
    }
}
