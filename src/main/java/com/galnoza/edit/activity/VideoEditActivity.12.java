package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.audiorecord.AudioRecordSession;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhihu.matisse.internal.util.g;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the editing timeline and player and reacts to the callbacks of both drag views. Only one
 * bottom panel is visible at a time: currentScrollView holds it, and previousScrollView is where
 * the back icon returns (mainToolPanel while a second-level panel is open, null on the main
 * panel). An edit id or index of -1 means that nothing of that kind is being edited.
 */
public class VideoEditActivity extends AppCompatActivity implements VideoDragView.DragViewCallback, DragView.MoveLayoutCallback {
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private g configStore;
    private static final String TAG_ = "d7";
    /**
     * Set only after refreshTimeline has run past its measurement check with a nonzero width and
     * height.
     */
    private boolean timelineLaidOut = false;
    /**
     * Timeline time covered by one thumbnail, in the same unit as clip durations. refreshTimeline
     * replaces zero or negative values with 2000.
     */
    private long timePerPic;
    private int timelineWidth = 0;
    Handler handler;
    private AudioRecordSession audioRecordSession;
    private RelativeLayout audioRecordLayout;
    private ImageView audioRecordIdleButton;
    private ImageView audioRecordPressButton;
    private int recordCounter;
    private TextView currentTimeText;
    DialogInterface.OnClickListener dialogClickListener;
    View.OnClickListener mainClickListener;
    View.OnClickListener menuClickListener;
    View.OnClickListener panelClickListener;
    View.OnClickListener itemClickListener;
    View.OnClickListener buttonClickListener;
    View.OnClickListener optionClickListener;
    View.OnClickListener actionClickListener;
    View.OnClickListener toolClickListener;
    private DragView dragView;
    private View overlayView;
    private ImageView backIcon;
    private ImageView cancelButton;

    private ImageView flipIcon;
    private HorizontalScrollView effectMenuPanel;
    private HorizontalScrollView mainToolPanel;
    private HorizontalScrollView filterScrollView;
    private HorizontalScrollView grainSecondScrollView;
    private HorizontalScrollView currentScrollView;
    private HorizontalScrollView previousScrollView;
    private int activeContainerId;
    private boolean focusPending;
    private List<MediaBaseInfo> mediaInfos = new ArrayList<>();
    private ImageView redoButton;
    public VPGLSurfaceView.LoadImageCallback loadImageCallback;
    private int grainEditId;
    private SignSeekBar volumeSeekBar;
    private SignSeekBar textAlphaSeekBar;
    private SignSeekBar audioEditSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private SignSeekBar hueSeekBar;
    private SignSeekBar opacitySeekBar;
    private int mosaicEditId;
    private VideoDragView videoDragView;
    private int effectIndex;
    private int selectedIndex;

