/*
 * Drives the video editor through Robolectric for its effect, colour adjustment, text, audio and
 * rating jobs, checking each result on screen and in the project saved afterwards. Each test
 * starts an editor holding one picked image, taps menu entries by their index in a LinearLayout
 * container with click, which settles the editor after each tap, and then reads results back.
 * saved presses the output button, waits until the "ProjectThread" handler thread has worked
 * through its queue, and then loads the project by the serial in the export intent, so assertions
 * on saved beans always come after a save. player waits on the GL thread's queue in the same way
 * before preview values are read, and slide and drag build touch events from the view's own
 * geometry.
 */
package com.galnoza.edit.activity;

import static com.galnoza.edit.activity.VideoEditActivityTest.openEditor;
import static com.galnoza.edit.activity.VideoEditActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.EditRegionView;
import com.zhouyou.view.seekbar.SignSeekBar;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test builds its own editor; slide is package-visible so that other editor tests can use it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityEffectJobsTest {

    /**
     * A new temporary PNG is written on every call, so no two tests share a picked file.
     */
    private static VideoEditActivity editorWithImage() throws Exception {
        return VideoEditActivityJobsTest.editorWith(VideoEditActivityJobsTest.image());
    }

    /** The preview's player, once what was queued on its GL thread has run. */
    private static VPGLSurfaceView player(VideoEditActivity editor) throws InterruptedException {
        // The player is taken as the second child of the preview frame, so this depends on that
        // child order.
        VPGLSurfaceView player = (VPGLSurfaceView) ((ViewGroup) editor.findViewById(R.id.glviewFrameLayout)).getChildAt(1);
        // Idling the main looper first lets anything posted there queue its GL work before the
        // marker below is queued behind it.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // GL events run in order, so when this countdown runs, every event queued before it has
        // run too.
        player.queueEvent(done::countDown);
        // Failing after five seconds makes a stalled GL thread fail the test instead of hanging
        // it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return player;
    }

    /** Saves as the output button does, and reads the project back once the project thread has written it. */
    private static ProjectBean saved(VideoEditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.id_output_use).performClick();
        // Reading the next started activity takes the export intent off the shadow's queue, so
        // each call to saved needs its own click.
        String serial = shadowOf(editor).getNextStartedActivity().getStringExtra("projSerialNumber");
        // The project thread is found by name among all live threads; if none exists, nothing is
        // waited for and the project is read as it stands.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "ProjectThread".equals(thread.getName())) {
                CountDownLatch written = new CountDownLatch(1);
                // The handler runs its messages in order, so this countdown only runs once every
                // save posted before it has been written.
                new Handler(((HandlerThread) thread).getLooper()).post(written::countDown);
                assertTrue(written.await(5, TimeUnit.SECONDS));
            }
        }
        return ProjectManager.findProjectBySerial(serial);
    }

    private static View item(VideoEditActivity editor, int container, int index) {
        // The index is the position inside the container; a container that is not a LinearLayout
        // throws ClassCastException.
        return ((LinearLayout) editor.findViewById(container)).getChildAt(index);
    }

    private static void click(VideoEditActivity editor, int container, int index) throws InterruptedException {
        item(editor, container, index).performClick();
        // Settling after each tap lets the panels a click opens become visible before the next
        // assertion.
        settle(editor);
    }

    /** Drags the bar's thumb to `percent` of its track and lets go. */
    static void slide(SignSeekBar bar, int percent) {
        // the track runs between the thumb's radius (8 dp) from either side
        float inset = 8 * bar.getResources().getDisplayMetrics().density;
        // Example: with density 1, no padding and a 200 px bar, inset is 8, left is 8 and the
        // track is 184 px wide, so 60 percent gives x = 8 + 184 * 0.6 = 118.4.
        float left = bar.getPaddingLeft() + inset;
        float x = left + (bar.getWidth() - bar.getPaddingRight() - inset - left) * percent / 100f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same x with no move in between: the tests rely on a tap at x being
        // enough to set the bar's value; y = 10 is a fixed height inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void filterTrackTakesTheChosenFilterAndChoosingItAgainRemovesIt() throws Exception {
        VideoEditActivity editor = editorWithImage();
        // main menu: filter adds a filter track and opens the filter panel for it
        click(editor, R.id.toplinear, 2);
        // The filter panel opening shows that a filter track was created and selected.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewFilterThird).getVisibility());
        View food = item(editor, R.id.filterthirdlinear, 2);
        ImageView icon = food.findViewById(R.id.filterBottomView);

        food.performClick();
        // getCreatedFromResId tells which drawable resource the icon was last set from, so the
        // checked image proves the selection reached the item.
        assertEquals(R.drawable.filter_bottom_food_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The filter track is the only top track, so it is at index 0.
        TopMlBean track = saved(editor).getMtopMlList().get(0);
        assertEquals(13, track.getMtype());
        // The filter type saved equals the index of the tapped item, 2.
        assertEquals(2, track.getMfilterType());

        // Tapping the same item a second time toggles the filter off rather than choosing it
        // again.
        food.performClick();
        assertEquals(R.drawable.filter_bottom_food_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Only a negative value is required for "no filter", not one exact value.
        assertTrue(saved(editor).getMtopMlList().get(0).getMfilterType() < 0);
    }

    @Test
    public void eachAdjustBarReachesThePreviewAndIsSavedWithTheClip() throws Exception {
        VideoEditActivity editor = editorWithImage();
        // Reports the clip with media id 0 as selected, as a tap on the timeline would; the clip
        // menu used below acts on the selected clip.
        editor.onMlVisibilityChanged(0, true);
        // clip menu: adjust; then brightness, contrast, saturation, temperature, hue
        click(editor, R.id.editsecondlinear, 3);
        // The bar order matches the order of the items in the adjust panel, so item i shows
        // bars[i].
        int[] bars = {R.id.video_brightness_adjust_bar, R.id.video_contrast_adjust_bar,
                R.id.video_saturation_adjust_bar, R.id.video_temperature_adjust_bar, R.id.video_hue_adjust_bar};
        for (int i = 0; i < bars.length; i++) {
            click(editor, R.id.adjustthirdlinear, i);
            SignSeekBar bar = editor.findViewById(bars[i]);
            assertEquals("item " + i, View.VISIBLE, bar.getVisibility());
            // The bars are set to 60, 65, 70, 75 and 80, so a mix-up between two bars shows up as
            // a wrong value.
            slide(bar, 60 + 5 * i);
        }
        // The preview is read only after the GL thread has run what the bars queued.
        VPGLSurfaceView player = player(editor);
        int[] preview = {player.getBrightNessById(0), player.getContrastById(0), player.getSaturationById(0),
                player.getTemperatureById(0), player.getHueById(0)};
        BaseMlBean clip = saved(editor).getMbaseMlList().get(0);
        float[] kept = {clip.getMbrightNess(), clip.getMcontrastNess(), clip.getMsaturationNess(),
                clip.getMtemperatureNess(), clip.getMhue()};
        for (int i = 0; i < bars.length; i++) {
            assertEquals("item " + i, 60 + 5 * i, preview[i]);
            // The saved values are floats but must match exactly, with a delta of 0.
            assertEquals("item " + i, 60 + 5 * i, kept[i], 0f);
        }
        editor.findViewById(R.id.thirdBackBtn).performClick();
        // Back hides the bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.video_hue_adjust_bar).getVisibility());
    }

    @Test
    public void grainTypeChosenOnItsPanelReachesTheTrackAndIsSaved() throws Exception {
        VideoEditActivity editor = editorWithImage();
        // main menu: effect, grain: the new track opens the grain type panel
        click(editor, R.id.toplinear, 4);
        click(editor, R.id.effectsecondlinear, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewGrainSecond).getVisibility());
        // The grain type saved equals the index of the tapped item: item 1 gives 1 and item 0
        // gives 0 below.
        click(editor, R.id.grainsecondlinear, 1);
        TopMlBean track = saved(editor).getMtopMlList().get(0);
        // Type 16 is what the test expects of a grain track.
        assertEquals(16, track.getMtype());
        assertEquals(1, track.getMgrainType());
        click(editor, R.id.grainsecondlinear, 0);
        assertEquals(0, saved(editor).getMtopMlList().get(0).getMgrainType());
    }

    /** Presses at (x, y) inside `view`, moves by (dx, dy) and lets go. */
    private static void drag(View view, int x, int y, int dx, int dy) {
        int[] at = new int[2];
        // at receives the view's top-left corner in screen coordinates.
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down is sent at (x, y); move and up are both sent at (x + dx, y + dy). Example: a
            // view at screen (100, 50), with x = 20, y = 30, dx = -30 and dy = -20, gives a move
            // at raw (90, 60) and local (-10, 10).
            int sx = x + (i == 0 ? 0 : dx);
            int sy = y + (i == 0 ? 0 : dy);
            // raw (screen) coordinates for the moves, local ones for the edges
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], at[0] + sx, at[1] + sy, 0);
            // obtain sets both raw and local positions to the screen values; setLocation then
            // moves only the local ones back to view coordinates.
            event.setLocation(sx, sy);
            view.dispatchTouchEvent(event);
            // Idling after every event runs whatever that event posted before the next one
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mosaicShapeInnerTypeAndItsMovedAndResizedRegionAreSaved() throws Exception {
        VideoEditActivity editor = editorWithImage();
        click(editor, R.id.toplinear, 4);
        click(editor, R.id.effectsecondlinear, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewMosaicSecond).getVisibility());
        // shape: round; back to the mosaic menu; inner type: the second
        click(editor, R.id.mosaicsecondlinear, 0);
        // The saved shape type equals the index of the tapped item, 1.
        click(editor, R.id.mosaicshapethirdlinear, 1);
        // Back returns to the mosaic menu, whose second item opens the inner type panel.
        editor.findViewById(R.id.thirdBackBtn).performClick();
        click(editor, R.id.mosaicsecondlinear, 1);
        click(editor, R.id.mosaicinnertypethirdlinear, 1);
        // The bean is read only after both choices, and serves as the baseline for the drag
        // checks.
        TopMlBean before = saved(editor).getMtopMlList().get(0);
        assertEquals(15, before.getMtype());
        assertEquals(1, before.getMshapeType());
        assertEquals(1, before.getMinnerType());

        ViewGroup preview = editor.findViewById(R.id.glviewFrameLayout);
        // The region is the last child of the preview frame, the overlay the new mosaic added.
        View region = preview.getChildAt(preview.getChildCount() - 1);
        // drawing the preview hands its regions their bounds, as on the screen
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        // Position and size are saved as fractions of the video, so pixels divided by the fraction
        // gives the video size. Example: a 100 px region saved with width 0.25 gives a 400 px
        // video, and a 30 px move then shifts the position by 0.075.
        float videoWidth = region.getWidth() / before.getXmosWidth();
        float videoHeight = region.getHeight() / before.getYmosHeight();
        // move it from its middle, then pull its bottom-right corner out (both sides follow the larger pull)
        drag(region, region.getWidth() / 2, region.getHeight() / 2, -30, -20);
        // Starting 5 px inside the bottom-right corner resizes the region instead of moving it.
        drag(region, region.getWidth() - 5, region.getHeight() - 5, 40, 10);
        TopMlBean after = saved(editor).getMtopMlList().get(0);
        assertEquals(before.getXmosPos() - 30 / videoWidth, after.getXmosPos(), 0.001f);
        assertEquals(before.getYmosPos() - 20 / videoHeight, after.getYmosPos(), 0.001f);
        assertEquals(before.getXmosWidth() + 40 / videoWidth, after.getXmosWidth(), 0.001f);
        // Height grows by 40 too, not 10, because both sides follow the larger pull.
        assertEquals(before.getYmosHeight() + 40 / videoHeight, after.getYmosHeight(), 0.001f);
    }

    @Test
    public void aDeletedMosaicLeavesNothingDrawnOnThePreview() throws Exception {
        VideoEditActivity editor = editorWithImage();
        click(editor, R.id.toplinear, 4);
        click(editor, R.id.effectsecondlinear, 0);
        ViewGroup preview = editor.findViewById(R.id.glviewFrameLayout);
        // The region is captured before the delete so that its bounds are still known afterwards.
        View region = preview.getChildAt(preview.getChildCount() - 1);
        editor.findViewById(R.id.video_delete_use).performClick();
        settle(editor);
        // Deleting the only mosaic leaves no top tracks.
        assertTrue(saved(editor).getMtopMlList().isEmpty());
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        // the region's middle looks like the preview around it
        assertEquals(shown.getPixel(1, 1), shown.getPixel((region.getLeft() + region.getRight()) / 2, (region.getTop() + region.getBottom()) / 2));
    }

    @Test
    public void typedTextWithItsFontColourAndTransparencyIsSavedWithItsImage() throws Exception {
        VideoEditActivity editor = editorWithImage();
        // main menu: text, subtitle: a text box on the preview and its track; its menu opens
        click(editor, R.id.toplinear, 1);
        click(editor, R.id.textsecondlinear, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewTextEditSecond).getVisibility());
        ViewGroup preview = editor.findViewById(R.id.glviewFrameLayout);
        // The newest child of the preview frame is the text box the subtitle added.
        EditRegionView box = (EditRegionView) preview.getChildAt(preview.getChildCount() - 1);
        // The text is set directly on the box's EditText; no keys are typed.
        box.getmEditText().setText("Hello");
        // font, colour (each on its own panel), then transparency on its bar
        click(editor, R.id.texteditsecondlinear, 0);
        click(editor, R.id.textfontthirdlinear, 2);
        editor.findViewById(R.id.thirdBackBtn).performClick();
        click(editor, R.id.texteditsecondlinear, 1);
        click(editor, R.id.textcolorthirdlinear, 3);
        editor.findViewById(R.id.thirdBackBtn).performClick();
        click(editor, R.id.texteditsecondlinear, 2);
        SignSeekBar alpha = editor.findViewById(R.id.text_alpha_adjust_bar);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        slide(alpha, 40);
        // Settling after the slide lets the alpha change reach the track before it is saved.
        settle(editor);

        ProjectBean project = saved(editor);
        TopMlBean text = project.getMtopMlList().get(0);
        // Type 12 is what the test expects of a text track.
        assertEquals(12, text.getMtype());
        assertEquals("Hello", text.getMtextStr());
        assertEquals(2, text.getMfontType());
        assertEquals(3, text.getMcolorType());
        assertEquals(40, text.getMalpha(), 0f);
        // The PNG path is relative to the project's cache folder.
        File image = new File(project.getMprojCache(), text.getPngPath());
        // The image is written asynchronously, so this polls for up to 50 × 100 ms; a missing file
        // also has length 0.
        for (int i = 0; i < 50 && image.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(image.getPath(), image.length() > 0);
    }

    private static List<TopMlBean> audioTracks(ProjectBean project) {
        List<TopMlBean> audio = new ArrayList<>();
        for (TopMlBean track : project.getMtopMlList()) {
            // Only type 11 tracks count as audio here; the list keeps the saved order.
            if (track.getMtype() == 11) {
                audio.add(track);
            }
        }
        return audio;
    }

    /** The timeline's audio track icons (tapping one selects its track). */
    private static List<View> audioIcons(DragView timeline) {
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View icon = timeline.getChildAt(i);
            // A child counts as an audio icon only when its first child is an ImageView last set
            // from audio_floor_top, so clips and other tracks are skipped.
            if (icon instanceof ViewGroup && ((ViewGroup) icon).getChildAt(0) instanceof ImageView && shadowOf(
                    ((ImageView) ((ViewGroup) icon).getChildAt(0)).getDrawable()).getCreatedFromResId() == R.drawable.audio_floor_top) {
                icons.add(icon);
            }
        }
        return icons;
    }

    @Test
    public void musicChosenOnTheListBecomesAnAudioTrackThatIsCutCopiedDeletedAndSetLouder() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 24000 ms duration, so the player can prepare without a real
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24000, 0));
        // Every MediaPlayer created is recorded, so the one last made for the track can be checked
        // below.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        VideoEditActivity editor = editorWithImage();
        // main menu: audio, music: the music list opens; a bundled track is chosen there
        click(editor, R.id.toplinear, 0);
        click(editor, R.id.audiosecondlinear, 0);
        // The intent and request code are kept so that the list's result can be handed back to the
        // editor by hand.
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AudioPlayerListActivity.class.getName(), open.intent.getComponent().getClassName());
        AudioPlayerListActivity list = Robolectric.buildActivity(AudioPlayerListActivity.class, open.intent).setup().get();
        ListView tracks = list.findViewById(R.id.list_online);
        // Row 1 of the list is chosen; the output button then finishes the list with its result.
        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        list.findViewById(R.id.id_audio_output_use).performClick();
        // The list activity was built on its own, so its result code and intent are passed to
        // onActivityResult directly.
        editor.onActivityResult(open.requestCode, shadowOf(list).getResultCode(), new Intent(shadowOf(list).getResultIntent()));
        settle(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalScrollViewAudioEditSecond).getVisibility());
        TopMlBean track = audioTracks(saved(editor)).get(0);
        assertTrue(track.isMassert());
        // The track keeps the duration the list reported in "selectDur".
        assertEquals(shadowOf(list).getResultIntent().getLongExtra("selectDur", 0), track.getMaudioDur());

        // its volume: the bar sets the track's player
        click(editor, R.id.audioeditsecondlinear, 1);
        SignSeekBar volume = editor.findViewById(R.id.audio_seek_bar);
        assertEquals(View.VISIBLE, volume.getVisibility());
        slide(volume, 30);
        MediaPlayer player = players.get(players.size() - 1);
        // Slide 30 percent gives a player volume of 0.3, so the bar's 0 to 100 maps onto volume 0
        // to 1.
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.001f);

        // copy; then, with the timeline moved so that the cursor is inside it, cut
        item(editor, R.id.audioeditsecondlinear, 2).findViewById(R.id.imageAudioEidtSecond).performClick();
        settle(editor);
        // Copy adds a second audio track.
        assertEquals(2, audioTracks(saved(editor)).size());
        DragView timeline = editor.findViewById(R.id.dragview);
        // The drag starts near the timeline's bottom edge and moves it 40 px left, so the cursor
        // lands inside the track before the cut.
        drag(timeline, timeline.getWidth() / 2, timeline.getHeight() - 5, -40, 0);
        item(editor, R.id.audioeditsecondlinear, 0).findViewById(R.id.imageAudioEidtSecond).performClick();
        settle(editor);
        // Cutting splits one track into two, so two tracks become three.
        assertEquals(3, audioTracks(saved(editor)).size());
        // the volume is saved, and the copy and the two cut pieces keep it
        for (TopMlBean piece : audioTracks(saved(editor))) {
            assertEquals(0.3f, piece.getMaudioVolume(), 0.001f);
        }

        // tap one on the timeline and delete it
        audioIcons(timeline).get(0).performClick();
        editor.findViewById(R.id.video_delete_use).performClick();
        settle(editor);
        assertEquals(2, audioTracks(saved(editor)).size());
    }

    @Test
    public void voiceOverTrackGrowsWhileRecordingAndStaysAsAnAudioTrack() throws Exception {
        VideoEditActivity editor = editorWithImage();
        // main menu: audio, record: the record panel; its button starts the microphone
        click(editor, R.id.toplinear, 0);
        click(editor, R.id.audiosecondlinear, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.horizontalViewAudioRecordThird).getVisibility());
        // The unpressed button starts recording; the pressed button then shows and stops it.
        editor.findViewById(R.id.audioRecordUnpressBtn).performClick();
        settle(editor);
        View stop = editor.findViewById(R.id.audioRecordPressBtn);
        assertEquals(View.VISIBLE, stop.getVisibility());
        DragView timeline = editor.findViewById(R.id.dragview);
        View track = audioIcons(timeline).get(0);
        // The track's left margin is where it starts on the timeline; it is measured again after
        // time passes.
        int startLeft = ((ViewGroup.MarginLayoutParams) track.getLayoutParams()).leftMargin;

        // two seconds pass: the track (ending at the cursor) reaches back further
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The real sleep lets work on other threads go on, and the idle after it runs whatever
        // they posted back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A smaller left margin means the track, which ends at the cursor, now reaches further
        // back.
        assertTrue(((ViewGroup.MarginLayoutParams) track.getLayoutParams()).leftMargin < startLeft);

        stop.performClick();
        settle(editor);
        TopMlBean voice = audioTracks(saved(editor)).get(0);
        // The duration saved covers at least the two seconds that passed.
        assertTrue(voice.getMaudioDur() >= 2000);
        assertTrue(voice.getMaudioPath().endsWith(".mp4"));
    }

    @Test
    public void twoVoiceOverTakesInOneEditorAreBothSaved() throws Exception {
        VideoEditActivity editor = editorWithImage();
        for (int take = 0; take < 2; take++) {
            // main menu: audio, record; a second of level bars, stop; back from the new track's menu
            click(editor, R.id.toplinear, 0);
            click(editor, R.id.audiosecondlinear, 1);
            // Each take starts recording from the record panel reached again through the main
            // menu.
            editor.findViewById(R.id.audioRecordUnpressBtn).performClick();
            settle(editor);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            editor.findViewById(R.id.audioRecordPressBtn).performClick();
            settle(editor);
            // Back leaves the new track's menu, so the next take starts again from the main menu.
            editor.findViewById(R.id.secondBackBtn).performClick();
        }
        assertEquals(2, audioTracks(saved(editor)).size());
    }

    /** The rate button's dialog, answered with its first button ("前往"); the market is asked from a worker thread. */
    private static void rate(VideoEditActivity editor) throws InterruptedException {
        // The rate button's dialog is answered with its positive button.
        editor.findViewById(R.id.id_give_good).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for one second in 100 ms steps and idles the main looper after each, so the result
        // posted from the worker thread is shown before the test checks it.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rateButtonSendsTheMarketIntent() throws Exception {
        VideoEditActivity editor = openEditor();
        // The market intent is built from the editor's own package name, as the app's intent is
        // expected to be.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + editor.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Registering a resolving activity for that intent gives the package manager a market to
        // find.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(market, store);
        rate(editor);
        // The started intent must match the registered one in action and data.
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(market.getData(), sent.getData());
    }

    @Test
    public void withoutAMarketAppRatingSaysSoInsteadOfCrashing() throws Exception {
        VideoEditActivity editor = openEditor();
        // No resolver is registered here, so the toast replaces the intent.
        rate(editor);
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
    }
}
