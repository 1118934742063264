package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fenveria.audiorecord.AudioRecordSession;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.fingerth.supdialogutils.a_2;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoEditActivity extends AppCompatActivity implements
        DragView.MoveLayoutCallback,
        VideoDragView.DragViewCallback {

    private static final String LOG_TAG = "d7";

    private SignSeekBar transparentSeekBar;
    private SignSeekBar highlightSeekBar;
    private HorizontalScrollView mainMenuPanel;
    private HorizontalScrollView canvasMenuPanel;
    private HorizontalScrollView videoMenuPanel;
    private HorizontalScrollView audioMenuPanel;
    private HorizontalScrollView effectMenuPanel;
    private HorizontalScrollView mosaicMenuPanel;
    private HorizontalScrollView mosaicShapePanel;
    private HorizontalScrollView mosaicInnerPanel;
    private VideoDragView videoDragView;
    private SignSeekBar volumeSeekBar;
    private SignSeekBar videoVolumeSeekBar;
    private SignSeekBar brightSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private ImageView cancelButton;
    private HorizontalScrollView stickerMenuPanel;
    private HorizontalScrollView textMenuPanel;
    private HorizontalScrollView textFontPanel;
    private HorizontalScrollView textColorPanel;
    private HorizontalScrollView canvasRatioPanel;
    private HorizontalScrollView canvasBackgroundPanel;
    private HorizontalScrollView videoToolPanel;
    private HorizontalScrollView adjustPanel;
    private HorizontalScrollView effectPanel;
    private HorizontalScrollView filterPanel;
    private RelativeLayout recordLayout;
    private LinearLayout recordWaveLayout;
    private LinearLayout recordTimeLayout;
    private ImageView backIcon;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private DragView dragView = null;
    private ImageView flipIcon = null;
    private HorizontalScrollView currentPanel = null;
    private HorizontalScrollView previousPanel = null;

    // handler message codes
    private final int msgStartPlay;
    private final int msgStopPlay;
    private final int msgSeekTo;
    private final int msgUpdateTime;
    private final int msgUpdateProgress;
    private final int msgVideoCopy;
    private final int msgVideoSize;
    private final int msgRefresh;
    private final int msgPause;
    private final int msgSaveProject;
    private final int msgVideoSplit;
    private final int msgShowFilters;
    private final int msgMosaicGen;
    private final int msgGrainGen;
    private final int msgAudioCut;
    private final int msgAudioCopy;
    private final int msgStartRecord;
    private final int msgStopRecord;
    private final int msgEditCut;
    private final int msgLoadEffects;

    private long backPressInterval;
    private AudioRecordSession audioRecordSession;
    private final int maxRecordCount;
    private int recordCount;
    private boolean firstResume;
    private VPGLSurfaceView.PlayPreparedCallback playPreparedCallback;
    private VPGLSurfaceView.PlayCompletionCallback playCompletionCallback;
    public VPGLSurfaceView.LoadImageCallback loadImageCallback;
    Handler handler;
    private TTAdNative adNative;
    private boolean adLoaded;
    DialogInterface.OnClickListener exitDialogListener;
    private int clipCounter;
    private int canvasWidth;
    private int canvasHeight;
    private int canvasRatioType;
    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;
    private ProjectBean projectBean;
    private boolean projectChanged;
    private Lock editLock;
    private int selectedItemIndex;
    private int selectedBIndex;
    private int selectedMlIndex;
    View.OnClickListener deleteListener;
    private boolean videoSelected;
    private int selectedVideoIndex;
    private int selectedAudioId;
    private boolean audioVolumeShown;
    private int selectedTextIndex;
    private boolean textAlphaShown;
    private int effectIndex;
    private boolean effectSelected;
    private int selectedGrainIndex;
    private int selectedMosaicIndex;
    View.OnClickListener mainMenuBackListener;
    View.OnClickListener subMenuBackListener;
    View.OnClickListener canvasMenuListener;
    View.OnClickListener audioMenuListener;
    View.OnClickListener stickerMenuListener;
    View.OnClickListener effectMenuListener;
    View.OnClickListener adjustMenuListener;
    View.OnClickListener filterMenuListener;
    View.OnClickListener canvasRatioListener;
    View.OnClickListener canvasBackgroundListener;
    View.OnClickListener videoSplitListener;
    View.OnClickListener videoCopyListener;
    View.OnClickListener videoToolListener;
    View.OnClickListener videoAdjustListener;
    View.OnClickListener videoFilterListener;
    View.OnClickListener videoEffectListener;
    private boolean videoVolumeShown;
    View.OnClickListener videoVolumeListener;
    View.OnClickListener addAudioListener;
    View.OnClickListener audioRecordListener;
    View.OnClickListener editCutListener;
    View.OnClickListener grainGenListener;
    View.OnClickListener mosaicGenListener;
    View.OnClickListener mosaicShapeListener;
    View.OnClickListener mosaicInnerListener;
    View.OnClickListener mosaicSquareListener;
    View.OnClickListener mosaicCircleListener;
    View.OnClickListener grainFirstTypeListener;
    View.OnClickListener grainSecondTypeListener;
    View.OnClickListener innerFirstTypeListener;
    View.OnClickListener innerSecondTypeListener;
    private View activeTabView;
    private ImageView firstRatioIcon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private ImageView lastRatioIcon;
    private int backgroundBorderOffset;
    private List<View> backgroundViews;
    private int backgroundViewCount;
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
    private View brightPanel;
    private View filterItemView2;
    private View fadeIconView;
    private View fadeLabelView;
    private View filterItemView5;
    private boolean brightChecked;
    private boolean contrastActive;
    private boolean saturationChecked;
    private boolean temperatureChecked;
    private boolean highlightChecked;
    private View mosaicShapeViewTwo;
    private View mosaicShapeViewOne;
    private View allCleanItem;
    private View innerLabelView;
    private View effectView;
    private View effectLabelView;
    private View mosaicView;
    private View mosaicLabelView;
    private View filterView;
    private View filterLabelView;
    private View fontItemThird;
    private View fontFourthView;
    private View audioLabelView;
    List<View> colorItemViews;
    View.OnClickListener audioMuteListener;
    View.OnClickListener audioCutListener;
    View.OnClickListener audioCopyListener;
    View.OnClickListener audioRecordIdleClickListener;
    View.OnClickListener audioRecordPressClickListener;
    View.OnClickListener textFontListener;
    View.OnClickListener textColorListener;
    View.OnClickListener textAlphaListener;
    public DSNativeLibrary.LoadImageCallback nativeLoadImageCallback;

    public VideoEditActivity() {
        msgStartPlay = 4;
        msgStopPlay = 5;
        msgSeekTo = 6;
        msgUpdateTime = 7;
        msgUpdateProgress = 8;
        msgVideoCopy = 9;
        msgVideoSize = 10;
        msgRefresh = 11;
        msgPause = 12;
        msgSaveProject = 13;
        msgVideoSplit = 101;
        msgShowFilters = 102;
        msgMosaicGen = 103;
        msgGrainGen = 104;
        msgAudioCut = 14;
        msgAudioCopy = 15;
        msgStartRecord = 16;
        msgStopRecord = 17;
        msgEditCut = 18;
        msgLoadEffects = 19;
        backPressInterval = 2000L;
        audioRecordSession = AudioRecordSession.getInstance();
        maxRecordCount = 20;
        recordCount = 0;
        firstResume = true;
        playPreparedCallback = new VPGLSurfaceView.PlayPreparedCallback() {
            @Override
            public void playPrepared(VPGLSurfaceView view, int width, int height, int bIdx) {
                sendSizeMessage(width, height, bIdx);
                pausePlayback(bIdx);
            }

            @Override
            public void renderPrepareOk(VPGLSurfaceView view, int width, int height) {
                view.setVisibility(View.VISIBLE);
            }
        };
        playCompletionCallback = new VPGLSurfaceView.PlayCompletionCallback() {
            @Override
            public void playComplete(IMediaPlayer player) {
                if (player != null) {
                    Log.i(LOG_TAG, String.format("playComplete is " + player.getVideoId()));
                }
                onPlaybackEnded();
            }

            @Override
            public boolean playFailed(IMediaPlayer player, int what, int extra) {
                if (player != null) {
                    Log.i(LOG_TAG, String.format("playFailed is " + player.getVideoId() + "," + what));
                }
                onPlaybackEnded();
                return false;
            }
        };
        loadImageCallback = new VPGLSurfaceView.LoadImageCallback() {
            @Override
            public Bitmap loadAssertImage(String path) {
                Log.i(LOG_TAG, "Loading file: " + path);
                AssetManager assets = getAssets();
                InputStream stream;
                try {
                    stream = assets.open(path);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Can not open file " + path);
                    return null;
                }
                return BitmapFactory.decodeStream(stream);
            }

            @Override
            public Bitmap loadImage(String path) {
                if (path != null && !"".equals(path)) {
                    return BitmapFactory.decodeFile(path);
                }
                return null;
            }
        };
        handler = null;
        adNative = null;
        adLoaded = false;
        exitDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        return;
                }
            }
        };
        clipCounter = 10000;
        canvasWidth = 0;
        canvasHeight = 0;
        canvasRatioType = 0;
        backColorRed = -1.0f;
        backColorGreen = -1.0f;
        backColorBlue = -1.0f;
        projectBean = null;
        projectChanged = false;
        editLock = new ReentrantLock();
        selectedItemIndex = -1;
        selectedBIndex = -1;
        selectedMlIndex = -1;
        deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBIndex >= 0 && selectedMlIndex >= 0) {
                    // removing the last clip of the first track removes the whole project
                    if (selectedMlIndex == 0 && dragView.getBaseMlNum() <= 1) {
                        a_2.a(VideoEditActivity.this, false,
                                a_2.b.Tip,
                                "\u786e\u8ba4\u5220\u9664\u5f53\u524d\u9879\u76ee\uff1f", "",
                                new a_2.a_3() {
                            @Override
                            public void a(boolean cancel, boolean ok) {
                                if (cancel) {
                                    return;
                                }
                                if (ok) {
                                    ProjectManager.deleteProject(projectBean.getMprojSerialNumber());
                                    dragView.deletePartView(selectedMlIndex, selectedBIndex);
                                    dragView.refreshViews();
                                }
                            }
                        });
                        return;
                    }
                    dragView.deletePartView(selectedMlIndex, selectedBIndex);
                    dragView.refreshViews();
                }
            }
        };
        videoSelected = false;
        selectedVideoIndex = -1;
        selectedAudioId = -1;
        audioVolumeShown = false;
        selectedTextIndex = -1;
        textAlphaShown = false;
        effectIndex = -1;
        effectSelected = false;
        selectedGrainIndex = -1;
        selectedMosaicIndex = -1;
        mainMenuBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPanel.setVisibility(View.INVISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(false);
                mainMenuPanel.setVisibility(View.VISIBLE);
                currentPanel = mainMenuPanel;
                previousPanel = null;
                if (dragView != null) {
                    dragView.clearClipSelection();
                    dragView.clearAudioSelection();
                    dragView.clearEffectSelection();
                    dragView.clearTextSelection();
                }
                if (volumeSeekBar != null) {
                    volumeSeekBar.setVisibility(View.INVISIBLE);
                }
                if (videoVolumeSeekBar != null) {
                    videoVolumeSeekBar.setVisibility(View.INVISIBLE);
                }
                if (brightSeekBar != null) {
                    brightSeekBar.setVisibility(View.INVISIBLE);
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
                if (transparentSeekBar != null) {
                    transparentSeekBar.setVisibility(View.INVISIBLE);
                }
                if (highlightSeekBar != null) {
                    highlightSeekBar.setVisibility(View.INVISIBLE);
                }
                if (recordLayout != null) {
                    recordLayout.setVisibility(View.INVISIBLE);
                }
                if (videoDragView != null) {
                    videoDragView.clearSelection();
                }
                selectedTextIndex = -1;
                selectedAudioId = -1;
                selectedVideoIndex = -1;
                setBrightView(50, true);
                setContrast(50, true);
                setSaturation(50, true);
                setTemperature(50, true);
                dragView.setCanGopSeek(false);
                dragView.setGuoduStatus(false);
                setDeleteState(false, -1, -1);
            }
        };
        subMenuBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousPanel.setVisibility(View.VISIBLE);
                currentPanel = previousPanel;
                previousPanel = mainMenuPanel;
                if (recordLayout != null) {
                    recordLayout.setVisibility(View.INVISIBLE);
                }
                if (volumeSeekBar != null) {
                    volumeSeekBar.setVisibility(View.INVISIBLE);
                }
                if (videoVolumeSeekBar != null) {
                    videoVolumeSeekBar.setVisibility(View.INVISIBLE);
                }
                setBrightView(50, true);
                setContrast(50, true);
                setSaturation(50, true);
                setTemperature(50, true);
            }
        };
        canvasMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainMenuPanel.setVisibility(View.INVISIBLE);
                canvasMenuPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                previousPanel = mainMenuPanel;
                currentPanel = canvasMenuPanel;
            }
        };
        audioMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainMenuPanel.setVisibility(View.INVISIBLE);
                audioMenuPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                previousPanel = mainMenuPanel;
                currentPanel = audioMenuPanel;
            }
        };
        stickerMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainMenuPanel.setVisibility(View.INVISIBLE);
                stickerMenuPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                previousPanel = mainMenuPanel;
                currentPanel = stickerMenuPanel;
            }
        };
        effectMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                mainMenuPanel.setVisibility(View.INVISIBLE);
                effectMenuPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousPanel = mainMenuPanel;
                currentPanel = effectMenuPanel;
                clearVideoSelection();
                selectedVideoIndex = -1;
            }
        };
        adjustMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                mainMenuPanel.setVisibility(View.INVISIBLE);
                adjustPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousPanel = mainMenuPanel;
                currentPanel = adjustPanel;
                clearVideoSelection();
                selectedVideoIndex = -1;
            }
        };
        filterMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                filterPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousPanel = mainMenuPanel;
                currentPanel = filterPanel;
                Message message = new Message();
                message.what = 102;
                handler.sendMessage(message);
            }
        };
        canvasRatioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPanel.setVisibility(View.INVISIBLE);
                canvasRatioPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = canvasMenuPanel;
                currentPanel = canvasRatioPanel;
            }
        };
        canvasBackgroundListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                canvasBackgroundPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = canvasMenuPanel;
                currentPanel = canvasBackgroundPanel;
                highlightBackgroundItem(backgroundViewCount);
            }
        };
        videoSplitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 101;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoCopyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 9;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoToolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                videoToolPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = videoMenuPanel;
                currentPanel = videoToolPanel;
                updateVolumeView(50, true);
            }
        };
        videoAdjustListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                adjustPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = videoMenuPanel;
                currentPanel = adjustPanel;
                updateVolumeView(50, true);
            }
        };
        videoFilterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                filterPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = videoMenuPanel;
                currentPanel = filterPanel;
                updateVolumeView(50, true);
                VPGLSurfaceView playerView = getPlayerView();
                if (selectedVideoIndex >= 0 && playerView != null) {
                    int filterType = playerView.getFilterType(selectedVideoIndex);
                    highlightFilterItem(filterType);
                }
            }
        };
        videoEffectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                effectPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = videoMenuPanel;
                currentPanel = effectPanel;
                Message message = new Message();
                message.what = 19;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoVolumeShown = false;
        videoVolumeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedVideoIndex < 0) {
                    return;
                }
                if (!videoVolumeShown) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        float volume = playerView.getmVolume(selectedVideoIndex);
                        updateVolumeView((int) (volume * 100.0f), false);
                        return;
                    }
                } else {
                    updateVolumeView(50, true);
                }
            }
        };
        addAudioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoEditActivity.this, AudioPlayerListActivity.class);
                startActivityForResult(intent, 26);
            }
        };
        audioRecordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                recordLayout.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = audioMenuPanel;
                currentPanel = null;
                if (recordWaveLayout != null) {
                    recordWaveLayout.removeAllViews();
                }
                if (recordTimeLayout != null) {
                    recordTimeLayout.removeAllViews();
                }
            }
        };
        editCutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("editSecondCutListen  "));
                Message message = new Message();
                message.what = 18;
                handler.sendMessage(message);
            }
        };
        grainGenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("grainGenSecondListen  "));
                Message message = new Message();
                message.what = 104;
                handler.sendMessage(message);
            }
        };
        mosaicGenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("mosaicGenSecondListen  "));
                Message message = new Message();
                message.what = 103;
                handler.sendMessage(message);
            }
        };
        mosaicShapeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                mosaicShapePanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = mosaicMenuPanel;
                currentPanel = mosaicShapePanel;
                if (selectedMosaicIndex >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    int shapeType = dragView.getMosaicShapeType(selectedMosaicIndex);
                    updateMosaicShapeSelection(shapeType);
                }
            }
        };
        mosaicInnerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                mosaicInnerPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = mosaicMenuPanel;
                currentPanel = mosaicInnerPanel;
                if (selectedMosaicIndex >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    int innerType = dragView.getMosaicInnerType(selectedMosaicIndex);
                    updateMosaicInnerTypeSelection(innerType);
                }
            }
        };
        mosaicSquareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMosaicIndex >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setShapeType(selectedMosaicIndex, 0);
                        dragView.setMosaicShapeType(selectedMosaicIndex, 0);
                        updateMosaicShapeSelection(0);
                    }
                }
            }
        };
        mosaicCircleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMosaicIndex >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setShapeType(selectedMosaicIndex, 1);
                        dragView.setMosaicShapeType(selectedMosaicIndex, 1);
                        updateMosaicShapeSelection(1);
                    }
                }
            }
        };
        grainFirstTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGrainIndex >= 0 && effectView != null
                        && effectLabelView != null && getPlayerView() != null) {
                    dragView.setGrainType(selectedGrainIndex, 0);
                    updateGrainTypeSelection(0);
                }
            }
        };
        grainSecondTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGrainIndex >= 0 && effectView != null
                        && effectLabelView != null && getPlayerView() != null) {
                    dragView.setGrainType(selectedGrainIndex, 1);
                    updateGrainTypeSelection(1);
                }
            }
        };
        innerFirstTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMosaicIndex >= 0 && allCleanItem != null
                        && innerLabelView != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setInnerType(selectedMosaicIndex, 0);
                        dragView.setMosaicInnerType(selectedMosaicIndex, 0);
                        updateMosaicInnerTypeSelection(0);
                    }
                }
            }
        };
        innerSecondTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMosaicIndex >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setInnerType(selectedMosaicIndex, 1);
                        dragView.setMosaicInnerType(selectedMosaicIndex, 1);
                        updateMosaicInnerTypeSelection(1);
                    }
                }
            }
        };
        activeTabView = null;
        firstRatioIcon = null;
        ratio34Icon = null;
        ratio916Icon = null;
        ratio169Icon = null;
        lastRatioIcon = null;
        backgroundBorderOffset = -1;
        backgroundViews = new ArrayList<>();
        backgroundViewCount = 0;
        filterViewOne = null;
        filterViewTwo = null;
        cropView = null;
        filmFilterView = null;
        blackWhiteFilterView = null;
        filterOneActive = false;
        filterTwoActive = false;
        filterThreeActive = false;
        filterFourActive = false;
        filterFiveActive = false;
        brightPanel = null;
        filterItemView2 = null;
        fadeIconView = null;
        fadeLabelView = null;
        filterItemView5 = null;
        brightChecked = false;
        contrastActive = false;
        saturationChecked = false;
        temperatureChecked = false;
        highlightChecked = false;
        mosaicShapeViewTwo = null;
        mosaicShapeViewOne = null;
        allCleanItem = null;
        innerLabelView = null;
        effectView = null;
        effectLabelView = null;
        mosaicView = null;
        mosaicLabelView = null;
        filterView = null;
        filterLabelView = null;
        fontItemThird = null;
        fontFourthView = null;
        audioLabelView = null;
        colorItemViews = new ArrayList<>();
        audioMuteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAudioId < 0) {
                    return;
                }

                if (!audioVolumeShown) {
                    AudioPlayerHandler phd = null;
                    for (AudioPlayerHandler ph : audioHandlers) {
                        if (ph.getAudioId() == selectedAudioId) {
                            phd = ph;
                            break;
                        }
                    }
                    if (phd != null) {
                        setVolumeProgress(phd.getmVolume(), false);
                        audioVolumeShown = true;

                        if (volumeSeekBar != null) {
                            float volume = phd.getmVolume();
                            if (volume < 0.0f) {
                                volume = 0.0f;
                            }

                            float tmp = (volume > 1.0 ? 1.0f : volume) * 100.0f;
                            volumeSeekBar.setVisibility(View.VISIBLE);
                            volumeSeekBar.getConfigBuilder()
                                    .a(0.0f)
                                    .b(100.0f)
                                    .c(tmp).a(101).a();
                        }
                    }

                } else {
                    AudioPlayerHandler phd = null;
                    for (AudioPlayerHandler ph : audioHandlers) {
                        if (ph.getAudioId() == selectedAudioId) {
                            phd = ph;
                            break;
                        }
                    }
                    if (phd != null) {
                        setVolumeProgress(phd.getmVolume(), true);
                        audioVolumeShown = false;

                        if (volumeSeekBar != null) {
                            volumeSeekBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };
        audioCutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioCutSecondListen  "));

                Message message = new Message();
                message.what = 14;
                message.arg1 = selectedAudioId;
                handler.sendMessage(message);
            }
        };
        audioCopyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioCopySecondListen  "));

                Message message = new Message();
                message.what = 15;
                message.arg1 = selectedAudioId;
                handler.sendMessage(message);
            }
        };
        audioRecordIdleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioStartRecordListen  "));

                Message message = new Message();
                message.what = 16;
                handler.sendMessage(message);
            }
        };
        audioRecordPressClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioStopRecordListen  "));

                Message message = new Message();
                message.what = 17;
                handler.sendMessage(message);
            }
        };
        textFontListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                textFontPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = textMenuPanel;
                currentPanel = textFontPanel;
                if (selectedTextIndex >= 0) {
                    int font = videoDragView.getTextFont(selectedTextIndex);
                    updateTextFontIcons(font);
                }
            }
        };
        textColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPanel != null) {
                    currentPanel.setVisibility(View.INVISIBLE);
                }
                textColorPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousPanel = textMenuPanel;
                currentPanel = textColorPanel;
                if (selectedTextIndex >= 0) {
                    int color = videoDragView.getTextColor(selectedTextIndex);
                    updateTextColorSelection(color);
                }
            }
        };
        textAlphaListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTextIndex >= 0) {
                    if (!textAlphaShown) {
                        if (selectedTextIndex <= 0) {
                            return;
                        }
                        int alpha = videoDragView.getTextAlpha(selectedTextIndex);
                        setTextAlpha(alpha, false);
                        textAlphaShown = true;
                        return;
                    }
                    if (selectedTextIndex <= 0) {
                        return;
                    }
                    int alpha = videoDragView.getTextAlpha(selectedTextIndex);
                    setTextAlpha(alpha, true);
                    textAlphaShown = false;
                }
            }
        };
        nativeLoadImageCallback = new DSNativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String path, Object tag) {
                if (path != null) {
                    if ("".equals(path)) {
                        return null;
                    }
                    // paths with a separator are files, the rest are assets
                    if (path.contains("/")) {
                        return BitmapFactory.decodeFile(path);
                    }
                    Log.i(LOG_TAG, "loadImage  " + path);
                    AssetManager assets = getAssets();
                    InputStream stream;
                    try {
                        stream = assets.open(path);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Can not open file " + path);
                        return null;
                    }
                    return BitmapFactory.decodeStream(stream);
                }
                return null;
            }

            @Override
            public void loadImageOK(Bitmap bitmap, Object tag) {
                Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
                bitmap.recycle();
            }
        };
    }
}