    /**
     * Shows or hides the filter panel for one effect. A hide is ignored while selectedIndex is
     * set, when no effect is being edited, or when it names an effect other than the one open, so
     * a late hide from another item cannot close the current panel. Those early returns also leave
     * focusPending unchanged.
     */
    @Override
    public void onFocusChanged(boolean show, int effectIndex, int tab) {
        if (show) {
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            if (audioRecordLayout != null) {
                audioRecordLayout.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);
            cancelButton.setClickable(false);
            // Back returns to the main tool panel from here.
            previousScrollView = mainToolPanel;

            currentScrollView = filterScrollView;
            filterScrollView.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            dragView.setGuoduStatus(false);
            // selectedIndex is reset when any second-level panel opens, so hides from the other
            // handlers are not blocked by it.
            selectedIndex = -1;
            this.effectIndex = effectIndex;
            setActiveTab(tab);
            if (volumeSeekBar != null) {
                volumeSeekBar.setVisibility(View.INVISIBLE);
            }
            if (textAlphaSeekBar != null) {
                textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (audioEditSeekBar != null) {
                audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (contrastSeekBar != null) {
                contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (saturationSeekBar != null) {
                saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (temperatureSeekBar != null) {
                temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (hueSeekBar != null) {
                hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            // Each handler passes its own code here: 3 here, 4 from both mosaic handlers and 5
            // from the grain handler. The hide paths pass false with -1.
            setDeleteState(true, 3, this.effectIndex);
        } else {
            if (selectedIndex >= 0) {
                return;
            }
            if (this.effectIndex < 0) {
                return;
            }
            if (this.effectIndex != effectIndex) {
                return;
            }
            if (audioRecordLayout != null) {
                audioRecordLayout.setVisibility(View.INVISIBLE);
            }
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(false);
            cancelButton.setClickable(false);
            mainToolPanel.setVisibility(View.VISIBLE);
            currentScrollView = mainToolPanel;
            previousScrollView = null;
            this.effectIndex = -1;
            if (textAlphaSeekBar != null) {
                textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (audioEditSeekBar != null) {
                audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (contrastSeekBar != null) {
                contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (saturationSeekBar != null) {
                saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (temperatureSeekBar != null) {
                temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (hueSeekBar != null) {
                hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            setDeleteState(false, -1, -1);
        }
        this.focusPending = false;
    }

    /**
     * The selection circle shows only on the active container. Every other container gets false
     * whatever circleVisible is.
     */
    @Override
    public void onMoveEnd(boolean show,boolean circleVisible,int containerId) {
        if(videoDragView != null){
            boolean selected = false;
            if(containerId == activeContainerId){
                selected = circleVisible;
            }
            videoDragView.setItemSelected(show,selected, containerId);
        }
    }

    @Override
    public void onMlEndChanged(int id, long time) {
        if(dragView != null){
            dragView.setCurrentTime(id,time);
        }
    }

    /**
     * The overlay is toggled before the redo check, so it still changes when redoButton is null.
     */
    @Override
    public void onTouchModeChanged(boolean show) {
        if(show){
            if(overlayView != null){
                overlayView.setVisibility(View.VISIBLE);
            }
            if(redoButton == null){
                return;
            }
            redoButton.setVisibility(View.VISIBLE);
            return;
        }
        if(overlayView != null){
            overlayView.setVisibility(View.INVISIBLE);
        }
        if(redoButton == null){
            return;
        }
        redoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Inside this method selectedIndex is the parameter, and the field is reached only through
     * this. The field is reset to -1, and the parameter becomes the mosaic edit id.
     */
    @Override
    public void onMosaicSelectionChanged(boolean show, int selectedIndex) {
        if(show){
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            if (audioRecordLayout != null) {
                audioRecordLayout.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);
            cancelButton.setClickable(false);
            previousScrollView = mainToolPanel;

            currentScrollView = effectMenuPanel;
            effectMenuPanel.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            this.selectedIndex = -1;
            this.mosaicEditId = selectedIndex;
            dragView.setGuoduStatus(false);
            dragView.deselectTrack(selectedIndex);
            resetSignSeekBars();
            setDeleteState(true, 4, selectedIndex);
            return;
        }
        // Unlike the other hide paths, this one does not compare the id, so any hide closes an
        // open mosaic panel.
        if(this.selectedIndex>=0){
            return;
        }
        if(this.mosaicEditId < 0){
            return;
        }
        if(audioRecordLayout != null){
            audioRecordLayout.setVisibility(View.INVISIBLE);
        }
        if(currentScrollView != null){
            currentScrollView.setVisibility(View.INVISIBLE);
        }
        this.backIcon.setVisibility(View.INVISIBLE);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.backIcon.setClickable(false);
        this.cancelButton.setClickable(false);
        this.mainToolPanel.setVisibility(View.VISIBLE);
        this.currentScrollView = this.mainToolPanel;
        this.previousScrollView = null;
        this.mosaicEditId = -1;
        if(dragView != null){
            dragView.setTrackItemsVisible();
        }
        setDeleteState(false, -1, selectedIndex);
    }

    /**
     * The value is forwarded to the player only while videoDragView exists. Nothing happens when
     * there is no player view.
     */
    @Override
    public void onFlingEnd(boolean show, int index, int value) {
        if(videoDragView != null){
            VPGLSurfaceView pgSurfaceView = getPlayerView();
            if(pgSurfaceView == null){
                return;
            }
            pgSurfaceView.setGrainFromMl(show,index,value);
        }
    }

    /**
     * Opens the second-level grain panel for grainId and selects the grain type currently stored
     * for that container. A hide applies only to the grain being edited.
     */
    @Override
    public void onDropStateChanged(boolean show, boolean circleVisible, int grainId) {
        if(show){
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            if (audioRecordLayout != null) {
                audioRecordLayout.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);
            cancelButton.setClickable(false);
            previousScrollView = mainToolPanel;

            currentScrollView = grainSecondScrollView;
            grainSecondScrollView.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            dragView.setGuoduStatus(false);
            selectedIndex = -1;
            this.grainEditId = grainId;
            updateGrainTypeSelection(dragView.getContainerValue(this.grainEditId));
            if (volumeSeekBar != null) {
                volumeSeekBar.setVisibility(View.INVISIBLE);
            }
            if (textAlphaSeekBar != null) {
                textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (audioEditSeekBar != null) {
                audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (contrastSeekBar != null) {
                contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (saturationSeekBar != null) {
                saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (temperatureSeekBar != null) {
                temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (hueSeekBar != null) {
                hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            setDeleteState(true, 5, this.grainEditId);
            return;
        }
        if(this.selectedIndex>=0){
            return;
        }
        if(this.grainEditId<0){
            return;
        }
        if(this.grainEditId != grainId){
            return;
        }
        if(audioRecordLayout != null){
            audioRecordLayout.setVisibility(View.INVISIBLE);
        }
        if(currentScrollView != null){
            currentScrollView.setVisibility(View.INVISIBLE);
        }
        this.backIcon.setVisibility(View.INVISIBLE);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.backIcon.setClickable(false);
        this.cancelButton.setClickable(false);
        this.mainToolPanel.setVisibility(View.VISIBLE);
        this.currentScrollView = this.mainToolPanel;
        this.previousScrollView = null;
        this.grainEditId = -1;
        if (volumeSeekBar != null) {
            volumeSeekBar.setVisibility(View.INVISIBLE);
        }
        if (textAlphaSeekBar != null) {
            textAlphaSeekBar.setVisibility(View.INVISIBLE);
        }
        if (audioEditSeekBar != null) {
            audioEditSeekBar.setVisibility(View.INVISIBLE);
        }
        if (contrastSeekBar != null) {
            contrastSeekBar.setVisibility(View.INVISIBLE);
        }
        if (saturationSeekBar != null) {
            saturationSeekBar.setVisibility(View.INVISIBLE);
        }
        if (temperatureSeekBar != null) {
            temperatureSeekBar.setVisibility(View.INVISIBLE);
        }
        if (hueSeekBar != null) {
            hueSeekBar.setVisibility(View.INVISIBLE);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setVisibility(View.INVISIBLE);
        }
        setDeleteState(false, -1, -1);
    }

    /**
     * Pauses every handler whose id matches, not only the first one.
     */
    @Override
    public void onTrackChanged(int audioId) {
        if(this.audioHandlers != null){
            for (AudioPlayerHandler playerHandler : this.audioHandlers) {
                if(playerHandler.getAudioId() == audioId){
                    playerHandler.pause();
                }
            }
        }
    }

    /**
     * Opens or closes the mosaic panel and mirrors the state into onDragStateChanged. On show,
     * circleVisible is passed for both flags. On hide the second flag is false. On hide the field
     * is reset before that call, but the call uses the mosaicId parameter, which was already
     * checked to equal it.
     */
    @Override
    public void onDropTargetChanged(boolean show, boolean circleVisible, int mosaicId) {
        Log.i("d7",String.format("showMosaicEditSecond  " + show + "," + mosaicId));
        if (show) {
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            if (audioRecordLayout != null) {
                audioRecordLayout.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);
            cancelButton.setClickable(false);
            previousScrollView = mainToolPanel;

            currentScrollView = effectMenuPanel;
            effectMenuPanel.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            dragView.setGuoduStatus(false);
            this.selectedIndex = -1;
            this.mosaicEditId = mosaicId;
            this.onDragStateChanged(circleVisible, circleVisible, mosaicId, dragView.getTrackDuration(mosaicId), dragView.getContainerDur(mosaicId));
            if (volumeSeekBar != null) {
                volumeSeekBar.setVisibility(View.INVISIBLE);
            }
            if (textAlphaSeekBar != null) {
                textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (audioEditSeekBar != null) {
                audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (contrastSeekBar != null) {
                contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (saturationSeekBar != null) {
                saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (temperatureSeekBar != null) {
                temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (hueSeekBar != null) {
                hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (opacitySeekBar != null) {
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            setDeleteState(true, 4, this.mosaicEditId);
            return;
        }
        if(this.selectedIndex>=0){
            return;
        }
        if(this.mosaicEditId<0){
            return;
        }
        if(this.mosaicEditId != mosaicId){
            return;
        }
        if(audioRecordLayout != null){
            audioRecordLayout.setVisibility(View.INVISIBLE);
        }
        if(currentScrollView != null){
            currentScrollView.setVisibility(View.INVISIBLE);
        }
        this.backIcon.setVisibility(View.INVISIBLE);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.backIcon.setClickable(false);
        this.cancelButton.setClickable(false);
        this.mainToolPanel.setVisibility(View.VISIBLE);
        this.currentScrollView = this.mainToolPanel;
        this.previousScrollView = null;
        this.mosaicEditId = -1;
        this.onDragStateChanged(circleVisible, false, mosaicId, dragView.getTrackDuration(mosaicId), dragView.getContainerDur(mosaicId));
        if (volumeSeekBar != null) {
            volumeSeekBar.setVisibility(View.INVISIBLE);
        }
        if (textAlphaSeekBar != null) {
            textAlphaSeekBar.setVisibility(View.INVISIBLE);
        }
        if (audioEditSeekBar != null) {
            audioEditSeekBar.setVisibility(View.INVISIBLE);
        }
        if (contrastSeekBar != null) {
            contrastSeekBar.setVisibility(View.INVISIBLE);
        }
        if (saturationSeekBar != null) {
            saturationSeekBar.setVisibility(View.INVISIBLE);
        }
        if (temperatureSeekBar != null) {
            temperatureSeekBar.setVisibility(View.INVISIBLE);
        }
        if (hueSeekBar != null) {
            hueSeekBar.setVisibility(View.INVISIBLE);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setVisibility(View.INVISIBLE);
        }
        setDeleteState(false, -1, -1);
    }

    @Override
    public void onMlSelected(int id) {
        removeAudio(id);
    }

    @Override
    public void onTopMlSelected(int id) {
        VPGLSurfaceView pgSurfaceView = getPlayerView();
        if(pgSurfaceView != null){
            pgSurfaceView.setFilterFromMl(id);
        }
    }

    /**
     * Returns a new snapshot of the player's per-id settings, or null when there is no player
     * view.
     */
    @Override
    public BaseMlVal getBaseMlVal(int id) {
        VPGLSurfaceView pgSurfaceView = getPlayerView();
        if(pgSurfaceView != null){
            BaseMlVal tmpVal = new BaseMlVal();
            tmpVal.setBeLRMirror(pgSurfaceView.getlrex(id));
            tmpVal.setBeUDMirro(pgSurfaceView.getudex(id));
            tmpVal.setmRotateDegree(pgSurfaceView.getRotateEx(id));
            tmpVal.setMwhAdjustType(pgSurfaceView.getwhAdjustEx(id));
            tmpVal.setmFilterType(pgSurfaceView.getFilterType(id));
            tmpVal.setmBrightNess(pgSurfaceView.getBrightNessById(id));
            tmpVal.setmSaturationNess(pgSurfaceView.getSaturationById(id));
            tmpVal.setmContrastNess(pgSurfaceView.getContrastById(id));
            tmpVal.setmTemperatureNess(pgSurfaceView.getTemperatureById(id));
            tmpVal.setmHue(pgSurfaceView.getHueById(id));
            tmpVal.setmVolumeNess(pgSurfaceView.getmVolume(id));
            return tmpVal;
        }
        return null;
    }

    /**
     * Width and height are the player's layout params, not its measured size. They are pixel
     * values only when the layout sets them explicitly.
     */
    @Override
    public TextContentAttri getTextAttri(int id) {
        VPGLSurfaceView pgSurfaceView = getPlayerView();
        if(videoDragView != null && pgSurfaceView != null){
            ViewGroup.LayoutParams layoutParams = pgSurfaceView.getLayoutParams();
            return videoDragView.getTextAttri(id,layoutParams.width,layoutParams.height);
        }
        return null;
    }

    @Override
    public MosaicContentAttri getMosaicAttri(int id) {
        VPGLSurfaceView pgSurfaceView = getPlayerView();
        if(videoDragView != null && pgSurfaceView != null){
            ViewGroup.LayoutParams layoutParams = pgSurfaceView.getLayoutParams();
            return videoDragView.getMosaicAttri(id, layoutParams.width, layoutParams.height);
        }
        return null;
    }

    @Override
    public long getMlTime(int id) {
        return getAudioDuration(id);
    }

    /**
     * Returns false when there is no dragView.
     */
    @Override
    public boolean isSelectable(int id) {
        if(dragView != null){
            return dragView.isSpanningCenter(id);
        }
        return false;
    }

    /**
     * Posts message 20 with the id to handler, so the update runs on that handler's thread.
     * handler must already be assigned when this callback first fires.
     */
    @Override
    public void onItemUpdated(int id) {
        Message message = new Message();
        message.what = 20;
        message.arg1 = id;
        handler.sendMessage(message);
    }

    /**
     * Everything runs on the UI thread. If no path is created, or if startRecord returns a
     * negative value, it returns before any view changes.
     */
    void startRecordAudio() {
        VideoEditActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG_,String.format("startRecordAudio is "));
                recordCounter = 0;
                String audioPath = StorageDirs.createVideoPath(VideoEditActivity.this,"double7");
                if(audioPath != null){
                    if(audioRecordSession.startRecord(audioPath) < 0){
                        return;
                    }
                    audioRecordIdleButton.setVisibility(View.INVISIBLE);
                    audioRecordIdleButton.setClickable(false);
                    if(backIcon != null){
                        backIcon.setVisibility(View.INVISIBLE);
                    }
                    if(cancelButton != null){
                        cancelButton.setVisibility(View.INVISIBLE);
                    }
                    // Waits 360 ms after recording starts and before the screen is locked and the
                    // press button appears. No redraw happens during this wait.
                    try {
                        Thread.sleep(360);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lockScreen();
                    audioRecordPressButton.setVisibility(View.VISIBLE);
                    audioRecordPressButton.setClickable(true);
                    // The recorded file's path is added as a clip before the containers are
                    // toggled and playback starts.
                    addImageClip(audioPath);
                    dragView.toggleAllContainers();
                    startPlayback(true);
                }
            }
        });
    }

    /**
     * Playback and audio are paused before volumes are restored, and recording stops only after
     * that. The idle button returns and the screen unlocks last.
     */
    void stopRecordAudio() {
        VideoEditActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG_,String.format("stopRecordAudio is "));
                        pausePlayback();
                        forcePauseAudio();
                        VPGLSurfaceView pgSurfaceView = getPlayerView();
                        if(pgSurfaceView != null){
                            pgSurfaceView.resumeVolume();
                        }
                        for(AudioPlayerHandler playerHandler:audioHandlers){
                            playerHandler.resumeVolume();
                        }
                        audioRecordSession.stopRecord();
                        audioRecordPressButton.setVisibility(View.INVISIBLE);
                        audioRecordPressButton.setClickable(false);
                        audioRecordIdleButton.setVisibility(View.VISIBLE);
                        audioRecordIdleButton.setClickable(true);
                        unlockScreen();
                    }
                }
        );
    }

    /**
     * Lays out queued media as timeline clips. It does nothing until dragView has a nonzero
     * measured size, so mediaInfos stays queued until a later call. Sizes come from the timeline
     * height h and width w. With h=120 and w=1080: leftInvl=20 (clip height), buttomInvl=60,
     * rightInvl=540 (clips start at mid-width), offsetInvl=60-10=50 (clip top).
     */
    public void refreshTimeline() {
        if(dragView == null){
            return;
        }
        int tlHeight = dragView.getMeasuredHeight();
        int tlWidth = dragView.getMeasuredWidth();
        if(tlWidth <= 0 || tlHeight <= 0){
            return;
        }
        int leftInvl = tlHeight / 6;
        int buttomInvl = tlHeight/2;
        int rightInvl = tlWidth /2;
        int offsetInvl = buttomInvl-leftInvl/2;
        timePerPic = dragView.getCurTimePerPic();
        // Falls back to 2000 so that the divisions by timePerPic below never divide by zero.
        if(timePerPic <= 0){
            timePerPic = 2000;
        }
        // The stored value must be a decimal integer string, or parseInt throws
        // NumberFormatException. Negative values are clamped to 0 below.
        Integer dragPadding = Integer.parseInt(String.valueOf(configStore.b(com.zhihu.matisse.internal.b.a_2.b, Integer.valueOf(0))));
        if(dragPadding <= 0){
            dragPadding = 0;
        }
        if(mediaInfos.size() > 0){
            boolean colorFirst = true;
            for(MediaBaseInfo mediaBaseInfo:mediaInfos){
                long duration = mediaBaseInfo.getDur();
                // Thumbnail count for the clip. For example, 5000/2000 gives 2, plus 1 gives 3.
                // The clamp below only matters for a negative duration.
                int cCount = (int) (duration/timePerPic) + 1;
                if(cCount < 1){
                    cCount = 1;
                }
                // This is the width in thumbnail units, not pixels. The pixel width is this times
                // leftInvl. For example, 5000/2000 = 2.5, and 2.5 * 20 = 50 px.
                float pixPertime = duration * 1.0f/timePerPic;
                Log.i(TAG_,String.format("path and cache ="+duration+","+cCount+","+mediaBaseInfo.getType()));
                // Only the first clip of this batch gets colorFirst=true.
                dragView.addTrackClip(rightInvl,offsetInvl,rightInvl + (int)(pixPertime*leftInvl),offsetInvl + leftInvl,
                        false,mediaBaseInfo.getVideoid(),cCount,mediaBaseInfo.getType(),colorFirst,duration,dragPadding);
                if(mediaBaseInfo.getType() == 1){
                    // Type 1 clips get a native instance that generates a picture every
                    // timePerPic. The instance handle is passed to dragView along with the cache
                    // path.
                    int cacheP = DSMediaNativeHandler.createGenPicInstance();
                    DSMediaNativeHandler.startGenVideoPicSeq(cacheP,mediaBaseInfo.getPath(),mediaBaseInfo.getCachePath(),mediaBaseInfo.getVideoid(),
                            0,0f,0f,0,0,(int) timePerPic,-1.0f);
                    dragView.updateClipPath(mediaBaseInfo.getVideoid(),cacheP,mediaBaseInfo.getCachePath(),mediaBaseInfo.getType(),mediaBaseInfo.getPath());
                }else if(mediaBaseInfo.getType() == 0){
                    dragView.updateClipPath(mediaBaseInfo.getVideoid(),0,null,mediaBaseInfo.getType(),mediaBaseInfo.getPath());
                    dragView.sendPicturePath(mediaBaseInfo.getVideoid(),mediaBaseInfo.getPath());
                    // Type 0 clips use whole seconds times 20 as their frame count. For example,
                    // 2500 gives 2 * 20 = 40, because the fraction is dropped before multiplying.
                    dragView.frameCountGot(mediaBaseInfo.getVideoid(),(int)(duration/1000)*20);
                }
                // Called after every added clip, so the overlay and the time text stay above the
                // new views.
                overlayView.bringToFront();
                currentTimeText.bringToFront();
                colorFirst = false;
            }
            // Cleared after adding so that a later refresh does not add the same media again. The
            // project is saved only when something was added.
            mediaInfos.clear();
            onClipsAdded();
            dragView.saveProject();
        }
        dragView.updateCurML();
        if(!dragView.isDragEnabled()){
            // When dragging is disabled, an extra clip is appended that starts half a clip-height
            // left of mid-width.
            dragView.appendClip(rightInvl-leftInvl/2,offsetInvl,offsetInvl+leftInvl);
        }
        timelineWidth = tlWidth;
        timelineLaidOut = true;
        dragView.selectFirstML();
        dragView.bringOverlaysToFront();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String selectPath;
        Boolean selectAsset;
        long selectDur;
        // Request 23 delivers a media selection as parallel path and struct lists.
        if(requestCode == 23){
            if(intent != null){
                addMediaItems(intent.getStringArrayListExtra("extra_result_selection_path"),
                        intent.getParcelableArrayListExtra("extra_result_selection_struct"));
                // The extras are removed after use, so a later read of this same Intent finds no
                // selection.
                intent.removeExtra("extra_result_selection_path");
                intent.removeExtra("extra_result_selection_struct");
            }
        }
        // Request 26 delivers one audio pick. If the extras are missing, selectAsset defaults to
        // false and selectDur to 0.
        if(requestCode == 26){
            if(intent != null){
                selectPath = intent.getStringExtra("selectPath");
                selectAsset = intent.getBooleanExtra("selectAsset",false);
                selectDur = intent.getLongExtra("selectDur", 0);
                Log.i(TAG_,String.format("onActivityResult1111   is "+ selectPath+","+
                        selectAsset+","+selectDur));
                addAudioClip(selectPath,selectAsset,selectDur);
                intent.removeExtra("selectPath");
                intent.removeExtra("selectAsset");
                intent.removeExtra("selectDur");
            }
        }
    }

}
