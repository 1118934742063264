/*
 * Tests AudioPlayerListActivity under Robolectric: its three tabs (bundled tracks, effects, local
 * audio), preview playback, the single choice across tabs, and the result it returns. The media
 * store is a test ContentProvider registered for MediaStore.AUTHORITY that serves the static
 * mediaRows list, which localFile fills before the activity opens. Every MediaPlayer created is
 * recorded in players and reports a one-second duration. The helpers act as a user would, by
 * clicking a tab's radio button or a list item, and they idle the main looper so that posted
 * updates land before the assertions run. Previews run on the background thread of the handler
 * from AudioPlayerHandler.getInstance(), which settlePlayer waits on.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.bean.DataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerListActivityTest {
    /**
     * The expected order of the bundled tab's rows; each name is also the asset path that a chosen
     * row returns.
     */
    private static final String[] TRACKS = {"Corporation Motivation.mp4", "Flutey Jazz.mp4", "Folk Song.mp4",
            "Hope Better.mp4", "Hormony.mp4", "Mascott's Theme.mp4", "Pulse.mp4", "Texas Techno.mp4",
            "Uberpunch.mp4", "Waterford.mp4"};
    /**
     * The list is static because Robolectric creates the provider and cannot hand it a list; setUp
     * clears it so that rows from an earlier test never appear.
     */
    private static final List<Object[]> mediaRows = new ArrayList<>();
    /**
     * Filled by the create listener in setUp, so the last element is always the newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    // The device's media store: one row per audio file.
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored and every row is returned, so any filtering
         * the tests observe is done by the activity; the column order must match the rows built in
         * localFile.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID});
            for (Object[] row : mediaRows) {
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        mediaRows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Every data source reports a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes a call in the wrong player state behave as it would on a device,
            // instead of being ignored silently.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    private static String localFile(String name, int size, int durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file really exists at the given size; a size of 0 is what marks a file as empty
            // for the filtering test.
            out.write(new byte[size]);
        }
        // The _ID is the row count plus one, so ids run 1, 2, 3 in the order the files were added.
        mediaRows.add(new Object[]{file.getPath(), name, "album", "artist", size, durationMs, mediaRows.size() + 1});
        return file.getPath();
    }

    private static AudioPlayerListActivity open() {
        AudioPlayerListActivity activity = Robolectric.buildActivity(AudioPlayerListActivity.class, new Intent())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View row(Activity activity, int listId, int position) {
        ListView listView = list(activity, listId);
        // getChildAt counts from the first visible row, so a position that has scrolled out of
        // view gives null; the tests only use rows near the top.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private static void choose(Activity activity, int listId, int position) {
        ListView listView = list(activity, listId);
        // The row's position doubles as its id in the click.
        listView.performItemClick(row(activity, listId, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(Activity activity, int index) {
        // Idling before the click applies any pending list updates first.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.tabs_audio_typeselect))
                .getChildAt(index)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the player's background set-up finish, then its prepared callback run.
    private static void settlePlayer() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AudioPlayerHandler.getInstance().threadStart(done::countDown);
        // Fails the test if the handler's thread has not run the countdown within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(View row) {
        // The resource the play button's background was made from: audio_pause_bt while a row is
        // playing, audio_player_bt otherwise.
        return shadowOf(row.findViewById(R.id.id_audio_play).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bundledTabListsTheTenShippedTracks() throws Exception {
        AudioPlayerListActivity activity = open();

        ListView online = list(activity, R.id.list_online);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_online).getVisibility());
        assertEquals(10, online.getAdapter().getCount());
        assertEquals("Flutey Jazz", ((TextView) row(activity, R.id.list_online, 1).findViewById(R.id.audio_desc)).getText().toString());
        // Durations show as mm:ss with the milliseconds dropped; this track returns 24567 ms
        // below, which gives 00:24.
        assertEquals("00:24", ((TextView) row(activity, R.id.list_online, 1).findViewById(R.id.audio_dur)).getText().toString());
        for (int i = 0; i < TRACKS.length; i++) {
            DataHolder item = (DataHolder) online.getAdapter().getItem(i);
            assertEquals(TRACKS[i], item.audioPath);
            // An MP4 file, stored uncompressed in the apk so that the player's openFd opens it.
            byte[] head = new byte[8];
            try (InputStream in = activity.getAssets().open(item.audioPath)) {
                // The read must fill all 8 bytes, because an MP4 file carries the box type "ftyp"
                // in bytes 4 to 7.
                assertEquals(8, in.read(head));
            }
            assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
            assertTrue(activity.getAssets().openFd(item.audioPath).getLength() > 1000);
        }
    }

    @Test
    public void localTabListsMediaStoreAudioAndReturnsItsFile() throws Exception {
        // 125400 ms is 125 s, which shows as 02:05 once the 400 ms are dropped.
        String song = localFile("song.mp3", 2000, 125400);
        AudioPlayerListActivity activity = open();
        // Tab indexes, as the assertions show: 0 is bundled, 1 is effects and 2 is local.
        tab(activity, 2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_online).getVisibility());
        assertEquals(1, list(activity, R.id.list_local).getAdapter().getCount());
        View row = row(activity, R.id.list_local, 0);
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.audio_desc)).getText().toString());
        assertEquals("02:05", ((TextView) row.findViewById(R.id.audio_dur)).getText().toString());

        choose(activity, R.id.list_local, 0);
        activity.findViewById(R.id.id_audio_output_use).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(song, result.getStringExtra("selectPath"));
        // For a local file, selectPath is the full file path, selectAsset is false and selectDur
        // is the media store's duration.
        assertFalse(result.getBooleanExtra("selectAsset", true));
        assertEquals(125400, result.getLongExtra("selectDur", 0));
    }

    // Only non-empty .mp3, .mp4 and .aac files are offered (the test is case sensitive).
    @Test
    public void localTabOffersOnlyMp3Mp4AndAacFiles() throws Exception {
        localFile("a.mp3", 10, 1000);
        localFile("b.mp4", 10, 1000);
        localFile("c.aac", 10, 1000);
        localFile("d.wav", 10, 1000);
        localFile("e.MP3", 10, 1000);
        localFile("empty.mp3", 0, 1000);
        AudioPlayerListActivity activity = open();

        ListView local = list(activity, R.id.list_local);
        // d.wav fails on its extension, e.MP3 on its upper case and empty.mp3 on its size of 0,
        // which leaves three rows in media store order.
        assertEquals(3, local.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"a.mp3", "b.mp4", "c.aac"}[i], ((DataHolder) local.getAdapter().getItem(i)).audioName);
        }
    }

    @Test
    public void effectsTabShowsItsEmptyList() {
        AudioPlayerListActivity activity = open();
        tab(activity, 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_effect).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_online).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_local).getVisibility());
        assertEquals(0, list(activity, R.id.list_effect).getAdapter().getCount());
    }

    @Test
    public void previewPlaysOneTrackAtATimeAndPauses() throws Exception {
        AudioPlayerListActivity activity = open();

        row(activity, R.id.list_online, 0).findViewById(R.id.id_audio_play).performClick();
        settlePlayer();
        MediaPlayer first = players.get(players.size() - 1);
        assertTrue(first.isPlaying());
        // The newest player belongs to the preview just started, and its row's button now shows
        // pause.
        assertEquals(R.drawable.audio_pause_bt, icon(row(activity, R.id.list_online, 0)));

        row(activity, R.id.list_online, 1).findViewById(R.id.id_audio_play).performClick();
        settlePlayer();
        MediaPlayer second = players.get(players.size() - 1);
        // Starting a second preview ends the first player (END state) rather than just pausing it,
        // and resets the first row's icon.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals(R.drawable.audio_player_bt, icon(row(activity, R.id.list_online, 0)));
        assertEquals(R.drawable.audio_pause_bt, icon(row(activity, R.id.list_online, 1)));

        row(activity, R.id.list_online, 1).findViewById(R.id.id_audio_play).performClick();
        // No settlePlayer here: pausing the playing row takes effect at once on the main thread.
        assertFalse(second.isPlaying());
        assertEquals(R.drawable.audio_player_bt, icon(row(activity, R.id.list_online, 1)));
    }

    @Test
    public void choosingATrackAndConfirmingReturnsIt() {
        AudioPlayerListActivity activity = open();
        // The confirm button stays invisible until a track is chosen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_audio_output_use).getVisibility());

        choose(activity, R.id.list_online, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_audio_output_use).getVisibility());
        activity.findViewById(R.id.id_audio_output_use).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Flutey Jazz.mp4", result.getStringExtra("selectPath"));
        assertTrue(result.getBooleanExtra("selectAsset", false));
        // 24567 differs from the 1000 ms that every player reports, so the returned duration comes
        // from the track list and not from a player.
        assertEquals(24567, result.getLongExtra("selectDur", 0));
    }

    @Test
    public void backPausesAndClosesWithoutAResult() throws Exception {
        AudioPlayerListActivity activity = open();
        row(activity, R.id.list_online, 0).findViewById(R.id.id_audio_play).performClick();
        settlePlayer();
        // The track is both previewing and chosen, and back must still pause it and return no
        // result.
        choose(activity, R.id.list_online, 0);

        activity.findViewById(R.id.audio_layout_back).performClick();

        assertFalse(players.get(players.size() - 1).isPlaying());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    // One track across the three tabs: choosing in one tab clears the others, choosing again clears it.
    @Test
    public void oneChoiceAcrossTabs() throws Exception {
        localFile("song.mp3", 2000, 125400);
        AudioPlayerListActivity activity = open();

        choose(activity, R.id.list_online, 2);
        tab(activity, 2);
        choose(activity, R.id.list_local, 0);
        // Choosing the local track clears the bundled choice in the data at once, and after
        // returning to tab 0 the redrawn checkbox is unchecked as well.
        assertFalse(((DataHolder) list(activity, R.id.list_online).getAdapter().getItem(2)).checked);
        tab(activity, 0);
        assertFalse(((CheckBox) row(activity, R.id.list_online, 2).findViewById(R.id.checkbox)).isChecked());

        choose(activity, R.id.list_online, 3);
        assertFalse(((DataHolder) list(activity, R.id.list_local).getAdapter().getItem(0)).checked);
        // Choosing the same row a second time clears it, which hides the confirm button and shows
        // id_audio_output_unused.
        choose(activity, R.id.list_online, 3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_audio_output_use).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_audio_output_unused).getVisibility());
    }

    // A released player is let go: later controls don't reach it.
    @Test
    public void releasedPlayerIsNotUsedAgain() throws Exception {
        // A separate handler rather than the getInstance() one, so releasing it leaves the shared
        // handler alone.
        AudioPlayerHandler handler = new AudioPlayerHandler(1, TRACKS[0]);
        handler.play(TRACKS[0], RuntimeEnvironment.getApplication(), true, true);
        CountDownLatch done = new CountDownLatch(1);
        handler.threadStart(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // With EMULATE set, a call reaching a released MediaPlayer would fail as on a device, so
        // getting through pause, resume and setVolume without an exception shows they skip it;
        // getCurTime then reads -1.
        handler.release();
        handler.pause();
        handler.resume();
        handler.setVolume(0.5f);
        assertEquals(-1, handler.getCurTime());
    }
}
