/*
 * Shows three tabs of audio clips (a built-in list of bundled clips, a sound-effect list and the
 * device's own audio found through MediaStore), lets the user check one clip and hands its path,
 * an asset flag and its duration back to the calling screen as the activity result. onCreate finds
 * the views, builds each list with its own ListitemAdapter and click handler, and loads local
 * media before the local list is built from it. The three click handlers share the fields
 * selectedPath, isAssetSelected and selectedDuration, and each one clears the checks in the other
 * two lists, so after any click at most one clip is checked across all tabs. Leaving the screen
 * pauses the shared AudioPlayerHandler and resets every row to its play icon.
 */
package com.galnoza.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.adapter.ListitemAdapter;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.bean.DataHolder;
import com.galnoza.edit.util.FileUtils;
import com.galnoza.edit.view.ButtonM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioPlayerListActivity extends AppCompatActivity implements View.OnClickListener,
        ListitemAdapter.OnplayCB
{
    /*
     * Online audio layout
     */
    private LinearLayout onlineLayout = null;
    /**
     * Index i of onlineTitles, onlineFileNames, onlineDurations and onlineDurationsMs describes
     * the same clip, so the four arrays must keep the same length and order; setupOnlineList
     * indexes all of them up to onlineTitles.length.
     */
    private String[] onlineTitles = {
            "Corporation Motivation",
            "Flutey Jazz",
            "Folk Song",
            "Hope Better",
            "Hormony",
            "Mascott's Theme",
            "Pulse",
            "Texas Techno",
            "Uberpunch",
            "Waterford"
    };

    private String[] onlineFileNames = {
            "Corporation Motivation.mp4",
            "Flutey Jazz.mp4",
            "Folk Song.mp4",
            "Hope Better.mp4",
            "Hormony.mp4",
            "Mascott's Theme.mp4",
            "Pulse.mp4",
            "Texas Techno.mp4",
            "Uberpunch.mp4",
            "Waterford.mp4"
    };

    /**
     * Display strings are the millisecond values rounded to the nearest second, e.g. 27609 ms
     * shows as 00:28 and 24567 ms as 00:24, unlike the local list, which cuts off the fraction.
     */
    private String[] onlineDurations = {
            "00:27", "00:24", "00:35", "00:15", "00:27", "00:37", "00:28", "00:17", "00:21", "00:14"
    };
    /**
     * Passed into each DataHolder as its long duration and returned to the caller as selectDur.
     */
    private long[] onlineDurationsMs = {
            26727, 24567, 35179, 14908, 26796, 37106, 27609, 16603, 21270, 13747
    };
    private List<DataHolder> onlineItems;
    private ListitemAdapter onlineAdapter;
    private ListView onlineListView;

    /*
     * Sound effect layout
     */
    private LinearLayout effectLayout = null;
    /**
     * The effect arrays follow the same parallel layout as the online ones; as declared they are
     * empty, so setupEffectList adds no rows.
     */
    private String[] effectTitles = {
    };
    private String[] effectFileNames = {
    };
    private String[] effectDurations = {
    };
    private long[] effectDurationsMs = {
    };
    private List<DataHolder> effectItems;
    private ListitemAdapter effectAdapter;
    private ListView effectListView;

    /*
     * Local audio layout
     */
    private LinearLayout localLayout = null;
    /**
     * Filled by loadLocalMedia, which must run before setupLocalList reads it.
     */
    private List<MediaItem> localMedia = new ArrayList<MediaItem>();
    private List<DataHolder> localItems;
    private ListitemAdapter localAdapter;
    private ListView localListView;

    private boolean isAssetSelected = false;// true when the selected audio is a bundled asset

    /**
     * Set by a list click handler when a row becomes checked and reset to null and 0 when it is
     * unchecked; read only when outputUseButton is clicked.
     */
    private String selectedPath = null;
    private long selectedDuration = 0;

    private RelativeLayout backLayout;
    /**
     * With nothing selected outputUnusedButton is shown but never clickable; with a selection
     * outputUseButton is shown, made clickable and carries the result listener.
     */
    private ButtonM outputUnusedButton, outputUseButton;

    /*
     * This RadioGroup selects which layout will be displayed:
     * online layout, sound-effect layout or local layout.
     */
    private RadioGroup tabGroup;
    /**
     * Maps the position of the checked child within the group to a layout: 0 shows the online
     * layout, 1 the effect layout and 2 the local layout, hiding the other two. The match is by
     * child index, not by view id, so reordering the radio buttons in the layout changes which
     * list appears. Hidden layouts are INVISIBLE, not GONE, so they keep their space, and children
     * past index 2 change nothing.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener
            = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            for (int i=0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view.getId() == checkedId) {
                    if (i == 0) {
                        if (onlineLayout != null) {
                            onlineLayout.setVisibility(View.VISIBLE);
                        }
                        if (effectLayout != null) {
                            effectLayout.setVisibility(View.INVISIBLE);
                        }
                        if (localLayout != null) {
                            localLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (i == 1) {
                        if (onlineLayout != null) {
                            onlineLayout.setVisibility(View.INVISIBLE);
                        }
                        if (localLayout != null) {
                            localLayout.setVisibility(View.INVISIBLE);
                        }
                        if (effectLayout != null) {
                            effectLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (i == 2) {
                        if (onlineLayout != null) {
                            onlineLayout.setVisibility(View.INVISIBLE);
                        }
                        if (localLayout != null) {
                            localLayout.setVisibility(View.VISIBLE);
                        }
                        if (effectLayout != null) {
                            effectLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    };

    /**
     * Function: to change all icons to preview-icon
     */
    private void showAllPlayButtons()
    {
        // Setting forceShowPlay on every row, then calling notifyDataSetChanged on all three
        // adapters, makes each list redraw its rows from the changed flags.
        if (null != onlineItems)
        {
            for(DataHolder item : onlineItems)
            {
                item.forceShowPlay = true;
            }
        }
        if (null != effectItems)
        {
            for(DataHolder item : effectItems)
            {
                item.forceShowPlay = true;
            }
        }
        if (null != localItems)
        {
            for(DataHolder item : localItems)
            {
                item.forceShowPlay = true;
            }
        }
        onlineAdapter.notifyDataSetChanged();
        effectAdapter.notifyDataSetChanged();
        localAdapter.notifyDataSetChanged();
    }
    /**
     * Function: stops playback in the adapters of the other two tabs
     */
    @Override
    public void pauseAll(int tabs)
    {
        // tabs is the index each adapter was built with in its setup method (0 online, 1 effect, 2
        // local), so playback stops in the other two lists; any other value does nothing.
        switch (tabs)
        {
            case 0:
                localAdapter.pauseCur();
                effectAdapter.pauseCur();
                break;
            case 1:
                localAdapter.pauseCur();
                onlineAdapter.pauseCur();
                break;
            case 2:
                onlineAdapter.pauseCur();
                effectAdapter.pauseCur();
                break;
            default:
                break;
        }
    }
    public void pauseAllAdapters()
    {
        // runOnUiThread runs the block at once when called on the UI thread and otherwise posts it
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                localAdapter.pauseCur();
                effectAdapter.pauseCur();
                onlineAdapter.pauseCur();
            }
        });
    }

    /**
     * Function: Fills the online list and handles selection of its items.
     */
    private void setupOnlineList() {
        onlineItems = new ArrayList<>();
        for (int i=0; i < onlineTitles.length; i++) {
            // The fourth argument starts each row unchecked; the sixth is true for bundled clips
            // here and false in setupLocalList.
            onlineItems.add(new DataHolder(R.drawable.audio_player_bt,
                    onlineTitles[i], onlineDurations[i], false, onlineFileNames[i], true,
                    onlineDurationsMs[i]));
        }
        onlineAdapter = new ListitemAdapter(this, onlineItems, 0, this);
        onlineListView.setAdapter(onlineAdapter);

        onlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the clicked row, so a second click on a checked row unchecks it.
                if( onlineItems.get(position).checked == false) {
                    onlineItems.get(position).checked = true;
                } else {
                    onlineItems.get(position).checked = false;
                }
                int index = 0;
                // Unchecks every other row in this list, keeping at most one checked.
                for (DataHolder dh : onlineItems) {
                    if (dh.checked == true && index != position) {
                        dh.checked = false;
                    }
                    index ++;
                }
                onlineAdapter.notifyDataSetChanged();
                // Clearing the other two lists makes the selection single across all tabs,
                // matching the single set of selected* fields.
                for (DataHolder dh : effectItems) {
                    dh.checked = false;
                }
                effectAdapter.notifyDataSetChanged();
                for (DataHolder dh : localItems) {
                    dh.checked = false;
                }
                localAdapter.notifyDataSetChanged();

                if(onlineItems.get(position).checked == true) {
                    outputUnusedButton.setVisibility(View.INVISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.VISIBLE);
                    outputUseButton.setClickable(true);
                    // The listener is set again on each selection but reads the fields only at
                    // click time, so it always returns the latest checked clip.
                    outputUseButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The result reuses the launching intent with selectPath,
                                    // selectAsset and selectDur added, then closes the screen.
                                    Intent resultIntent = getIntent();
                                    resultIntent.putExtra("selectPath", selectedPath);
                                    resultIntent.putExtra("selectAsset", isAssetSelected);
                                    resultIntent.putExtra("selectDur", selectedDuration);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                    );
                    // For bundled clips audioPath holds the file name from onlineFileNames, not a
                    // device path, and isAssetSelected = true tells the caller so.
                    selectedPath = onlineItems.get(position).audioPath;
                    isAssetSelected = true;
                    selectedDuration = onlineItems.get(position).durLong;
                } else {
                    // Unchecking the row resets the fields to null, false and 0 and brings back
                    // the inactive button.
                    outputUnusedButton.setVisibility(View.VISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.INVISIBLE);
                    outputUseButton.setClickable(false);
                    selectedPath = null;
                    isAssetSelected = false;
                    selectedDuration = 0;
                }
            }
        });
    }

    /**
     * Function: Fills the sound-effect list and handles selection of its items.
     */
    private void setupEffectList() {
        effectItems = new ArrayList<>();
        for (int i=0; i < effectTitles.length; i++) {
            effectItems.add(new DataHolder(R.drawable.audio_player_bt,
                    effectTitles[i], effectDurations[i], false, effectFileNames[i], true, effectDurationsMs[i]));
        }
        effectAdapter = new ListitemAdapter(this, effectItems, 1, this);
        effectListView.setAdapter(effectAdapter);

        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle and single-selection logic as the online list, applied to the effect
                // rows.
                if( effectItems.get(position).checked == false) {
                    effectItems.get(position).checked = true;
                } else {
                    effectItems.get(position).checked = false;
                }
                int index = 0;
                for (DataHolder dh : effectItems) {
                    if (dh.checked == true && index != position) {
                        dh.checked = false;
                    }
                    index ++;
                }
                effectAdapter.notifyDataSetChanged();
                for (DataHolder dh : onlineItems) {
                    dh.checked = false;
                }
                onlineAdapter.notifyDataSetChanged();
                for (DataHolder dh : localItems) {
                    dh.checked = false;
                }
                localAdapter.notifyDataSetChanged();

                // Effect clips are also flagged as assets, so the caller gets a file name from
                // effectFileNames.
                if(effectItems.get(position).checked == true) {
                    outputUnusedButton.setVisibility(View.INVISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.VISIBLE);
                    outputUseButton.setClickable(true);
                    outputUseButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent resultIntent = getIntent();
                                    resultIntent.putExtra("selectPath", selectedPath);
                                    resultIntent.putExtra("selectAsset", isAssetSelected);
                                    resultIntent.putExtra("selectDur", selectedDuration);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                    );
                    selectedPath = effectItems.get(position).audioPath;
                    isAssetSelected = true;
                    selectedDuration = effectItems.get(position).durLong;
                } else {
                    outputUnusedButton.setVisibility(View.VISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.INVISIBLE);
                    outputUseButton.setClickable(false);
                    selectedPath = null;
                    isAssetSelected = false;
                    selectedDuration = 0;
                }
            }
        });
    }

    /**
     * Function: Fills the local list and handles selection of its items.
     */
    private void setupLocalList() {
        localItems = new ArrayList<>();
        String str1, str2;
        for (int i=0; i < localMedia.size(); i++) {
            MediaItem item = localMedia.get(i);
            str1 = localMedia.get(i).title;
            str2 = localMedia.get(i).filePath;
            int durationMs = localMedia.get(i).durationMs;
            // Formats milliseconds as mm:ss by dropping the fraction of a second, e.g. 125400 ms
            // gives duration 125, sec 5 and min 2, shown as 02:05.
            int duration = durationMs / 1000;
            int sec = duration % 60; //remained second
            int min = duration / 60; //output in minute
            String secstr = sec < 10 ? "0" + sec : ""+sec;
            String minstr = "";
            if (min <= 0) {
                minstr = "00";
            } else {
                // Minutes are padded to two digits and capped at 999, e.g. 60000000 ms is 1000
                // minutes and shows as 999:00.
                minstr = min < 10 ? ("0" + min) : (min > 999 ? "999" : "" + min);
            }
            String minSecStr = minstr + ":" + secstr;
            // Local clips are not assets; the int milliseconds widen to the long duration returned
            // as selectDur.
            localItems.add(new DataHolder(R.drawable.audio_player_bt,
                   str1, minSecStr, false, str2, false, durationMs));
        }

        localAdapter = new ListitemAdapter(this, localItems, 2, this);
        localListView.setAdapter(localAdapter);

        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if( localItems.get(position).checked == false) {
                    localItems.get(position).checked = true;
                } else {
                    localItems.get(position).checked = false;
                }
                int index = 0;
                for (DataHolder dh : localItems) {
                    if (dh.checked == true && index != position) {
                        dh.checked = false;
                    }
                    index ++;
                }
                localAdapter.notifyDataSetChanged();
                for (DataHolder dh : onlineItems) {
                    dh.checked = false;
                }
                onlineAdapter.notifyDataSetChanged();
                for (DataHolder dh : effectItems) {
                    dh.checked = false;
                }
                effectAdapter.notifyDataSetChanged();

                if(localItems.get(position).checked == true) {
                    outputUnusedButton.setVisibility(View.INVISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.VISIBLE);
                    outputUseButton.setClickable(true);
                    outputUseButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent resultIntent = getIntent();
                                    resultIntent.putExtra("selectPath", selectedPath);
                                    resultIntent.putExtra("selectAsset", isAssetSelected);
                                    resultIntent.putExtra("selectDur", selectedDuration);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                    );
                    // selectedPath is the device file path taken from the MediaStore DATA column.
                    selectedPath = localItems.get(position).audioPath;
                    isAssetSelected = false;
                    selectedDuration = localItems.get(position).durLong;
                } else {
                    outputUnusedButton.setVisibility(View.VISIBLE);
                    outputUnusedButton.setClickable(false);
                    outputUseButton.setVisibility(View.INVISIBLE);
                    outputUseButton.setClickable(false);
                    selectedPath = null;
                    isAssetSelected = false;
                    selectedDuration = 0;
                }
            }
        });
    }

    /**
     * Holds one local audio entry as read by loadLocalMedia; it is a non-static inner class, so
     * each instance is tied to the activity.
     */
    public class MediaItem {
        public String filePath;
        public String title;
        public int durationMs;

        public MediaItem(String filePath, String title, int durationMs) {
            this.filePath = filePath;
            this.title = title;
            this.durationMs = durationMs;
        }
    }

    /**
     * Load local audio files with mp3, mp4, aac extension.
     */
    public void loadLocalMedia() {
        // Queries every column of external audio in MediaStore, sorted by title key, and keeps
        // rows that pass the size and extension checks. An exception is printed and stops the
        // loop, leaving the entries added so far in localMedia; the finally block closes the
        // cursor in every case.
        Cursor cursor = null;
        try {
            String orderBy = MediaStore.Audio.Media.TITLE_KEY;

            cursor = getContentResolver()
                                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        null,
                                        null,
                                        null,
                                        orderBy);
            String mCurrentPhotoPath = null;
            String fileName = null;
            int fileDuration = 0;
            while (cursor.moveToNext()) {
                mCurrentPhotoPath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // skip empty files and paths too short to carry an extension
                if (FileUtils.getDirSize(mCurrentPhotoPath) < 1
                        || mCurrentPhotoPath.length() < 5)
                    continue;
                // Takes the last four characters, e.g. /sdcard/a.mp3 gives .mp3; the compare is
                // case-sensitive, so a name ending in .MP3 is skipped.
                String endsWith = mCurrentPhotoPath.substring(
                        mCurrentPhotoPath.length() - 4,
                        mCurrentPhotoPath.length()
                );
                if (endsWith.equals(".mp3")
                        || endsWith.equals(".mp4")
                        || endsWith.equals(".aac")
                        ) {

                } else {
                    continue;
                }
                fileName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // DURATION is read in milliseconds as an int and stored as MediaItem.durationMs.
                fileDuration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                MediaItem item = new MediaItem(mCurrentPhotoPath, fileName, fileDuration);
                localMedia.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player_list);

        onlineLayout = (LinearLayout) findViewById(R.id.layout_online);
        onlineListView = (ListView) findViewById(R.id.list_online);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        effectListView = (ListView) findViewById(R.id.list_effect);
        localLayout = (LinearLayout) findViewById(R.id.layout_local);
        localListView = (ListView) findViewById(R.id.list_local);
        tabGroup = (RadioGroup) findViewById(R.id.tabs_audio_typeselect);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);

        // setupLocalList needs localMedia filled, so loadLocalMedia must come first; the
        // MediaStore query runs on the main thread while the screen opens.
        setupOnlineList();
        setupEffectList();
        loadLocalMedia();
        setupLocalList();

        backLayout = (RelativeLayout) findViewById(R.id.audio_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control pauses the shared player before closing, so playback does not
                // go on after the screen is gone.
                AudioPlayerHandler.getInstance().pause();
                finish();
            }
        });

        // The output buttons are found after the lists are set up; the click handlers only touch
        // them when a row is clicked, which happens after onCreate returns.
        outputUnusedButton = (ButtonM) findViewById(R.id.id_audio_output_unused);
        outputUseButton = (ButtonM) findViewById(R.id.id_audio_output_use);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPause()
    {
        // Pauses the shared player, resets every row to its play icon and stops playback in all
        // three adapters before the activity leaves the foreground.
        AudioPlayerHandler.getInstance().pause();
        showAllPlayButtons();
        pauseAllAdapters();
        Log.i("d7", String.format("AudioPlayerListActivity onPause"));
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
