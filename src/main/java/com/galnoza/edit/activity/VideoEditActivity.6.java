package com.galnoza.edit.activity;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhihu.matisse.b_2;
import com.zhihu.matisse.internal.util.g;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    private SignSeekBar firstSignSeekBar;
    private SignSeekBar secondSignSeekBar;

    private VideoDragView videoDragView;

    private g configStore;

    private TextView titleText = null;

    private ImageView playButton = null;
    private ImageView pauseButton = null;

    private List<AudioPlayerHandler> audioHandlers = new ArrayList<AudioPlayerHandler>(); // audio player

    private ButtonM button1 = null;
    private ButtonM button2 = null;
    private ButtonM button3 = null;
    private ButtonM button4 = null;

    private TextView infoText = null;
    private TextView hintText = null;

    private DragView dragView = null;

    private View overlayView = null;
    private ImageView coverImage = null;

    /**
     * This list accumulates across calls to addMediaItems and is passed whole to the player.
     */
    private List<MediaBaseInfo> mediaInfos = new ArrayList<>();

    private int counter = 0;
    private int counterCo;

    private ProjectBean projectBean;

    /**
     * A negative value means no clip is selected. A selected clip is checked before effectIndex.
     */
    private int selectedIndex;

    // effect index
    private int effectIndex;


    View.OnClickListener toolbarClickListener;

    View.OnClickListener firstTabClickListener;

    View.OnClickListener secondTabClickListener;

    View.OnClickListener effectSecondClickListener;

    View.OnClickListener effectFirstClickListener;

    View.OnClickListener mosaicPropertyFirstClickListener;

    View.OnClickListener mosaicPropertySecondClickListener;

    View.OnClickListener mosaicShapeFirstClickListener;

    View.OnClickListener mosaicShapeSecondClickListener;

    View.OnClickListener mosaicInnerTypeFirstClickListener;

    View.OnClickListener mosaicInnerTypeSecondClickListener;

    View.OnClickListener panelClickListener;

    View.OnClickListener itemClickListener;

    View.OnClickListener actionClickListener;

    public DSNativeLibrary.LoadImageCallback loadImageCallback;

    private VPGLSurfaceView.PlayPreparedCallback playPreparedCallback;

    private VPGLSurfaceView.PlayCompletionCallback playCompletionCallback;


    public VPGLSurfaceView.LoadImageCallback loadImageCallback2;

    /**
     * Does nothing for a null or empty list. Entries with a null or empty path are skipped without
     * consuming an id.
     */
    private void addMediaItems(List<String> selected, List<b_2> items) {
        if ((null == items) || (items.size() <= 0)) {
            return;
        }
        // -1 means this call has not inflated a player view. It is checked after the loop before
        // setVideoId is called.
        counterCo = -1;
        int newFileType = -1;
        for (b_2 item : items) {
            String path = item.a();
            if ((null == path) || (path.length() <= 0)) {
                continue;
            }

            // newFileType comes from the first item with a non-empty path, even if that item is
            // later skipped as an unsupported type or for a bad duration. It may therefore differ
            // from the type of the item that created the player.
            if (-1 == newFileType) {
                newFileType = item.b();
            }

            // 0 is an image, 1 is a video; other media types are skipped
            if (item.b() == 0 || item.b() == 1) {
                resetSignSeekBars();

                int size = videoDragView.getChildCount();
                // A player view is inflated only while videoDragView has at most one child. Once
                // one has been added, the else branch reuses it through getPlayerView() and only
                // extends mediaInfos.
                if (size <= 1) {
                    // counterCo records the id the next media item will get from counter++ below,
                    // and later becomes the player's video id. For example, with counter at 3 the
                    // new item gets id 3, counter moves to 4, and setVideoId(3) runs after the
                    // loop. If this item is dropped, the next accepted item overwrites counterCo,
                    // because the child count is still at most 1.
                    counterCo = counter;
                    final VPGLSurfaceView tPlayerView = (VPGLSurfaceView) LayoutInflater.from(this).inflate(R.layout.vpgl_view, videoDragView, false);
                    // These calls place the player surface above the window and above other media
                    // surfaces, so it is not hidden behind the editing UI.
                    tPlayerView.setZOrderOnTop(true);
                    tPlayerView.setZOrderMediaOverlay(true);
                    tPlayerView.setmPreparedCallback(playPreparedCallback);
                    tPlayerView.setPlayerCompletionCallback(playCompletionCallback);
                    tPlayerView.setLoadImageCallback(loadImageCallback2);

                    // Both width and height are taken from videoDragView's layout width, so the
                    // player is square. For example, a width of 1080 gives 1080 x 1080.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.width = videoDragView.getLayoutParams().width;
                    params.height = videoDragView.getLayoutParams().width;
                    tPlayerView.setLayoutParams(params);

                    // The cache location is keyed on the encrypted form of the source path. A null
                    // or empty result drops the item, and on this branch the unused view is
                    // released.
                    String cPath = AesCrypto.encrypt("CIPHER_KEY_PLACEHOLDER", path);
                    cPath = StorageDirs.getCachePath(this, cPath);
                    if ((cPath != null) && (cPath.length() > 0)) {
                        long tDuration = 0;
                        if (item.b() == 0) {
                            // The value read from configStore is parsed as an int and scaled by
                            // 1000, so a stored 3 gives 3000. A non-numeric value makes parseInt
                            // throw a NumberFormatException.
                            tDuration = Integer.valueOf(Integer.parseInt(String.valueOf(configStore.b(com.zhihu.matisse.internal.b.a_2.a, 3)))) * 1000;
                        } else {
                            // A video whose duration is zero or negative is dropped. Its freshly
                            // inflated view is released and never added, so the next item tries to
                            // create a player again.
                            tDuration = tPlayerView.getPlayTime(path);
                            if (tDuration <= 0) {
                                tPlayerView.releaseCore();
                                continue;
                            }
                        }
                        // counter is never reset here, so ids keep increasing across calls and
                        // each stored item gets a distinct one.
                        MediaBaseInfo mediaInfo = new MediaBaseInfo(path, tDuration, item.b(), counter++, cPath, -1, -1);
                        mediaInfos.add(mediaInfo);
                        // The view is added only after its media entry is stored. With one
                        // existing child, this raises the count to 2, which makes the size >= 2
                        // check after the loop pass.
                        videoDragView.addView(tPlayerView);
                        // A new project is created each time a player view is added, replacing
                        // projectBean, and the drag view is pointed at it.
                        projectBean = ProjectManager.createProject(VideoEditActivity.this);
                        String cacheStr = StorageDirs.getCachePath(this, projectBean.getMprojSerialNumber());
                        projectBean.setMprojCache(cacheStr);
                        dragView.setProjBean(projectBean);
                        Log.i("d7", String.format("path is " + path + "," + projectBean.getMprojSerialNumber() + "," + cacheStr));
                    } else {
                        tPlayerView.releaseCore();
                    }

                } else {
                    VPGLSurfaceView playerView = getPlayerView();
                    String cPath = AesCrypto.encrypt("CIPHER_KEY_PLACEHOLDER", path);
                    cPath = StorageDirs.getCachePath(this, cPath);
                    if ((cPath != null) && (cPath.length() > 0)) {
                        long tDuration = 0;
                        if (item.b() == 0) {
                            tDuration = Integer.valueOf(Integer.parseInt(String.valueOf(configStore.b(com.zhihu.matisse.internal.b.a_2.a, 3)))) * 1000;
                        } else {
                            tDuration = playerView.getPlayTime(path);
                            if (tDuration <= 0) {
                                playerView.releaseCore();
                                continue;
                            }
                        }
                        MediaBaseInfo mediaInfo = new MediaBaseInfo(path, tDuration, item.b(), counter++, cPath, -1, -1);
                        mediaInfos.add(mediaInfo);
                    }
                }
            }
        } // end of for
        // After the loop, the player receives the whole accumulated mediaInfos list, including
        // items from earlier calls. The video id and media type are set only when this call
        // inflated the player (counterCo >= 0).
        int size = videoDragView.getChildCount();
        if (size >= 2) {
            VPGLSurfaceView playerView = getPlayerView();
            playerView.setMediaPath(mediaInfos);
            if (counterCo >= 0) {
                playerView.setVideoId(counterCo);
                playerView.setmCurMediaType(newFileType);
            }
        }
    }

    /**
     * Disables play and pause clicks and drag-view touch. Every call should be matched by
     * unlockScreen. The null checks allow calls before the views are bound.
     */
    private void lockScreen() {
        if (playButton != null) {
            playButton.setClickable(false);
        }
        if (pauseButton != null) {
            pauseButton.setClickable(false);
        }
        if (dragView != null) {
            dragView.setBeCloseTouch(true);
            Log.i("d7", String.format("lockScreen is "));
        }
    }

    /**
     * Reverses lockScreen.
     */
    private void unlockScreen() {
        if (playButton != null) {
            playButton.setClickable(true);
        }
        if (pauseButton != null) {
            pauseButton.setClickable(true);
        }
        if (dragView != null) {
            dragView.setBeCloseTouch(false);
        }
    }

    private View filterViewOne;
    private View filterViewTwo;
    private View cropView;
    private View filmFilterView;
    private View blackWhiteFilterView;

    private boolean filterOneActive;
    private boolean filterTwoActive;
    private boolean filterThreeActive;
    private boolean filterFourActive;
    private boolean filterFiveActive;

    private boolean brightChecked;

    private boolean contrastActive;
    private boolean saturationActive, temperatureActive, hueActive;

    private HorizontalScrollView areaCutScrollView;
    private LinearLayout areaCutContainer;

    private HorizontalScrollView filterScrollView;
    private LinearLayout filterContainer;

    private HorizontalScrollView adjustScrollView;
    private LinearLayout adjustContainer;

    private HorizontalScrollView audioToolPanel;
    private LinearLayout effectContainer;

    private HorizontalScrollView effectMenuPanel;
    private LinearLayout mosaicContainer;

    private HorizontalScrollView mosaicPanel;
    private LinearLayout mosaicShapeContainer;

    private HorizontalScrollView innerTypePanel;
    private LinearLayout mosaicInnerContainer;

    private void initAreaCutTab() {
        areaCutScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewVideoAreaCutThird);
        areaCutContainer = (LinearLayout) findViewById(R.id.videoareacutthirdlinear);
        // The loop length comes from the icon array, but labels are read from resetConfirmLabels.
        // That array must be at least as long, or an ArrayIndexOutOfBoundsException is thrown.
        for (int idx = 0; idx < MenuConfig.adjustBasicUncheckedIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_area_cut_third, areaCutContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.imageAreaCutThird);
            TextView labelView = (TextView) entry.findViewById(R.id.textAreaCutThird);
            iconView.setImageResource(MenuConfig.adjustBasicUncheckedIcons[idx]);
            SpannableString spannableString = new SpannableString(MenuConfig.resetConfirmLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            areaCutContainer.addView(entry);
        }
        // INVISIBLE keeps the panel's layout space, unlike GONE. It is shown later without a
        // relayout.
        areaCutScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Entries 0 to 4 are kept in fields that the five filter toggles check before acting.
     * filterLabels must be at least as long as filterUncheckedIcons.
     */
    private void initFilterTab() {
        filterScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewFilterThird);
        filterContainer = (LinearLayout) findViewById(R.id.filterthirdlinear);
        for (int idx = 0; idx < MenuConfig.filterUncheckedIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_bottom_filter, filterContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.filterBottomView);
            TextView labelView = (TextView) entry.findViewById(R.id.textFilterBottomView);
            iconView.setImageResource(MenuConfig.filterUncheckedIcons[idx]);
            bindToolClick(entry, idx);
            SpannableString spannableString = new SpannableString(MenuConfig.filterLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            filterContainer.addView(entry);
            if (idx == 0) {
                filterViewOne = entry;
            } else if (idx == 1) {
                filterViewTwo = entry;
            } else if (idx == 2) {
                cropView = entry;
            } else if (idx == 3) {
                filmFilterView = entry;
            } else if (idx == 4) {
                blackWhiteFilterView = entry;
            }
        }
        filterScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Acts only when a clip (selectedIndex >= 0) or an effect item (effectIndex >= 0) is selected.
     * The clip takes precedence when both are set. Enabling clears the active tab first and then
     * applies filter id 0. Disabling sends -2 in place of a filter id.
     */
    private void toggleFilterOne() {
        if ((selectedIndex < 0) && (effectIndex < 0)) {
            return;
        }
        // filterViewOne is null when the filter tab has not been built or the icon array has no
        // entry 0. In that case the toggle is a no-op.
        if (filterViewOne == null) {
            return;
        }

        VPGLSurfaceView playerView = getPlayerView();
        if (null == playerView) {
            return;
        }
        if (!filterOneActive) {
            setActiveTab(-1);
            filterOneActive = true;
            setHumanFilter(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 0);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 0);

            }

        } else {
            filterOneActive = false;
            setHumanFilter(true);
            if (selectedIndex >= 0) {
                playerView.deleteFilterByIndex(selectedIndex, -2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, -2);

            }
        }
    }

    /**
     * Same pattern as toggleFilterOne, using filter id 1 and the scenery filter state.
     */
    private void toggleFilterTwo() {
        if ((selectedIndex < 0) && (effectIndex < 0)) {
            return;
        }
        if (filterViewTwo == null) {
            return;
        }

        VPGLSurfaceView playerView = getPlayerView();
        if (null == playerView) {
            return;
        }
        if (!filterTwoActive) {
            setActiveTab(-1);
            filterTwoActive = true;
            setSceneryFilter(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 1);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 1);

            }

        } else {
            filterTwoActive = false;
            setSceneryFilter(true);
            if (selectedIndex >= 0) {
                playerView.deleteFilterByIndex(selectedIndex, -2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, -2);

            }
        }
    }

    /**
     * Same pattern, using filter id 2. It is guarded by the third tab entry, stored in cropView.
     */
    private void toggleFilterThree() {
        if ((selectedIndex < 0) && (effectIndex < 0)) {
            return;
        }
        if (cropView == null) {
            return;
        }

        VPGLSurfaceView playerView = getPlayerView();
        if (null == playerView) {
            return;
        }
        if (!filterThreeActive) {
            setActiveTab(-1);
            filterThreeActive = true;
            setFoodFilter(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 2);

            }
        } else {
            filterThreeActive = false;
            setFoodFilter(true);
            if (selectedIndex >= 0) {
                playerView.deleteFilterByIndex(selectedIndex, -2);


            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, -2);

            }
        }
    }

    /**
     * Same pattern, using filter id 3.
     */
    private void toggleFilterFour() {
        if ((selectedIndex < 0) && (effectIndex < 0)) {
            return;
        }
        if (filmFilterView == null) {
            return;
        }

        VPGLSurfaceView playerView = getPlayerView();
        if (null == playerView) {
            return;
        }
        if (!filterFourActive) {
            setActiveTab(-1);
            filterFourActive = true;
            setFilmFilter(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 3);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 3);

            }

        } else {
            filterFourActive = false;
            setFilmFilter(true);
            if (selectedIndex >= 0) {
                playerView.deleteFilterByIndex(selectedIndex, -2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, -2);

            }
        }
    }

    /**
     * Same pattern, using filter id 4.
     */
    private void toggleFilterFive() {
        if ((selectedIndex < 0) && (effectIndex < 0)) {
            return;
        }
        if (blackWhiteFilterView == null) {
            return;
        }

        VPGLSurfaceView playerView = getPlayerView();
        if (null == playerView) {
            return;
        }
        if (!filterFiveActive) {
            setActiveTab(-1);
            filterFiveActive = true;
            setBlackWhiteFilter(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 4);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 4);

            }

        } else {
            filterFiveActive = false;
            setBlackWhiteFilter(true);
            if (selectedIndex >= 0) {
                playerView.deleteFilterByIndex(selectedIndex, -2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, -2);

            }
        }
    }

    private void initAdjustTab() {
        adjustScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewAdjustThird);
        adjustContainer = (LinearLayout) findViewById(R.id.adjustthirdlinear);
        for (int idx = 0; idx < MenuConfig.adjustIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_bottom_adjust, adjustContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.adjustBottomView);
            TextView labelView = (TextView) entry.findViewById(R.id.textAdjustBottomView);
            iconView.setImageResource(MenuConfig.adjustIcons[idx]);
            bindToolClick2(entry, idx);
            SpannableString spannableString = new SpannableString(MenuConfig.adjustLabels[idx]);
            // The adjust labels use a grey colour, unlike the other tabs. adjustLabels must be at
            // least as long as adjustIcons.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            adjustContainer.addView(entry);
        }
        adjustScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * When not checked, shows the selected clip's current brightness. When checked, resets the
     * view to the fixed value 50. Returns silently if there is no player.
     */
    private void applyBrightness() {
        if (!brightChecked) {
            VPGLSurfaceView playerView = getPlayerView();
            if (playerView == null) {
                return;
            } else {
                int currentBright = playerView.getBrightNessById(selectedIndex);
                setBrightView(currentBright, false);
                Log.i("d7", String.format("clickBrightView  "));
            }
        } else {
            setBrightView(50, true);
        }
    }

    /**
     * Same read-or-reset toggle as applyBrightness. The getter is only called when a player
     * exists.
     */
    private void applyContrast() {
        int value;
        boolean reset;
        if (!contrastActive) {
            VPGLSurfaceView playerView = getPlayerView();
            if (playerView == null) {
                return;
            }
            value = playerView.getContrastById(selectedIndex);
            reset = false;
        } else {
            value = 50;
            reset = true;
        }
        setContrast(value, reset);
    }

    /**
     * Same read-or-reset toggle, for saturation.
     */
    private void applySaturation() {
        int value;
        boolean reset;
        if (!saturationActive) {
            VPGLSurfaceView playerView = getPlayerView();
            if (playerView == null) {
                return;
            }
            value = playerView.getSaturationById(selectedIndex);
            reset = false;
        } else {
            value = 50;
            reset = true;
        }
        setSaturation(value, reset);
    }

    /**
     * Same read-or-reset toggle, for temperature.
     */
    private void applyTemperature() {
        int value;
        boolean reset;
        if (!temperatureActive) {
            VPGLSurfaceView playerView = getPlayerView();
            if (playerView == null) {
                return;
            }
            value = playerView.getTemperatureById(selectedIndex);
            reset = false;
        } else {
            value = 50;
            reset = true;
        }
        setTemperature(value, reset);
    }

    /**
     * Same read-or-reset toggle, for hue.
     */
    private void applyHue() {
        int value;
        boolean reset;
        if (!hueActive) {
            VPGLSurfaceView playerView = getPlayerView();
            if (playerView == null) {
                return;
            }
            value = playerView.getHueById(selectedIndex);
            reset = false;
        } else {
            value = 50;
            reset = true;
        }
        setHue(value, reset);
    }

    /**
     * Only entries 0 and 1 get click listeners, so any further entries cannot be clicked. Because
     * the listener fields are read here, they must be assigned before this runs or the entries
     * receive null listeners. mosaicLabels must be at least as long as mosaicIcons.
     */
    private void initEffectTab() {
        audioToolPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewEffectSecond);
        effectContainer = (LinearLayout) findViewById(R.id.effectsecondlinear);
        for (int idx = 0; idx < MenuConfig.mosaicIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_effect_second, effectContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.imageEffectSecond);
            TextView labelView = (TextView) entry.findViewById(R.id.textEffectSecond);
            iconView.setImageResource(MenuConfig.mosaicIcons[idx]);
            if (idx == 0) {
                entry.setOnClickListener(effectFirstClickListener);
            } else if (idx == 1) {
                entry.setOnClickListener(effectSecondClickListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            effectContainer.addView(entry);
        }
        audioToolPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Same listener rules as initEffectTab. mosaicShapeTypeLabels must be at least as long as
     * mosaicShapeTypeIcons.
     */
    private void initMosaicTab() {
        effectMenuPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMosaicSecond);
        mosaicContainer = (LinearLayout) findViewById(R.id.mosaicsecondlinear);
        for (int idx = 0; idx < MenuConfig.mosaicShapeTypeIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_mosaic_property_second, mosaicContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.imageMosaicPropertySecond);
            TextView labelView = (TextView) entry.findViewById(R.id.textMosaicPropertySecond);
            iconView.setImageResource(MenuConfig.mosaicShapeTypeIcons[idx]);
            if (idx == 0) {
                entry.setOnClickListener(mosaicPropertyFirstClickListener);
            } else if (idx == 1) {
                entry.setOnClickListener(mosaicPropertySecondClickListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicShapeTypeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicContainer.addView(entry);
        }
        effectMenuPanel.setVisibility(View.INVISIBLE);
    }

    private View mosaicShapeViewOne;
    private View mosaicShapeViewTwo;

    /**
     * Entries 0 and 1 are kept in fields so their state can be changed later. mosaicShapeLabels
     * must be at least as long as mosaicShapeUncheckedIcons.
     */
    private void initMosaicShapeTab() {
        mosaicPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMosaicShapeThird);
        mosaicShapeContainer = (LinearLayout) findViewById(R.id.mosaicshapethirdlinear);
        for (int idx = 0; idx < MenuConfig.mosaicShapeUncheckedIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_mosaic_shape_third, mosaicShapeContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.imageMosaicShapeThird);
            TextView labelView = (TextView) entry.findViewById(R.id.textMosaicShapeThird);
            iconView.setImageResource(MenuConfig.mosaicShapeUncheckedIcons[idx]);
            if (idx == 0) {
                mosaicShapeViewOne = entry;
                entry.setOnClickListener(mosaicShapeFirstClickListener);
            } else if (idx == 1) {
                mosaicShapeViewTwo = entry;
                entry.setOnClickListener(mosaicShapeSecondClickListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicShapeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicShapeContainer.addView(entry);
        }
        mosaicPanel.setVisibility(View.INVISIBLE);
    }

    private View innerLabelView;
    private View allCleanItem;

    /**
     * Entry 0 is kept in allCleanItem and entry 1 in innerLabelView. mosaicModeLabels must be at
     * least as long as mosaicModeUncheckedIcons.
     */
    private void initMosaicInnerTypeTab() {
        innerTypePanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMosaicInnerTypeThird);
        mosaicInnerContainer = (LinearLayout) findViewById(R.id.mosaicinnertypethirdlinear);
        for (int idx = 0; idx < MenuConfig.mosaicModeUncheckedIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_mosaic_inner_type_third, mosaicInnerContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.imageMosaicInnerTypeThird);
            TextView labelView = (TextView) entry.findViewById(R.id.textMosaicInnerTypeThird);
            iconView.setImageResource(MenuConfig.mosaicModeUncheckedIcons[idx]);
            if (idx == 0) {
                allCleanItem = entry;
                entry.setOnClickListener(mosaicInnerTypeFirstClickListener);
            } else if (idx == 1) {
                innerLabelView = entry;
                entry.setOnClickListener(mosaicInnerTypeSecondClickListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicModeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicInnerContainer.addView(entry);
        }
        innerTypePanel.setVisibility(View.INVISIBLE);
    }

}
