package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenveria.audiorecord.AudioRecordSession;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhihu.matisse.internal.util.PrefHelper;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import com.fingerth.supdialogutils.a_2;
import com.galnoza.edit.project.ProjectManager;
import java.io.IOException;
import java.io.InputStream;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galnoza.edit.R;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.util.DensityUtil;
import android.view.ViewGroup.LayoutParams;
import android.text.Spannable;
import android.view.Gravity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.zhihu.matisse.b_2;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.view.TimelineClip;
import java.util.TimerTask;
import android.os.HandlerThread;
import android.os.Bundle;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.TextContentAttri;
import io.reactivex.functions.Consumer;
import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galnoza.edit.util.AppUtils;
import tv.danmaku.ijk.media.player.NativeLibraryLoader;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.util.Dimensions;
import com.zhihu.matisse.c_2;
import com.zhihu.matisse.ui.PrivateRuleActivity;
import com.zhihu.matisse.ui.SelectConfigActivity;


/**
 * Implements both drag callbacks, so this activity can be registered as the listener for DragView
 * moves and VideoDragView drags.
 */
public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {
    private SignSeekBar hueSeekBar;
    private SignSeekBar opacitySeekBar;
    private LinearLayout toolContainerInner;
    private HorizontalScrollView guoduScrollView;
    private LinearLayout guoduBottomLayout;
    private HorizontalScrollView cutToolPanel;
    private LinearLayout paintSubMenuLayout;
    private HorizontalScrollView editMenuPanel;
    private LinearLayout mosaicEditInner;
    private HorizontalScrollView audioSecondScrollView;
    private LinearLayout audioSecondLayout;
    private HorizontalScrollView audioToolPanel;
    private LinearLayout audioToolPanelLayout;
    private HorizontalScrollView mosaicZoomScrollView;
    private LinearLayout mosaicZoomLayout;
    private HorizontalScrollView mosaicPanel;
    private LinearLayout mosaicItemLayout;
    private HorizontalScrollView mosaicItemScrollView;
    private LinearLayout mosaicItemInnerLayout;
    private HorizontalScrollView grainSecondScrollView;
    private LinearLayout grainSecondLayout;
    private HorizontalScrollView audioEditSecondScrollView;
    private LinearLayout audioEditSecondLayout;
    private VideoDragView videoDragView;
    private SignSeekBar volumeSeekBar;
    private SignSeekBar textAlphaSeekBar;
    private SignSeekBar audioEditSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private ImageView cancelButton;
    private HorizontalScrollView subtitleMenuScrollView;
    private LinearLayout subtitleMenuLayout;
    private HorizontalScrollView adjustPanel;
    private LinearLayout adjustToolPanel;
    private HorizontalScrollView textEditScrollView;
    private LinearLayout textEditLayout;
    private HorizontalScrollView effectScrollView;
    private LinearLayout effectInnerLayout;
    private HorizontalScrollView fontScrollView;
    private LinearLayout fontInnerLayout;
    private HorizontalScrollView subtitleFontScrollView;
    private LinearLayout subtitleFontInner;
    private HorizontalScrollView paintShapeScrollView;
    private LinearLayout paintShapeInnerLayout;
    private HorizontalScrollView paintAlphaScrollView;
    private LinearLayout paintAlphaInnerLayout;
    private HorizontalScrollView paintColorScrollView;
    private LinearLayout paintColorLayout;
    private HorizontalScrollView scriptScrollView;
    private LinearLayout scriptLayout;
    private RelativeLayout audioRecordLayout;
    private ImageView backIcon;
    private PrefHelper configStore;
    private TTRewardVideoAd rewardVideoAd;
    private TextView titleText = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    /**
     * Starts as an empty, non-null list, so callers can iterate it before any audio is added.
     * ArrayList is unsynchronized, so access from more than one thread needs outside locking.
     */
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private ButtonM projectsButton = null;
    private ButtonM rateButton = null;
    private ButtonM exportUnusedButton = null;
    private ButtonM exportButton = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private DragView dragView = null;
    private View overlayView = null;
    private ImageView addVideoIcon = null;
    private ImageView flipIcon = null;
    private ImageView deleteButton = null;
    private HorizontalScrollView mosaicShapePanel = null;
    private HorizontalScrollView mosaicTypePanel = null;
    /**
     * Empty, non-null list from construction on; the same threading rule as the audio handler list
     * applies.
     */
    private List<MediaBaseInfo> mediaInfos = new ArrayList<>();
    private int counter = 0;
    private boolean clipDragging = false;
    private int selectedClipIndex = 0;
    /**
     * Stays null until a Timer is created. A java.util.Timer runs its tasks on its own background
     * thread, not the UI thread, and cannot schedule anything once cancelled.
     */
    private Timer timer = null;
    /**
     * Because the lock is reentrant, the thread holding it may lock it again, but every lock()
     * needs a matching unlock(), usually in a finally block, or other threads wait forever.
     */
    private Lock stateLock = new ReentrantLock();
    private boolean videoError = false;
    /**
     * This and the other message codes below are blank finals, so every constructor must assign
     * each of them exactly once or the class does not compile.
     */
    private int msgLoadDuration;
    private int msgInitFromImages;
    private int msgSetCanvasSize;
    private int msgCloseLoading;
    private int msgPlayAnimation;
    private int msgPlayVideo;
    private int msgSplitVideo;
    private int msgExportVideo;
    private int msgHideLoading;
    private int msgUpdateSelection;
    private int msgPngLoaded;
    private int msgCloseConfirm;
    private int msgInitPlayer;
    private int msgSelectClip;
    private int msgRefreshTimeline;
    private int msgShowToast;
    private int msgSeek;
    private int msgResume;
    private long lastActionTime;
    private AudioRecordSession audioRecordSession;
    /**
     * Also a blank final, so it must be set in every constructor and stays fixed for the life of
     * the activity.
     */
    private int maxAudioTracks;
    private int audioTrackCount;
    private boolean selectAll;
    private VPGLSurfaceView.PlayPreparedCallback playPreparedCallback;
    private VPGLSurfaceView.PlayCompletionCallback playCompletionCallback;
    /**
     * Public, so other classes can read or replace this callback; it is null until assigned.
     */
    public VPGLSurfaceView.LoadImageCallback loadImageCallback2;
    /**
     * An Android Handler runs its messages on the thread of the Looper it is bound to. This field
     * is null until assigned, so posting to it earlier throws NullPointerException.
     */
    Handler handler;
    private TTAdNative adNative;
    private boolean adShown;
    DialogInterface.OnClickListener dialogClickListener;
    private int canvasWidth;
    private int canvasHeight;
    private int previewWidth;
    private int previewHeight;
    private float touchStartX;
    private float touchStartY;
    private float scaleFactor;
    private ProjectBean projectBean;
    private boolean projectModified;
    /**
     * Unlike stateLock, this lock is not created here and is null until assigned, so calling
     * lock() on it before then throws NullPointerException.
     */
    private Lock editLock;
    private int selectedAudioId;
    private int selectedIndex;
    private int backgroundViewCount;
    View.OnClickListener backClickListener;
    private boolean musicSelected;
    private int musicIndex;
    private int speedIndex;
    private boolean speedSelected;
    private int recordIndex;
    private boolean subtitleAdding;
    private int subtitleIndex;
    private boolean videoDragged;
    private int clipCount;
    private int stickerCount;
    View.OnClickListener playClickListener;
    View.OnClickListener pauseClickListener;
    View.OnClickListener editMenuClickListener;
    View.OnClickListener audioMenuClickListener;
    View.OnClickListener subtitleMenuClickListener;
    View.OnClickListener stickerMenuClickListener;
    View.OnClickListener filterMenuClickListener;
    View.OnClickListener transitionMenuClickListener;
    View.OnClickListener mosaicMenuClickListener;
    View.OnClickListener paintMenuClickListener;
    View.OnClickListener adjustMenuClickListener;
    View.OnClickListener ratioMenuClickListener;
    View.OnClickListener backgroundMenuClickListener;
    View.OnClickListener splitClickListener;
    View.OnClickListener copyClickListener;
    View.OnClickListener deleteClickListener;
    private boolean stickerAtBottom;
    View.OnClickListener speedClickListener;
    View.OnClickListener volumeClickListener;
    View.OnClickListener muteClickListener;
    View.OnClickListener musicClickListener;
    View.OnClickListener recordClickListener;
    View.OnClickListener soundEffectClickListener;
    View.OnClickListener audioSplitClickListener;
    View.OnClickListener audioCopyClickListener;
    View.OnClickListener audioDeleteClickListener;
    View.OnClickListener textStyleClickListener;
    View.OnClickListener fontClickListener;
    View.OnClickListener textColorClickListener;
    View.OnClickListener animationClickListener;
    View.OnClickListener exportClickListener;
    private View ratioPanel;
    private ImageView ratioOriginalIcon;
    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private int selectedRatio;
    private List<View> colorItemViews;
    private int selectedColorIndex;
    private View mosaicView;
    private View mosaicLabelView;
    private View effectView;
    private View effectLabelView;
    private View filterView;
    private boolean mosaicChecked;
    private boolean effectChecked;
    private boolean filterChecked;
    private boolean fadeChecked;
    private boolean brightChecked;
    private View shapeView;
    private View shapeLabelView;
    private View colorView;
    private View colorLabelView;
    private View alphaView;
    private boolean shapeChecked;
    private boolean colorChecked;
    private boolean alphaChecked;
    private boolean fontChecked;
    private boolean audioPlaying;
    private View fadeIconView;
    private View fadeLabelView;
    private View brightPanel;
    private View fontFourthView;
    private View fontItemThird;
    private View btnPlayAudio;
    private View btnSpeed;
    private View filmFilterView;
    private View blackWhiteFilterView;
    private View mosaicShapeViewOne;
    private View mosaicShapeViewTwo;
    private View innerLabelView;
    private View allCleanItem;
    List<View> menuViews;
    View.OnClickListener ratioItemClickListener;
    View.OnClickListener colorItemClickListener;
    View.OnClickListener mosaicItemClickListener;
    View.OnClickListener effectItemClickListener;
    View.OnClickListener filterItemClickListener;
    View.OnClickListener paintShapeClickListener;
    View.OnClickListener paintColorClickListener;
    View.OnClickListener paintAlphaClickListener;
    /**
     * Public and null until assigned, so other classes can install or swap this native load
     * callback.
     */
    public DSNativeLibrary.LoadImageCallback nativeLoadImageCallback;



    private static final String LOG_TAG = "d7";

    private SignSeekBar transparentSeekBar;
    private SignSeekBar highlightSeekBar;
    private HorizontalScrollView mainMenuPanel;
    private HorizontalScrollView canvasMenuPanel;
    private HorizontalScrollView videoMenuPanel;
    private HorizontalScrollView audioMenuPanel;
    private HorizontalScrollView effectMenuPanel;
    private HorizontalScrollView mosaicMenuPanel;
    private HorizontalScrollView mosaicInnerPanel;
    private SignSeekBar videoVolumeSeekBar;
    private SignSeekBar brightSeekBar;
    private HorizontalScrollView stickerMenuPanel;
    private HorizontalScrollView textMenuPanel;
    private HorizontalScrollView textFontPanel;
    private HorizontalScrollView textColorPanel;
    private HorizontalScrollView canvasRatioPanel;
    private HorizontalScrollView canvasBackgroundPanel;
    private HorizontalScrollView videoToolPanel;
    private HorizontalScrollView effectPanel;
    private HorizontalScrollView filterPanel;
    private RelativeLayout recordLayout;
    private LinearLayout recordWaveLayout;
    private LinearLayout recordTimeLayout;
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
    private final int maxRecordCount;
    private int recordCount;
    private boolean firstResume;
    public VPGLSurfaceView.LoadImageCallback loadImageCallback;
    private boolean adLoaded;
    DialogInterface.OnClickListener exitDialogListener;
    private int clipCounter;
    private int canvasRatioType;
    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;
    private boolean projectChanged;
    private int selectedItemIndex;
    private int selectedBIndex;
    private int selectedMlIndex;
    View.OnClickListener deleteListener;
    private boolean videoSelected;
    private int selectedVideoIndex;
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
    private ImageView lastRatioIcon;
    private int backgroundBorderOffset;
    private List<View> backgroundViews;
    private View filterViewOne;
    private View filterViewTwo;
    private View cropView;
    private boolean filterOneActive;
    private boolean filterTwoActive;
    private boolean filterThreeActive;
    private boolean filterFourActive;
    private boolean filterFiveActive;
    private View filterItemView2;
    private View filterItemView5;
    private boolean contrastActive;
    private boolean saturationChecked;
    private boolean temperatureChecked;
    private boolean highlightChecked;
    private View filterLabelView;
    private View audioLabelView;
    View.OnClickListener audioMuteListener;
    View.OnClickListener audioCutListener;
    View.OnClickListener audioCopyListener;
    View.OnClickListener audioRecordIdleClickListener;
    View.OnClickListener audioRecordPressClickListener;
    View.OnClickListener textFontListener;
    View.OnClickListener textColorListener;
    View.OnClickListener textAlphaListener;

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
                pauseVideo(bIdx);
                restoreClipSettings(view, bIdx);
                runOnUiThread(VideoEditActivity.this::showCurrentClip);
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
                sendRefreshMessage();
            }

            @Override
            public boolean playFailed(IMediaPlayer player, int what, int extra) {
                if (player != null) {
                    Log.i(LOG_TAG, String.format("playFailed is " + player.getVideoId() + "," + what));
                }
                sendRefreshMessage();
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
                if (selectedDeleteId >= 0 && selectedDeleteType >= 0) {
                    // removing the last clip of the first track removes the whole project
                    if (selectedDeleteType == 0 && dragView.getBaseMlNum() <= 1) {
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
                                    ProjectManager.deleteProjectBySerial(projectBean.getMprojSerialNumber());
                                    dragView.deletePartView(selectedDeleteType, selectedDeleteId);
                                    dragView.refreshLayout();
                                }
                            }
                        });
                        return;
                    }
                    dragView.deletePartView(selectedDeleteType, selectedDeleteId);
                    dragView.refreshLayout();
                }
            }
        };
        videoSelected = false;
        selectedIndex = -1;
        selectedAudioId = -1;
        audioVolumeShown = false;
        selectedTextId = -1;
        textAlphaShown = false;
        effectIndex = -1;
        effectSelected = false;
        grainEditId = -1;
        mosaicEditId = -1;
        mainMenuBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentScrollView.setVisibility(View.INVISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(false);
                mainMenuPanel.setVisibility(View.VISIBLE);
                currentScrollView = mainMenuPanel;
                previousScrollView = null;
                if (dragView != null) {
                    dragView.deselectTrack(-1);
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
                    videoDragView.deselectAll();
                }
                selectedTextId = -1;
                selectedAudioId = -1;
                selectedIndex = -1;
                setBrightView(50, true);
                setContrastView(50, true);
                setSaturationView(50, true);
                setTemperatureView(50, true);
                dragView.setCanGopSeek(false);
                dragView.setGuoduStatus(false);
                setDeleteState(false, -1, -1);
            }
        };
        subMenuBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousScrollView.setVisibility(View.VISIBLE);
                currentScrollView = previousScrollView;
                previousScrollView = mainMenuPanel;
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
                setContrastView(50, true);
                setSaturationView(50, true);
                setTemperatureView(50, true);
                setHueView(50, true);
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
                previousScrollView = mainMenuPanel;
                currentScrollView = canvasMenuPanel;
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
                previousScrollView = mainMenuPanel;
                currentScrollView = audioMenuPanel;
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
                previousScrollView = mainMenuPanel;
                currentScrollView = stickerMenuPanel;
            }
        };
        effectMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                mainMenuPanel.setVisibility(View.INVISIBLE);
                audioToolPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousScrollView = mainMenuPanel;
                currentScrollView = audioToolPanel;
                videoDragView.deselectAll();
                selectedIndex = -1;
            }
        };
        adjustMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                mainMenuPanel.setVisibility(View.INVISIBLE);
                adjustPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousScrollView = mainMenuPanel;
                currentScrollView = adjustPanel;
                videoDragView.deselectAll();
                selectedIndex = -1;
            }
        };
        filterMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                filterPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                backIcon.setClickable(true);
                cancelButton.setClickable(false);
                previousScrollView = mainMenuPanel;
                currentScrollView = filterPanel;
                Message message = new Message();
                message.what = MSG_UNDO_LAST_ACTION;
                handler.sendMessage(message);
            }
        };
        canvasRatioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentScrollView.setVisibility(View.INVISIBLE);
                canvasRatioPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = canvasMenuPanel;
                currentScrollView = canvasRatioPanel;
            }
        };
        canvasBackgroundListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                canvasBackgroundPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = canvasMenuPanel;
                currentScrollView = canvasBackgroundPanel;
                selectBackgroundView(selectedBackgroundIndex);
            }
        };
        videoSplitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_WORK_HANDLED_SEEK_RECORD_PLAYBACK;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoCopyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_COPY_ITEM;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoToolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                videoToolPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = videoMenuPanel;
                currentScrollView = videoToolPanel;
                updateVolumeView(50, true);
            }
        };
        videoAdjustListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                adjustPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = videoMenuPanel;
                currentScrollView = adjustPanel;
                updateVolumeView(50, true);
            }
        };
        videoFilterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                filterPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = videoMenuPanel;
                currentScrollView = filterPanel;
                updateVolumeView(50, true);
                VPGLSurfaceView playerView = getPlayerView();
                if (selectedIndex >= 0 && playerView != null) {
                    int filterType = playerView.getFilterType(selectedIndex);
                    setActiveTab(filterType);
                }
            }
        };
        videoEffectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                effectPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = videoMenuPanel;
                currentScrollView = effectPanel;
                Message message = new Message();
                message.what = MSG_ADD_VIDEO_CNT;
                handler.sendMessage(message);
                updateVolumeView(50, true);
            }
        };
        videoVolumeShown = false;
        videoVolumeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex < 0) {
                    return;
                }
                if (!volumeChecked) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        float volume = playerView.getmVolume(selectedIndex);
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
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                recordLayout.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = audioMenuPanel;
                currentScrollView = null;
                if (recordWaveLayout != null) {
                    recordWaveLayout.removeAllViews();
                }
                dividerCount = 0;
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
                message.what = MSG_APPLY_CLIP_ACTION;
                handler.sendMessage(message);
            }
        };
        grainGenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("grainGenSecondListen  "));
                Message message = new Message();
                message.what = MSG_ADD_GRAIN_EFFECT;
                handler.sendMessage(message);
            }
        };
        mosaicGenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("mosaicGenSecondListen  "));
                Message message = new Message();
                message.what = MSG_ADD_MOSAIC_CLIP;
                handler.sendMessage(message);
            }
        };
        textFirstClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_WORK_HANDLED_SEEK_RECORD_PLAYBACK;
                handler.sendMessage(message);
            }
        };
        mosaicShapeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                mosaicShapePanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = mosaicMenuPanel;
                currentScrollView = mosaicShapePanel;
                if (mosaicEditId >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    int shapeType = dragView.getTrackDuration(mosaicEditId);
                    updateMosaicShapeSelection(shapeType);
                }
            }
        };
        mosaicInnerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                mosaicInnerPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = mosaicMenuPanel;
                currentScrollView = mosaicInnerPanel;
                if (mosaicEditId >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    int innerType = dragView.getContainerDur(mosaicEditId);
                    updateMosaicInnerTypeSelection(innerType);
                }
            }
        };
        mosaicSquareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mosaicEditId >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setShapeType(mosaicEditId, 0);
                        dragView.setMosaicShapeType(mosaicEditId, 0);
                        updateMosaicShapeSelection(0);
                    }
                }
            }
        };
        mosaicCircleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mosaicEditId >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setShapeType(mosaicEditId, 1);
                        dragView.setMosaicShapeType(mosaicEditId, 1);
                        updateMosaicShapeSelection(1);
                    }
                }
            }
        };
        grainFirstTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grainEditId >= 0 && effectView != null
                        && effectLabelView != null && getPlayerView() != null) {
                    dragView.setGrainType(grainEditId, 0);
                    updateGrainTypeSelection(0);
                }
            }
        };
        grainSecondTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grainEditId >= 0 && effectView != null
                        && effectLabelView != null && getPlayerView() != null) {
                    dragView.setGrainType(grainEditId, 1);
                    updateGrainTypeSelection(1);
                }
            }
        };
        innerFirstTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mosaicEditId >= 0 && allCleanItem != null
                        && innerLabelView != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setInnerType(mosaicEditId, 0);
                        dragView.setMosaicInnerType(mosaicEditId, 0);
                        updateMosaicInnerTypeSelection(0);
                    }
                }
            }
        };
        innerSecondTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mosaicEditId >= 0 && mosaicShapeViewTwo != null
                        && mosaicShapeViewOne != null) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.setInnerType(mosaicEditId, 1);
                        dragView.setMosaicInnerType(mosaicEditId, 1);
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
                message.what = MSG_ADD_CLIP_TRACK;
                message.arg1 = selectedAudioId;
                handler.sendMessage(message);
            }
        };
        audioCopyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioCopySecondListen  "));

                Message message = new Message();
                message.what = MSG_SHOW_CLIP_TRACK;
                message.arg1 = selectedAudioId;
                handler.sendMessage(message);
            }
        };
        audioRecordIdleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioStartRecordListen  "));

                Message message = new Message();
                message.what = MSG_START_RECORD_AUDIO;
                handler.sendMessage(message);
            }
        };
        audioRecordPressClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG, String.format("audioStopRecordListen  "));

                Message message = new Message();
                message.what = MSG_STOP_RECORD_AUDIO;
                handler.sendMessage(message);
            }
        };
        textFontListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                textFontPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = textMenuPanel;
                currentScrollView = textFontPanel;
                if (selectedTextId >= 0) {
                    int font = videoDragView.getTextFont(selectedTextId);
                    updateTextFontIcons(font);
                }
            }
        };
        textColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScrollView != null) {
                    currentScrollView.setVisibility(View.INVISIBLE);
                }
                textColorPanel.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backIcon.setClickable(false);
                cancelButton.setClickable(true);
                previousScrollView = textMenuPanel;
                currentScrollView = textColorPanel;
                if (selectedTextId >= 0) {
                    int color = videoDragView.getTextColor(selectedTextId);
                    updateTextColorSelection(color);
                }
            }
        };
        textAlphaListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTextId >= 0) {
                    if (!textAlphaShown) {
                        if (selectedTextId <= 0) {
                            return;
                        }
                        int alpha = videoDragView.getTextAlpha(selectedTextId);
                        setMosaicLabelView(alpha, false);
                        textAlphaShown = true;
                        return;
                    }
                    if (selectedTextId <= 0) {
                        return;
                    }
                    int alpha = videoDragView.getTextAlpha(selectedTextId);
                    setMosaicLabelView(alpha, true);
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



    private HorizontalScrollView mainToolPanel;
    private LinearLayout toolContainer;
    private LinearLayout paintLinear;
    private LinearLayout editLinear;
    private HorizontalScrollView currentScrollView = null;
    private HorizontalScrollView previousScrollView = null;
    private long timePerPic;
    private boolean clipSelected;
    View.OnClickListener clickListenerLowercaseR;
    View.OnClickListener topSixthItemListener;
    View.OnClickListener topFirstItemListener;
    View.OnClickListener topSecondItemListener;
    View.OnClickListener topFifthItemListener;
    View.OnClickListener topFourthItemListener;
    View.OnClickListener topThirdItemListener;
    View.OnClickListener paintFirstItemListener;
    View.OnClickListener paintSecondItemListener;
    View.OnClickListener editSixthItemListener;
    View.OnClickListener editFirstItemListener;
    View.OnClickListener editSecondItemListener;
    View.OnClickListener editFourthItemListener;
    View.OnClickListener editThirdItemListener;
    View.OnClickListener clickListenerF;
    View.OnClickListener editFifthItemListener;
    View.OnClickListener clickListenerH;
    View.OnClickListener clickListenerI;
    View.OnClickListener clickListenerJ;
    View.OnClickListener clickListenerK;
    View.OnClickListener clickListenerL;
    View.OnClickListener clickListenerM;
    View.OnClickListener clickListenerN;
    View.OnClickListener clickListenerO;
    View.OnClickListener clickListenerP;
    View.OnClickListener clickListenerQ;
    View.OnClickListener clickListenerR;
    View.OnClickListener clickListenerS;
    View.OnClickListener clickListenerT;
    private ImageView ratioOriginIcon;
    View.OnClickListener clickListenerV;
    View.OnClickListener clickListenerW;

    private void placeVideoDragView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params;
                VPGLSurfaceView p1 = getPlayerView();
                if (p1 != null) {
                    params = p1.getLayoutParams();
                    // selectedIndex is -1 when nothing is selected (see resetToolbarState), and
                    // then no crop box is added.
                    if (videoDragView != null && selectedIndex >= 0) {
                        int offset, end;
                        int w = params.width;
                        int h = params.height;
                        // centre a square crop box on the longer side
                        if (w > h) {
                            // Example: w = 1920, h = 1080 gives offset = 420 and end = 1500. The
                            // box spans (420, 420) to (1500, 1500), a square with side 1080.
                            offset = (w - h) / 2;
                            end = h + offset;
                        } else {
                            offset = (h - w) / 2;
                            end = w + offset;
                        }
                        videoDragView.addLayoutResource(R.layout.video_cut_drag_view, offset, offset, end, end, false, false, 14, selectedIndex);
                    }
                }
                // The project is saved even when no player view or crop box was added.
                dragView.saveProject();
            }
        });
    }

    private void setActiveTab(int tab) {
        // A negative tab unchecks all five filters and clears every flag. Values above 4 are
        // ignored and leave the current state as it is.
        if (tab < 0) {
            setHumanFilterView(true);
            setFilmFilterView(true);
            setFoodFilterView(true);
            setSceneryFilterView(true);
            setBlackWhiteFilterView(true);
            filterFiveActive = filterFourActive = filterThreeActive = filterTwoActive = filterOneActive = false;
            return;
        }
        if (tab < 0 || tab > 4) return;
        // Tabs 0 to 4 map to human, scenery, food, film and black-white. Exactly one flag ends up
        // true. Passing false checks a filter, and passing true unchecks it.
        if (tab == 0) {
            setHumanFilterView(false);
            filterOneActive = true;
        } else {
            setHumanFilterView(true);
            filterOneActive = false;
        }
        if (tab == 1) {
            setSceneryFilterView(false);
            filterTwoActive = true;
        } else {
            setSceneryFilterView(true);
            filterTwoActive = false;
        }
        if (tab == 2) {
            setFoodFilterView(false);
            filterThreeActive = true;
        } else {
            setFoodFilterView(true);
            filterThreeActive = false;
        }
        if (tab == 3) {
            setFilmFilterView(false);
            filterFourActive = true;
        } else {
            setFilmFilterView(true);
            filterFourActive = false;
        }
        if (tab == 4) {
            setBlackWhiteFilterView(false);
            filterFiveActive = true;
        } else {
            setBlackWhiteFilterView(true);
            filterFiveActive = false;
        }
    }

    private VPGLSurfaceView getPlayerView() {
        // The player is expected at child index 1, so at least two children are needed. Otherwise
        // null is returned, and callers skip player work.
        if (videoDragView.getChildCount() >= 1 + 1) {
            return (VPGLSurfaceView) videoDragView.getChildAt(1);
        } else {
            return null;
        }
    }

    private void updateTextFontIcons(int selected) {
        // All five font views use the same image id inside their own layout. A value outside 0 to
        // 4 shows every icon unchecked, and views that are still null are skipped.
        if (filterView != null) {
            ImageView icon = (ImageView) filterView.findViewById(R.id.imageTextFontThird);
            icon.setImageResource(selected == 0 ? R.drawable.text_font_bottom_0_checked : R.drawable.text_font_bottom_0_uncheck);
        }
        if (filterLabelView != null) {
            ImageView icon = (ImageView) filterLabelView.findViewById(R.id.imageTextFontThird);
            icon.setImageResource(selected == 1 ? R.drawable.text_font_bottom_1_checked : R.drawable.text_font_bottom_1_uncheck);
        }
        if (fontItemThird != null) {
            ImageView icon = (ImageView) fontItemThird.findViewById(R.id.imageTextFontThird);
            icon.setImageResource(selected == 2 ? R.drawable.text_font_bottom_2_checked : R.drawable.text_font_bottom_2_uncheck);
        }
        if (fontFourthView != null) {
            ImageView icon = (ImageView) fontFourthView.findViewById(R.id.imageTextFontThird);
            icon.setImageResource(selected == 3 ? R.drawable.text_font_bottom_3_checked : R.drawable.text_font_bottom_3_uncheck);
        }
        if (audioLabelView != null) {
            ImageView icon = (ImageView) audioLabelView.findViewById(R.id.imageTextFontThird);
            icon.setImageResource(selected == 4 ? R.drawable.text_font_bottom_4_checked : R.drawable.text_font_bottom_4_uncheck);
        }
    }

    private void resetEditState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addPicTimeline();
                setActiveTab(-1);
                dragView.saveProject();
            }
        });
    }

    private void updateTextColorSelection(int selected) {
        if (selected < 0 || selected > 7) return;
        // This needs exactly eight colour items. Any other count, or a null list, leaves the sizes
        // unchanged.
        if (colorItemViews == null || colorItemViews.size() != 8) return;
        final double scale = 1.5;
        int index = 0;
        // The selected swatch is set to 1.5 × 20 dp and all others go back to 20 dp, so the
        // previous selection shrinks. Example: if dpToPx gives 40 px, the sizes are 60 px and 40
        // px.
        for (View colorItemView : colorItemViews) {
            if (index == selected) {
                ImageView selectIm = (ImageView) colorItemView.findViewById(R.id.imageTextColorThird);
                RelativeLayout.LayoutParams selectLp = (RelativeLayout.LayoutParams) selectIm.getLayoutParams();
                selectLp.height = selectLp.width = (int) (DensityUtil.dpToPx(VideoEditActivity.this, 20.0F) * scale);
                selectIm.setLayoutParams(selectLp);
            } else {
                ImageView selectIm = (ImageView) colorItemView.findViewById(R.id.imageTextColorThird);
                RelativeLayout.LayoutParams selectLp = (RelativeLayout.LayoutParams) selectIm.getLayoutParams();
                selectLp.height = selectLp.width = (int) (DensityUtil.dpToPx(VideoEditActivity.this, 20.0F) * 1.0);
                selectIm.setLayoutParams(selectLp);
            }
            index++;
        }
    }

    private void addGrainEffect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VPGLSurfaceView p1 = getPlayerView();
                if (p1 != null) {
                    // The grain effect and the drag item both use the current counter value. The
                    // increment happens only after addDragItem has read it.
                    p1.setGrainFromMl(true, 0, clipCounter);
                }
                addDragItem(clipCounter++, 16);
                dragView.saveProject();
            }
        });
    }

    private void addMosaicClip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int line = addMosaicView();
                // Without the drag view, no mosaic is added, so neither the drag item nor a save
                // follows.
                if (line < 0) return;
                addDragItem(line, 15);
                dragView.saveProject();
            }
        });
    }

    private int addMosaicView() {
        if (videoDragView != null) {
            int w = videoDragView.getWidth();
            int h = videoDragView.getHeight();

            int picSize = DensityUtil.dpToPx(this, 25.0F);
            DensityUtil.pxToDp(this, picSize);
            // This is a square 4 × picSize wide, centred in the drag view. Example: picSize 50 px
            // on 1080 × 1920 gives (440, 860) to (640, 1060).
            int left = w / 2 - picSize * 2;
            int top = h / 2 - picSize * 2;
            int right = w / 2 + picSize * 2;
            int bottom = h / 2 + picSize * 2;

            // The id is taken before the post-increment, so the caller gets the id of the view
            // just added.
            int clipId = clipCounter;
            videoDragView.addLayoutResource(R.layout.video_mosaic_drag_view, left, top, right, bottom, false, false, 15, clipCounter++);
            return clipId;
        } else {
            return -1;
        }
    }

    private void addSelfViewClip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int line = addSelfView();
                addVideoTrack(line);
                setMosaicLabelView(100, true);
                dragView.saveProject();
            }
        });
    }

    private int addSelfView() {
        if (videoDragView != null) {
            int w = videoDragView.getWidth();
            int h = videoDragView.getHeight();

            int picSize = DensityUtil.dpToPx(this, 25.0F);
            DensityUtil.pxToDp(this, picSize);
            // This is a box 6.8 × picSize wide and 1.5 × picSize tall, centred. Example: picSize
            // 50 gives half-widths of 170 px and 37 px, because 37.5 is truncated.
            int left = w / 2 - (int) (picSize * 3.4);
            int top = h / 2 - (int) (picSize * 0.75);
            int right = w / 2 + (int) (picSize * 3.4);
            int bottom = h / 2 + (int) (picSize * 0.75);

            int clipId = clipCounter;
            videoDragView.addLayoutResource(R.layout.my_self_view, left, top, right, bottom, true, false, 12, clipCounter++);
            return clipId;
        } else {
            return -1;
        }
    }

    private void addPicTimeline() {
        if (dragView == null) return;
        int w = dragView.getMeasuredWidth();
        int h = dragView.getMeasuredHeight();
        // Before the view is measured, width or height is 0. Nothing is added then, and no clip id
        // is used up.
        if (w <= 0) {
            return;
        }
        if (h <= 0) {
            return;
        }
        // Example for h = 600 and w = 1080: boxH = 100, left = 540, bottom = 300 - 50 - 5 = 245,
        // barTop = 245 - 75 = 170, top = 245 - 150 = 95. The expression boxH * 3 / 4 * 2
        // evaluates left to right as (300 / 4) * 2.
        int boxH = h / 6;
        int left = w / 2;
        int bottom = h / 2 - boxH / 2 - 5;
        int barTop = bottom - boxH * 3 / 4;
        int top = bottom - boxH * 3 / 4 * 2;

        timePerPic = dragView.getCurTimePerPic();
        // A zero or negative time per picture would break the width division below, so 2000 ms is
        // used instead. Example: boxH 100 and 2000 ms per picture give 5000 / 2000 * 100 = 250 px
        // of width.
        if (timePerPic <= 0) {
            timePerPic = 2000;
        }

        // clip width on the timeline for 5000 ms at the current time per picture
        int right = (int) (left + (5000f / timePerPic) * boxH);
        dragView.addClipItem(left, top, right, bottom, barTop, this.clipCounter++, 13, 5000, null, false);

        // clipCounter was post-incremented when the clip was added, so clipCounter - 1 is the id
        // just given to the new clip.
        onFocusChanged(true, clipCounter - 1, -2);

        dragView.toggleAllContainers();
    }

    private void loadIntentSelection() {
        addMediaItems(getIntent().getStringArrayListExtra("extra_result_selection_path"),
                getIntent().getParcelableArrayListExtra("extra_result_selection_struct"));
        // The extras are removed after reading, so a second call with the same Intent does not add
        // the same media and audio again.
        getIntent().removeExtra("extra_result_selection_path");
        getIntent().removeExtra("extra_result_selection_struct");
        String selectPath = getIntent().getStringExtra("selectPath");
        // A missing flag defaults to false and a missing duration to 0. selectPath can be null and
        // is passed on as it is.
        boolean selectAsset = getIntent().getBooleanExtra("selectAsset", false);
        long selectDur = getIntent().getLongExtra("selectDur", 0);
        addAudioClip(selectPath, selectAsset, selectDur);
        getIntent().removeExtra("selectPath");
        getIntent().removeExtra("selectAsset");
        getIntent().removeExtra("selectDur");
    }

    private void removeOverlayViews() {
        if (videoDragView.getChildCount() > 1) {
            int indexLen = videoDragView.getChildCount();
            // Children are collected first and removed afterwards, because removing inside the
            // index loop would shift later children down and skip every other one.
            ArrayList<View> viewList = new ArrayList<>();
            // child 0 is kept, everything above it is an overlay
            for (int i = 0; i < indexLen; i++) {
                if (i >= 1) {
                    viewList.add(videoDragView.getChildAt(i));
                }
            }
            for (int j = 0; j < viewList.size(); j++) {
                videoDragView.removeView(viewList.get(j));
            }
            // The timeline containers are cleared together with the views, so the two stay in
            // step.
            dragView.clearContainers();
        }
    }

    private void applyCurrentClip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.cutVideo(selectedIndex);
                // saved once the two pieces are laid out: their trims are kept as shares of their widths
                dragView.post(new Runnable() {
                    @Override
                    public void run() {
                        dragView.saveProject();
                    }
                });
            }
        });
    }

    private void copyCurrentClip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.copyVideo(selectedIndex);
                dragView.saveProject();
                Log.i("d7", String.format("copyVideo is " + selectedIndex));
            }
        });
    }

    private void syncPlayerPosition() {
        // This is read before advanceToNextClip, so it reflects the state from before the advance.
        boolean transitionDone = dragView.isTransitionDone();
        int currentTime = dragView.advanceToNextClip();
        // A negative value from advanceToNextClip means there is no next clip: playback has reached
        // the end and stops as the pause button stops it (on the UI thread, since it changes views).
        if (currentTime < 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pausePlayback();
                    pauseAudio();
                }
            });
            return;
        }
        VPGLSurfaceView playerView = getPlayerView();
        if (playerView != null) {
            // The player seeks only after a finished transition. It resumes whenever it accepts
            // the new clip time.
            if (playerView.assertPlayerByid(currentTime)) {
                if (transitionDone) {
                    playerView.seekPlayer(1);
                }
                startPlayback(false);
            }
        }
    }

    private void sendRefreshMessage() {
        Message msg = new Message();
        msg.what = MSG_SYNC_PLAYER_POS;
        // The handler must already be set, and it must act on what == 8.
        handler.sendMessage(msg);
    }

    private void pauseAudio() {
        if (audioHandlers != null) {
            for (AudioPlayerHandler handler : audioHandlers) {
                handler.pause();
            }
        }
    }

    private void forcePauseAudio() {
        if (audioHandlers != null) {
            for (AudioPlayerHandler handler : audioHandlers) {
                handler.pauseForce();
            }
        }
    }

    private void resetToolbarState() {
        if (currentScrollView != null) {
            currentScrollView.setVisibility(View.INVISIBLE);
        }
        this.backIcon.setVisibility(View.INVISIBLE);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.backIcon.setClickable(false);
        this.cancelButton.setClickable(false);
        // The main panel becomes the current one, and there is no previous panel to go back to.
        this.mainToolPanel.setVisibility(View.VISIBLE);
        currentScrollView = mainToolPanel;
        previousScrollView = null;
        if (dragView != null) {
            dragView.selectFirstML();
            // The overlays are raised first, then overlayView, then projectsButton, so
            // projectsButton ends up on top.
            dragView.bringOverlaysToFront();
        }
        if (overlayView != null) {
            overlayView.bringToFront();
        }
        if (projectsButton != null) {
            projectsButton.bringToFront();
        }

        // -1 marks that nothing is selected, which placeVideoDragView checks.
        selectedIndex = -1;
        clipSelected = false;
    }

    private void initTopToolbar() {
        this.mainToolPanel = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollViewFirst);
        this.toolContainer = (LinearLayout) this.findViewById(R.id.toplinear);

        // Only indexes 0 to 5 get a listener. mainToolLabels must be at least as long as
        // mainToolIcons.
        for (int i = 0; i < MenuConfig.mainToolIcons.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_top, this.toolContainer, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageViewfirst);
            TextView textView = (TextView) view.findViewById(R.id.textViewfirst);
            imageView.setImageResource(MenuConfig.mainToolIcons[i]);
            if (i == 0)
                view.setOnClickListener(this.audioMenuListener);
            else if (i == 1)
                view.setOnClickListener(this.stickerMenuListener);
            else if (i == 2)
                view.setOnClickListener(this.filterMenuListener);
            else if (i == 3)
                view.setOnClickListener(this.adjustMenuListener);
            else if (i == 4)
                view.setOnClickListener(this.effectMenuListener);
            else if (i == 5)
                view.setOnClickListener(this.canvasMenuListener);
            // setOnClickListener makes a view clickable, so this call has to come after it to
            // leave the top items disabled until something re-enables them.
            view.setClickable(false);

            SpannableString ss = new SpannableString(MenuConfig.mainToolLabels[i]);
            // EXCLUSIVE_INCLUSIVE also colours any text inserted at the end of the span.
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
            this.toolContainer.addView(view);
        }

        mainToolPanel.setVisibility(View.VISIBLE);
        currentScrollView = mainToolPanel;
    }

    private void initGuoduToolbar() {
        this.guoduScrollView = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollViewGuodu);
        this.guoduBottomLayout = (LinearLayout) this.findViewById(R.id.guodusecondlinear);

        for (int i = 0; i < MenuConfig.transitionIconsUnchecked.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_bottom_guodu, this.guoduBottomLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.guoduBottomView);
            TextView textView = (TextView) view.findViewById(R.id.textGuoduBottomView);
            imageView.setImageResource(MenuConfig.transitionIconsUnchecked[i]);
            setGuoduClickListener(view, i);

            SpannableString ss = new SpannableString(MenuConfig.transitionLabels[i]);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
            this.guoduBottomLayout.addView(view);
        }

        // INVISIBLE hides the panel but keeps its layout space.
        guoduScrollView.setVisibility(View.INVISIBLE);
    }

    private void initEditSecondToolbar() {
        this.editMenuPanel = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollViewEditSecond);
        this.editLinear = (LinearLayout) this.findViewById(R.id.editsecondlinear);

        for (int i = 0; i < MenuConfig.editToolIcons.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_edit_second, this.editLinear, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageEditSecond);
            TextView textView = (TextView) view.findViewById(R.id.textEditSecond);
            imageView.setImageResource(MenuConfig.editToolIcons[i]);
            if (i == 0)
                view.setOnClickListener(this.editCutListener);
            else if (i == 1)
                view.setOnClickListener(this.videoToolListener);
            else if (i == 2)
                view.setOnClickListener(this.videoFilterListener);
            else if (i == 3)
                view.setOnClickListener(this.videoAdjustListener);
            else if (i == 4) {
                // The fifth edit item is kept so that it can be reached later as activeTabView.
                this.activeTabView = view;
                this.activeTabView.setOnClickListener(this.videoVolumeListener);
            } else if (i == 5)
                view.setOnClickListener(this.videoCopyListener);

            SpannableString ss = new SpannableString(MenuConfig.editToolLabels[i]);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
            this.editLinear.addView(view);
        }

        editMenuPanel.setVisibility(View.INVISIBLE);
    }

    private void initPaintSecondToolbar() {
        this.cutToolPanel = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollViewPaintSecond);
        this.paintLinear = (LinearLayout) this.findViewById(R.id.paintsecondlinear);

        for (int i = 0; i < MenuConfig.formatBackgroundIcons.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_paint_second, this.paintLinear, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imagePaintSecond);
            TextView textView = (TextView) view.findViewById(R.id.textPaintSecond);
            imageView.setImageResource(MenuConfig.formatBackgroundIcons[i]);
            // Only the first two paint items get listeners. formatBackgroundLabels must be at
            // least as long as formatBackgroundIcons.
            if (i == 0)
                view.setOnClickListener(this.canvasRatioListener);
            else if (i == 1)
                view.setOnClickListener(this.canvasBackgroundListener);

            SpannableString ss = new SpannableString(MenuConfig.formatBackgroundLabels[i]);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
            this.paintLinear.addView(view);
        }
        cutToolPanel.setVisibility(View.INVISIBLE);
    }

    private void resetAspectIcons() {
        // Icons that have not been created yet are skipped. This only unchecks icons and never
        // checks one.
        if (ratio11Icon != null) {
            ratio11Icon.setImageResource(R.drawable.bottom_wh_11_uncheck);
        }
        if (ratio34Icon != null) {
            ratio34Icon.setImageResource(R.drawable.bottom_wh_34_uncheck);
        }
        if (ratio916Icon != null) {
            ratio916Icon.setImageResource(R.drawable.bottom_wh_916_uncheck);
        }
        if (ratio169Icon != null) {
            ratio169Icon.setImageResource(R.drawable.bottom_wh_169_uncheck);
        }
        if (ratioOriginIcon != null) {
            ratioOriginIcon.setImageResource(R.drawable.bottom_wh_origin_uncheck);
        }
    }



    private LinearLayout paintStyleContainer;
    private HorizontalScrollView mFilterMenuPanel;
    private LinearLayout paintBackgroundContainer;
    /**
     * Last picked background color. It is kept apart from the player so each aspect-ratio change
     * can apply it again through setBackColor.
     */
    private float mSelectColorRed;
    private float mSelectColorGreen;
    private float mSelectColorBlue;
    View.OnClickListener menuClickListener;
    View.OnClickListener toolClickListener;
    View.OnClickListener effectClickListener;
    View.OnClickListener textClickListener;
    View.OnClickListener stickerClickListener;
    /**
     * Border offset used by the color items. Its sign flips on every color click.
     */
    private int mBackgroundOffset;
    View.OnClickListener ratioClickListener;
    View.OnClickListener backgroundClickListener;
    View.OnClickListener filterClickListener;

    /**
     * Adds one item per entry in MenuConfig.aspectRatioUncheckedIcons. Only items 0 to 3 get a
     * click handler; any later item is shown but does nothing. The panel starts INVISIBLE, so it
     * keeps its layout space.
     */
    private void initPaintStyleViews() {
        int i;
		canvasRatioPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPaintStyleThird);
		paintStyleContainer = (LinearLayout) findViewById(R.id.paintstylethirdlinear);
		for (i = 0; i < MenuConfig.aspectRatioUncheckedIcons.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_paint_style_third, paintStyleContainer, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imagePaintStyleThird);
			imageView.setImageResource(MenuConfig.aspectRatioUncheckedIcons[i]);
			if (i == 0) {//1*1
				ratio11Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The handler does nothing when getPlayerView returns null, and no icon or
						// project state changes.
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							// For 1:1, 3:4 and 9:16 the drag view width becomes the height, and
							// the width is derived from it with integer division.
							params.height = videoDragView.getWidth();
							params.width = (params.height * 1) / 1;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            // Reapplies the stored color, so the background survives the resize.
                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							// Clears every ratio icon before checking this one, so only one shows
							// as selected.
							resetAspectIcons();
							ratio11Icon.setImageResource(R.drawable.bottom_wh_11_check);
                            if (dragView != null) {
                                // Saving is skipped when no DragView is attached yet.
                                dragView.saveProject();
                            }
							// The watermark is placed from the new params, not from the view's
							// current measured size, which has not been laid out yet.
							adjustWatermark(params.width, params.height);
						}
					}
				});
			} else if (i == 1) {// 3*4
				ratio34Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							params.height = videoDragView.getWidth();
							// Example: a drag view 1080 wide gives a height of 1080 and a width of
							// 1080*3/4 = 810.
							params.width = (params.height * 3) / 4;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio34Icon.setImageResource(R.drawable.bottom_wh_34_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("3:4 pressed11 is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
            } else if (i == 2) {//9*16
				ratio916Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							params.height = videoDragView.getWidth();
							// Example: a height of 1080 gives a width of 9720/16 = 607, with the
							// .5 truncated.
							params.width = (params.height * 9) / 16;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio916Icon.setImageResource(R.drawable.bottom_wh_916_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("9:16 pressed is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
            } else if (i == 3) {//16*9
				ratio169Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							// Landscape is the reverse: the width is fixed to the drag view width
							// and the height is derived. Example: a width of 1080 gives a height
							// of 607.
							params.width = videoDragView.getWidth();
							// Width and height are rebuilt here from the drag view alone, so any
							// background offset applied earlier is dropped. mBackgroundOffset
							// keeps its current sign.
							params.height = (params.width * 9) / 16;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio169Icon.setImageResource(R.drawable.bottom_wh_169_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("16:9 pressed is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
			}
			paintStyleContainer.addView(view);
		}
		canvasRatioPanel.setVisibility(View.INVISIBLE);
    }

    // Each color item sets the player background color and toggles the border offset of the player view.
    private void initPaintBackgroundViews() {
		mFilterMenuPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPaintBackGroudThird);
		paintBackgroundContainer = (LinearLayout) findViewById(R.id.paintbackgroudthirdlinear);
		// backgroundViewCount is reset along with the list.
		if (backgroundViews != null) {
			backgroundViews.clear();
		}
		backgroundViewCount = 0;
		// Every color handler follows the same steps: store the color, apply it, shift the size by
		// mBackgroundOffset, flip the offset's sign, save, then highlight the item.
		for (int i = 0; i < MenuConfig.colorCheckedIcons.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_paint_backgroud_third, paintBackgroundContainer, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imagePaintBackGroudThird);
			imageView.setImageResource(MenuConfig.colorCheckedIcons[i]);
			if (i == 0) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					// The color is stored before the null check, so a later ratio change applies
					// it even if no player view exists now.
					mSelectColorRed = 0.0F;
					mSelectColorGreen = 0.0F;
					mSelectColorBlue = 0.0F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						// A square view grows taller and narrower by twice the offset. Example:
						// with an offset of 10, 1080x1080 becomes 1060x1100.
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							// A non-square view shrinks on both sides by the offset. Example: with
							// an offset of 10, 810x1080 becomes 800x1070. The next click uses -10
							// and gives 810x1080 again.
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					// The sign flips even when the player view is null, so the next click shifts
					// the size the opposite way.
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					// The index passed here must match this item's position in the container.
					selectBackgroundView(0);
				}});
            } else if (i == 1) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.85490197F;
					mSelectColorGreen = 0.22745098F;
					mSelectColorBlue = 0.20392157F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						Log.i("d7", String.format("mPlayerView is " + mBackgroundOffset + "," + params.width + "," + params.height));
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					selectBackgroundView(1);
				}});
            } else if (i == 2) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.94509804F;
					mSelectColorGreen = 0.40392157F;
					mSelectColorBlue = 0.26666668F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					// playerView may be null at this point. String concatenation logs it as "null"
					// and does not throw.
					Log.i("d7", String.format("mPlayerView is " + mBackgroundOffset + "," + playerView));
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					selectBackgroundView(2);
				}});
            } else if (i == 3) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.18039216F;
					mSelectColorGreen = 0.47058824F;
					mSelectColorBlue = 0.4F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					selectBackgroundView(3);
				}});
            } else if (i == 4) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.023529412F;
					mSelectColorGreen = 0.29803923F;
					mSelectColorBlue = 0.38039216F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					selectBackgroundView(4);
				}});
			}
			else if (i == 5) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.26666668F;
					mSelectColorGreen = 0.44705883F;
					mSelectColorBlue = 0.7921569F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					selectBackgroundView(5);
				}});
			}
			else if (i == 6) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.57254905F;
					mSelectColorGreen = 0.7019608F;
					mSelectColorBlue = 0.95686275F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					selectBackgroundView(6);
				}});
			}
			else if (i == 7) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.99607843F;
					mSelectColorGreen = 0.78039217F;
					mSelectColorBlue = 0.34117648F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					selectBackgroundView(7);
				}});
			}
			else if (i == 8) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.92156863F;
					mSelectColorGreen = 0.6862745F;
					mSelectColorBlue = 0.37254903F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					selectBackgroundView(8);
				}});
			}

			// Items are added to the list and to the container in the same order, so list
			// positions match the indices given to highlightPaintItem.
			backgroundViews.add(view);
			paintBackgroundContainer.addView(view);
		}
		// Like the ratio panel, this one starts hidden but keeps its layout space.
		mFilterMenuPanel.setVisibility(View.INVISIBLE);
    }



    private HorizontalScrollView exchangeScrollView;
    private LinearLayout exchangeLayout;
    private int dividerCount;
    private boolean rewardPending;
    public VPGLSurfaceView.LoadImageCallback playerLoadImageCallback;
    private int firstClipIndex;
    private int currentClipIndex;
    View.OnClickListener panelClickListener;
    View.OnClickListener itemClickListener;
    private ImageView originRatioIcon;
    View.OnClickListener actionClickListener;
    View.OnClickListener optionClickListener;

    /**
     * Builds one bottom item per entry in MenuConfig.exchangeUncheckedIcons, so
     * MenuConfig.exchangeLabels must have at least as many entries.
     */
    private void initExchangeBar() {
        exchangeScrollView = findViewById(R.id.horizontalScrollViewExchangeThird);

        exchangeLayout = findViewById(R.id.exchangethirdlinear);

        for (int i = 0; i < MenuConfig.exchangeUncheckedIcons.length; i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_bottom_exchange, exchangeLayout, false);

            ImageView imageGuoduBottomView = (ImageView) view.findViewById(R.id.exchangeBottomView);
            TextView textGuoduBottomView = (TextView) view.findViewById(R.id.textExchangeBottomView);

            imageGuoduBottomView.setImageResource(MenuConfig.exchangeUncheckedIcons[i]);
            // Each item gets its position in the icon array, so item order in exchangeLayout
            // matches the MenuConfig index.
            setExchangeClickListener(view, i);

            SpannableString ss = new SpannableString(MenuConfig.exchangeLabels[i]);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textGuoduBottomView.setText(ss);

            exchangeLayout.addView(view);
        }
        // The bar is filled but starts hidden; INVISIBLE keeps its layout space reserved.
        exchangeScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns null, with nothing added, when the clip has no path or no cache path can be derived.
     */
    private MediaBaseInfo addMediaClip(BaseMlBean bean) {
        if (bean.getMpath() == null || bean.getMpath().length() <= 0) {
            return null;
        }
        MediaBaseInfo baseInfo = null;
        // Treated as the first clip while videoDragView holds at most one child: a new player
        // surface is created for it. Later clips reuse the existing player view.
        if (videoDragView.getChildCount() <= 1) {
            selectedVideoId = bean.getMindex();
            final VPGLSurfaceView view = (VPGLSurfaceView) LayoutInflater.from(VideoEditActivity.this).inflate(R.layout.vpgl_view, videoDragView, false);
            // Both z-order calls are made before the surface is added to videoDragView.
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
            view.setmPreparedCallback(playPreparedCallback);
            view.setPlayerCompletionCallback(playCompletionCallback);
            view.setLoadImageCallback(loadImageCallback);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = videoDragView.getLayoutParams().width;
            // The height is taken from the parent's width, so the player area starts square.
            layoutParams.height = videoDragView.getLayoutParams().width;
            view.setLayoutParams(layoutParams);

            String mcachePath = bean.getMcachePath();
            if (mcachePath == null) {
                // A missing cache path is derived from the encrypted media path, so the same path
                // always maps to the same cache entry.
                mcachePath = StorageDirs.getCachePath(this, AesCrypto.encrypt("wdka@#$)(*d1", bean.getMpath()));
                if (mcachePath == null || mcachePath.length() <= 0) {
                    // The surface was never added to the layout, so its core is released here
                    // before the early return.
                    view.releaseCore();
                    return null;
                }
            }
            long tdur = bean.getMdur();
            baseInfo = new MediaBaseInfo(bean.getMpath(), tdur, bean.getMlType(),
                    bean.getMindex(), mcachePath, (int) (tdur * bean.getMleftGopRate()), (int) ((1.0 - bean.getMrightGopRate()) * tdur));
            videoDragView.addView(view);
            {
                dragView.setProjBean(projectBean);
                int startGop = -1;
                // -1 means no trim. A left rate is used only in [0, 1), and a right rate only in
                // (0, 1).
                if (bean.getMleftGopRate() >= 0 && bean.getMleftGopRate() < 1.0f) {
                    startGop = (int) (tdur * bean.getMleftGopRate());
                }
                int endGop = -1;
                if (bean.getMrightGopRate() > 0 && bean.getMrightGopRate() < 1.0f) {
                    endGop = (int) (tdur * (1.0f - bean.getMrightGopRate()));
                }
                view.setPlayerGop(bean.getMindex(), startGop, endGop);
                view.seekPlayer(startGop);
            }
        } else {
            final VPGLSurfaceView view = getPlayerView();
            String mcachePath = bean.getMcachePath();
            if (mcachePath == null) {
                mcachePath = StorageDirs.getCachePath(this, AesCrypto.encrypt("wdka@#$)(*d1", bean.getMpath()));
                if (mcachePath == null || mcachePath.length() <= 0) {
                    return null;
                }
            }
            long tdur = bean.getMdur();
            baseInfo = new MediaBaseInfo(bean.getMpath(), tdur, bean.getMlType(),
                    bean.getMindex(), mcachePath, (int) (tdur * bean.getMleftGopRate()), (int) ((1.0 - bean.getMrightGopRate()) * tdur));
            view.setPlayerGop(bean.getMindex(), (int) (tdur * bean.getMleftGopRate()), (int) ((1.0 - bean.getMrightGopRate()) * tdur));
            view.seekPlayer((int) (tdur * bean.getMleftGopRate()));
        }
        return baseInfo;
    }

    /**
     * Clips form a chain through getNextMlIndex(). A negative index ends the chain. Returns null
     * if no bean has that index. With duplicate indexes, the first match in list order wins.
     */
    private BaseMlBean findNextMlBean(BaseMlBean cur, List<BaseMlBean> array) {
        if (cur == null) {
            return null;
        }
        if (cur.getNextMlIndex() < 0) {
            return null;
        }
        BaseMlBean ret = null;
        for (BaseMlBean bb : array) {
            if (bb.getMindex() == cur.getNextMlIndex()) {
                ret = bb;
                break;
            }
        }
        return ret;
    }


    /**
     * Does nothing until mosaicView exists. Volume is clamped to [0, 1] and shown as 0..100, e.g.
     * 0.456 shows as 45.
     */
    private void setVolumeProgress(float volume, boolean isShow) {

        if (mosaicView != null) {
            if (volume < 0) {
                volume = 0;
            } else if (volume > 1.0) {
                volume = 1;
            }
            int v = (int) (volume * 100);
            ImageView mImageAudioView1 = (ImageView) mosaicView.findViewById(R.id.imageAudioEidtSecond);
            TextView mTextAudioView1 = (TextView) mosaicView.findViewById(R.id.textAudioEditSecond);

            // The number is drawn as a bitmap by an off-screen TextView, because it is never
            // attached to a window.
            TextView mmTextAudioView = new TextView(this);
            //字体，必须先设置好字体样式，后面获取到的mTextview的像素宽度才是正确的
            SpannableString sysTimeSpan = new SpannableString("" + v);
            sysTimeSpan.setSpan(isShow ? new ForegroundColorSpan(Color.WHITE) : new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, sysTimeSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mmTextAudioView.setText(sysTimeSpan);
            mmTextAudioView.setDrawingCacheEnabled(true);


            // The view must be measured and laid out before getDrawingCache(), or there is nothing
            // sized to draw.
            mmTextAudioView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            //布局调用layout，放到对应大小
            mmTextAudioView.layout(0, 0, mmTextAudioView.getMeasuredWidth(), mmTextAudioView.getMeasuredHeight());

            // The bitmap is created before destroyDrawingCache() below, which discards the cache.
            Bitmap bmp = Bitmap.createBitmap(mmTextAudioView.getDrawingCache());

            mmTextAudioView.destroyDrawingCache();

            mImageAudioView1.setImageBitmap(bmp);

            SpannableString sp5 = new SpannableString("音量");
            sp5.setSpan(isShow ? new ForegroundColorSpan(Color.WHITE) : new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, sp5.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextAudioView1.setText(sp5);

            // isShow true means white text with the seek bar hidden. false means accent-coloured
            // text with the seek bar shown at the current volume on a 0..100 scale.
            if (!isShow) {
                if (volume < 0) {
                    volume = 0;
                } else if (volume > 1.0) {
                    volume = 1;
                }
                float volume1 = volume * 100;
                volumeSeekBar.setVisibility(View.VISIBLE);
                volumeSeekBar.getConfigBuilder()
                        .a(0.0f)
                        .b(100.0f)
                        .c(volume1)
                        .a(101)
                        .a();
            } else {
                volumeSeekBar.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Runs on the UI thread because it touches dragView and views. A player handler is created
     * only when dragView has a path for this type. The play state, screen unlock and refresh run
     * either way.
     */
    private void addAudioTrack(final int audioId, final int dur) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.setItemDuration(audioId, dur);
                dragView.updateDuration(dur);
                String pathTmp = dragView.getAudioPath(audioId);
                Log.i("d7", String.format("audioPath is " + pathTmp));
                if (pathTmp != null) {
                    // The handler is keyed by the track's audio id, not by clipCounter.
                    AudioPlayerHandler handlerTmp = new AudioPlayerHandler(audioId, pathTmp);
                    handlerTmp.play(pathTmp, VideoEditActivity.this, false, false);
                    handlerTmp.setDur((long) dur);
                    audioHandlers.add(handlerTmp);

                    setVolumeProgress(handlerTmp.getmVolume(), true);
                }

                onPlayStateChanged(true, audioId);


                unlockScreen();
                dragView.refreshLayout();
            }
        });
    }

    /**
     * Adds one divider bar to each of the two volume rows.
     */
    private void addTrackDivider(final int audioId, final int dur, final int level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.setItemDuration(audioId, dur);
                if (audioRecordVolumeRightView != null) {
                    // Skipped until the right row has been laid out and has a height. dividerCount
                    // then does not advance.
                    if (audioRecordVolumeRightView.getHeight() > 0) {
                        // Bar height is 75% of the row height scaled by level / 100. For
                        // example, a 200px row with level 50 gives 200 * 0.5 * 0.75 = 75px.
                        int height = (int) (audioRecordVolumeRightView.getHeight() * (level / 100.0f) * 0.75);
                        {
                            View view = new View(VideoEditActivity.this);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(4, height);
                            linearParams.leftMargin = 6;
                            linearParams.rightMargin = 6;
                            linearParams.gravity = Gravity.CENTER_VERTICAL;
                            view.setBackgroundColor(Color.parseColor("#979797"));
                            // The right row gets each new bar at the front, so the newest bar is
                            // first.
                            audioRecordVolumeRightView.addView(view, 0, linearParams);
                        }

                        {
                            View viewc = new View(VideoEditActivity.this);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(4, height);
                            linearParams.leftMargin = 6;
                            linearParams.rightMargin = 6;
                            linearParams.gravity = Gravity.CENTER_VERTICAL;
                            viewc.setBackgroundColor(Color.parseColor("#979797"));
                            // The left row inserts at dividerCount, so bars stay in the order they
                            // were added.
                            audioRecordVolumeLeftView.addView(viewc, dividerCount++, linearParams);
                        }

                    }
                }
            }
        });
    }

    private void applyTransitionTex(int index, int effect, int type, int offsetDuration, int orientation) {
        VPGLSurfaceView player = getPlayerView();
        if (player != null) {
            // Indexes below 1 are ignored, and nothing happens when there is no player view.
            if (index >= 1) {
                player.setGuoduTex(effect, 0, 0, 1.0f, 1.0f, -1, -1, true, type, offsetDuration, orientation, index);
            }
        }
    }

    private void setGuoduClickListener(final View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes guoduBottomLayout has one child per entry in
                // MenuConfig.transitionIconsUnchecked, in the same order.
                for (int i = 0; i < MenuConfig.transitionIconsUnchecked.length; i++) {

                    View viewSelectedBg = guoduBottomLayout.getChildAt(i);

                    ImageView imageGuoduBottomView = (ImageView) viewSelectedBg.findViewById(R.id.guoduBottomView);
                    TextView textGuoduBottomView = (TextView) viewSelectedBg.findViewById(R.id.textGuoduBottomView);
                    // Only the tapped item gets the checked icon and white label. All others
                    // revert to the unchecked icon and grey label.
                    if (i == position) {
                        imageGuoduBottomView.setImageResource(MenuConfig.transitionIconsChecked[i]);

                        SpannableString ss = new SpannableString(MenuConfig.transitionLabels[i]);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        textGuoduBottomView.setText(ss);

                    } else {
                        imageGuoduBottomView.setImageResource(MenuConfig.transitionIconsUnchecked[i]);

                        SpannableString ss = new SpannableString(MenuConfig.transitionLabels[i]);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#979797"));
                        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        textGuoduBottomView.setText(ss);

                    }
                }
                if (dragView != null) {
                    dragView.setTransition(selectedGuoduId, position);
                }
            }
        });
    }


    private void addRecordedAudioClip(final String audioPath) {

        int width = dragView.getMeasuredWidth();
        int height = dragView.getMeasuredHeight();
        // Nothing can be placed before dragView has been measured.
        if (width <= 0 || height <= 0) return;
        // track rows are laid out in sixths of the view height
        int heightInOne = height / 6;
        // For example, a height of 600 gives heightInOne 100, youAxis 300 - 50 - 5 = 245,
        // heightInOneh 75, youAxisy 170 and youAxisu 95.
        int youAxis = height / 2 - heightInOne / 2 - 5;

        int heightInOneh = heightInOne * 3 / 4;
        int youAxisy = youAxis - heightInOneh;
        int youAxisu = youAxis - heightInOneh * 2;


        timePerPic = dragView.getCurTimePerPic();
        if (timePerPic <= 0) {
            // Falls back to 2000 when dragView reports no time per picture, which keeps the
            // division below away from zero.
            timePerPic = 2000;
        }
        float rate = 150f / timePerPic;
        int centerX = width / 2;
        // One timePerPic of duration spans heightInOne pixels. With 2000 and a row of 100, 150
        // gives 0.075 * 100 = 7.5, truncated to 7.
        int thumbLength = (int) (rate * heightInOne);

        // Reads the id before the increment below, so it matches the id given to the new item.
        selectedAudioId = clipCounter;
        // The item ends at the centre line and extends thumbLength pixels to the left.
        dragView.addTrackFromData(centerX - thumbLength, youAxisu, centerX, youAxis,
                youAxisy, clipCounter++, 11, 150, audioPath, false);
    }

    //添加激励视频广告
    private void loadRewardVideo(String id, final int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  // 奖励的数量
                .setUserID("")
                .setMediaExtra("")
                .setOrientation(TTAdConstant.VERTICAL) // 期望视频的播放方向
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i("d7", "onError  " + message + "," + code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i("d7", "onRewardVideoAdLoad  ");
                // The ad is shown as soon as it loads, and the field is cleared right after
                // showing. The listeners set below keep handling callbacks.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i("d7", "onAdShow  ");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("d7", "onAdVideoBarClick  ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("d7", "onAdClose  ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("d7", "onVideoComplete  ");
                        // Finishing the video or a verified reward removes the watermark and hides
                        // flipIcon.
                        showWaterMark = false;
                        if (flipIcon != null) {
                            flipIcon.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        Log.i("d7", "onVideoError  ");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i("d7", "onRewardVerify  ");
                        if (rewardVerify) {
                            showWaterMark = false;
                            if (flipIcon != null) {
                                flipIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("d7", "onSkippedVideo");
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        adShown = false;
                        Log.i("d7", "onIdle  ");
                    }

                    @Override
                    public void onDownloadActive(long total, long current, String fileName, String appName) {
                        // adShown flips to true on the first download progress and back to false
                        // in onIdle.
                        if (!adShown) {
                            adShown = true;
                        }
                        Log.i("d7", "onDownloadActive  ");
                    }

                    @Override
                    public void onDownloadPaused(long total, long current, String fileName, String appName) {
                        Log.i("d7", "onDownloadPaused  ");

                    }

                    @Override
                    public void onDownloadFailed(long total, long current, String fileName, String appName) {
                        Log.i("d7", "onDownloadFailed  ");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("d7", "onDownloadFinished  ");

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
                rewardVideoAd.showRewardVideoAd(VideoEditActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("d7", "onRewardVideoCached  ");
            }
        });
    }

    private void addPaintStyleView(final String name, final int width, final int height, final VPGLSurfaceView view) {
        if (paintStyleContainer == null) return;

        View itemView = LayoutInflater.from(this).inflate(R.layout.item_paint_style_third, paintStyleContainer, false);

        ImageView imagePaintStyleView = (ImageView) itemView.findViewById(R.id.imagePaintStyleThird);
        imagePaintStyleView.setImageResource(R.drawable.bottom_wh_origin_check);

        // canvasWidth and canvasHeight hold the media size here, but the view size after the click
        // handler below.
        canvasWidth = width;
        canvasHeight = height;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        {
            // Fits the view to the media aspect, using the larger current side as the long edge.
            // For example, a 1080x1080 view with 1920x1080 media becomes 1080x607 (1080 * 1080 /
            // 1920). Multiplying before dividing keeps integer precision.
            if (width > height) {
                lp.width = lp.width > lp.height ? lp.width : lp.height;
                lp.height = lp.width * height / width;
            } else {
                lp.height = lp.height > lp.width ? lp.height : lp.width;
                lp.width = lp.height * width / height;
            }
        }
        Log.i("d7", String.format("lp.width11 is " + canvasWidth + "," + canvasHeight + "," + lp.width + "," + lp.height));
        view.setLayoutParams(lp);
        adjustWatermark(lp.width, lp.height);
        ratioOriginIcon = imagePaintStyleView;

        imagePaintStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();

                // The long edge is reset to videoDragView's current width, with the other edge
                // scaled to the media aspect.
                if (width > height) {
                    lp.width = videoDragView.getWidth();
                    lp.height = lp.width * height / width;
                } else {
                    lp.height = videoDragView.getWidth();
                    lp.width = lp.height * width / height;
                }
                canvasWidth = lp.width;
                canvasHeight = lp.height;
                // Back colour is reapplied before the new layout params take effect.
                view.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
                view.setLayoutParams(lp);

                resetAspectIcons();
                ratioOriginIcon.setImageResource(R.drawable.bottom_wh_origin_check);
                if (dragView != null) {
                    dragView.refreshLayout();
                }
                adjustWatermark(lp.width, lp.height);
            }
        });

        // Keeps the container at no more than 5 items: the child at index 0 is dropped before the
        // new item is inserted there.
        if (paintStyleContainer.getChildCount() >= 5) {
            paintStyleContainer.removeViewAt(0);
        }

        paintStyleContainer.addView(itemView, 0);
        if (dragView != null) {
            dragView.refreshLayout();
        }
    }


    private void addAudioClip(final String audioPath, boolean isAsset, long audioDur) {

        if (dragView == null) {
            return;
        }
        int width = dragView.getMeasuredWidth();
        int height = dragView.getMeasuredHeight();
        if (width <= 0 || height <= 0) return;
        // A zero or negative duration adds nothing, so no handler or item is created.
        if (audioDur <= 0) {
            return;
        }
        // track rows are laid out in sixths of the view height
        int heightInOne = height / 6;
        int centerX = width / 2;
        int youAxis = height / 2 - heightInOne / 2 - 5;

        int heightInOneh = heightInOne * 3 / 4;
        int youAxisy = youAxis - heightInOneh;
        int youAxisu = youAxis - heightInOneh * 2;

        timePerPic = dragView.getCurTimePerPic();
        if (timePerPic <= 0) {
            timePerPic = 2000;
        }
        float rate = (float) audioDur / timePerPic;
        // The item starts at the centre line. For example, audioDur 4000 with timePerPic 2000 and
        // a row of 100 ends it 200px to the right.
        int endX = (int) (centerX + rate * heightInOne);


        // The handler and the drag item use the same clipCounter value, so they must be created
        // before the increment in addAudioItem.
        AudioPlayerHandler handlerTmp = new AudioPlayerHandler(clipCounter, audioPath);
        handlerTmp.play(audioPath, VideoEditActivity.this, isAsset, false);
        handlerTmp.setDur(audioDur);
        audioHandlers.add(handlerTmp);

        setVolumeProgress(handlerTmp.getmVolume(), true);

        dragView.addClipItem(centerX, youAxisu, endX, youAxis,
                youAxisy, clipCounter++, 11, audioDur, audioPath, isAsset);
        // clipCounter - 1 is the id just given to the new audio item.
        onPlayStateChanged(true, clipCounter - 1);
        dragView.refreshLayout();
        dragView.refreshLayout();
    }




    private SignSeekBar firstSignSeekBar;
    private SignSeekBar secondSignSeekBar;

    private TextView infoText = null;
    private TextView hintText = null;
    private ImageView coverImage = null;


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
                    tPlayerView.setLoadImageCallback(loadImageCallback);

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
                    String cPath = AesCrypto.encrypt("wdka@#$)(*d1", path);
                    cPath = StorageDirs.getCachePath(this, cPath);
                    if ((cPath != null) && (cPath.length() > 0)) {
                        long tDuration = 0;
                        if (item.b() == 0) {
                            // The value read from configStore is parsed as an int and scaled by
                            // 1000, so a stored 3 gives 3000. A non-numeric value makes parseInt
                            // throw a NumberFormatException.
                            tDuration = Integer.parseInt(String.valueOf(configStore.get(com.zhihu.matisse.internal.util.PreferenceKeys.SEEK_BAR_KEY, 3))) * 1000;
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
                    String cPath = AesCrypto.encrypt("wdka@#$)(*d1", path);
                    cPath = StorageDirs.getCachePath(this, cPath);
                    if ((cPath != null) && (cPath.length() > 0)) {
                        long tDuration = 0;
                        if (item.b() == 0) {
                            tDuration = Integer.parseInt(String.valueOf(configStore.get(com.zhihu.matisse.internal.util.PreferenceKeys.SEEK_BAR_KEY, 3))) * 1000;
                        } else {
                            tDuration = playerView.getPlayTime(path);
                            if (tDuration <= 0) {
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
    private boolean saturationActive, temperatureActive, hueActive;

    private HorizontalScrollView areaCutScrollView;
    private LinearLayout areaCutContainer;

    private HorizontalScrollView filterScrollView;
    private LinearLayout filterContainer;

    private HorizontalScrollView adjustScrollView;
    private LinearLayout adjustContainer;
    private LinearLayout effectContainer;
    private LinearLayout mosaicContainer;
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
            setHumanFilterView(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 0);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 0);

            }

        } else {
            filterOneActive = false;
            setHumanFilterView(true);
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
            setSceneryFilterView(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 1);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 1);

            }

        } else {
            filterTwoActive = false;
            setSceneryFilterView(true);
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
            setFoodFilterView(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 2);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 2);

            }
        } else {
            filterThreeActive = false;
            setFoodFilterView(true);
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
            setFilmFilterView(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 3);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 3);

            }

        } else {
            filterFourActive = false;
            setFilmFilterView(true);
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
            setBlackWhiteFilterView(false);
            if (selectedIndex >= 0) {
                playerView.setFilterByIndex(selectedIndex, 4);

            } else if (effectIndex >= 0) {
                dragView.setItemValue(effectIndex, 4);

            }

        } else {
            filterFiveActive = false;
            setBlackWhiteFilterView(true);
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
        for (int idx = 0; idx < MenuConfig.adjustUncheckedIcons.length; idx++) {
            View entry = LayoutInflater.from(this).inflate(R.layout.item_bottom_adjust, adjustContainer, false);
            ImageView iconView = (ImageView) entry.findViewById(R.id.adjustBottomView);
            TextView labelView = (TextView) entry.findViewById(R.id.textAdjustBottomView);
            iconView.setImageResource(MenuConfig.adjustUncheckedIcons[idx]);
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
        setContrastView(value, reset);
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
        setSaturationView(value, reset);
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
        setTemperatureView(value, reset);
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
        setHueView(value, reset);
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
                entry.setOnClickListener(mosaicGenListener);
            } else if (idx == 1) {
                entry.setOnClickListener(grainGenListener);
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
                entry.setOnClickListener(mosaicShapeListener);
            } else if (idx == 1) {
                entry.setOnClickListener(mosaicInnerListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicShapeTypeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicContainer.addView(entry);
        }
        effectMenuPanel.setVisibility(View.INVISIBLE);
    }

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
                entry.setOnClickListener(mosaicSquareListener);
            } else if (idx == 1) {
                mosaicShapeViewTwo = entry;
                entry.setOnClickListener(mosaicCircleListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicShapeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicShapeContainer.addView(entry);
        }
        mosaicPanel.setVisibility(View.INVISIBLE);
    }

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
                entry.setOnClickListener(innerFirstTypeListener);
            } else if (idx == 1) {
                innerLabelView = entry;
                entry.setOnClickListener(innerSecondTypeListener);
            }
            SpannableString spannableString = new SpannableString(MenuConfig.mosaicModeLabels[idx]);
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 34);
            labelView.setText(spannableString);
            mosaicInnerContainer.addView(entry);
        }
        innerTypePanel.setVisibility(View.INVISIBLE);
    }



	private int counterCo,audioTrackChoiced;
	private ImageView canvasIcon = null;
	private ImageView audioRecordIdleButton, audioRecordPressButton;
	private LinearLayout audioRecordVolumeLeftView, audioRecordVolumeRightView;
	private HorizontalScrollView textScrollView;
	private LinearLayout textLayout;
	private HorizontalScrollView audioPanel;
	private HorizontalScrollView audioCutPanel;
	private LinearLayout textFontLayout;
	private HorizontalScrollView audioCopyPanel;
	private LinearLayout textColorLayout;

	private View mEffectItemView;
	private View mEffectLabelView;
	private View textAdjustItemView;
	private View mFilterView;
	private View mFilterLabelView;

	View.OnClickListener editClickListener;
	View.OnClickListener audioFirstClickListener;
	View.OnClickListener audioSecondClickListener;
	View.OnClickListener textFirstClickListener;
	View.OnClickListener grainFirstClickListener;
	View.OnClickListener grainSecondClickListener;
	View.OnClickListener textPropertyFirstClickListener;
	View.OnClickListener textPropertySecondClickListener;
	View.OnClickListener adjustClickListener;


	private void initGrainSecondPanel() {
		grainSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewGrainSecond);
		grainSecondLayout = (LinearLayout) findViewById(R.id.grainsecondlinear);
		// The loop is bounded by the icon array, so grainTypeLabels must be at least as long. The
		// same rule holds for each label array in the panels below.
		for (int i = 0; i < MenuConfig.grainTypeUncheckedIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_grain_type_second, grainSecondLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageGrainTypeSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textGrainTypeSecond);
			imageView.setImageResource(MenuConfig.grainTypeUncheckedIcons[i]);
			// Only the first two items get listeners and stored references. Later items stay
			// inert.
			if (i == 0) {
				effectView = itemView;
				itemView.setOnClickListener(grainFirstTypeListener);
			}
			else if (i == 1) {
				effectLabelView = itemView;
				itemView.setOnClickListener(grainSecondTypeListener);
			}
			SpannableString msp = new SpannableString(MenuConfig.grainTypeLabels[i]);
			// The inclusive end makes text appended later also render white.
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			grainSecondLayout.addView(itemView);
		}
		// Each panel is filled while hidden, and it stays invisible until a menu action shows it.
		grainSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void resetSignSeekBars(){
		// Every adjustment starts again at the midpoint value 50.
		setBrightView(50,true);
		setContrastView(50,true);
		setSaturationView(50,true);
		setTemperatureView(50,true);
		setHueView(50,true);
		updateVolumeView(50,true);
		// Only these two bars are hidden. The adjustment bars keep their visibility.
		if(volumeSeekBar != null){
			volumeSeekBar.setVisibility(View.INVISIBLE);
		}
		if(textAlphaSeekBar != null){
			textAlphaSeekBar.setVisibility(View.INVISIBLE);
		}
	}

	private void initAudioSecondPanel() {
		audioSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewAudioSecond);
		audioSecondLayout = (LinearLayout) findViewById(R.id.audiosecondlinear);

		for (int i = 0; i < MenuConfig.audioActionIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_audio_second, audioSecondLayout,
					false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageAudioSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textAudioSecond);
			imageView.setImageResource(MenuConfig.audioActionIcons[i]);
			if (i == 0)
				itemView.setOnClickListener(addAudioListener);
			else if (i == 1)
				itemView.setOnClickListener(audioRecordListener);

			SpannableString msp = new SpannableString(MenuConfig.audioActionLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			audioSecondLayout.addView(itemView);
		}
		audioSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void initAudioEditPanel() {
		audioEditSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewAudioEditSecond);
		audioEditSecondLayout = (LinearLayout) findViewById(R.id.audioeditsecondlinear);

		for (int i = 0; i < MenuConfig.audioEditCheckedIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_audio_edit_second, audioEditSecondLayout,
					false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageAudioEidtSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textAudioEditSecond);
			imageView.setImageResource(MenuConfig.audioEditCheckedIcons[i]);
			// Cut and copy listen on the icon image, not on the whole item as the other rows do.
			if (i == 0)
				imageView.setOnClickListener(audioCutListener);
			else if (i == 1)
				imageView.setOnClickListener(audioCopyListener);
			SpannableString msp = new SpannableString(MenuConfig.audioEditLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			audioEditSecondLayout.addView(itemView);

			// an extra volume item follows the first entry, its icon rendered from text
			if (i == 0) {
				itemView = LayoutInflater.from(this).inflate(
						R.layout.item_audio_edit_second, audioEditSecondLayout,
						false);
				ImageView imageViewmute = (ImageView) itemView.findViewById(R.id.imageAudioEidtSecond);
				TextView textViewmute = (TextView) itemView.findViewById(R.id.textAudioEditSecond);
				TextView tv = new TextView(this);
				// This shows the same 50 that resetSignSeekBars uses as the volume default.
				msp = new SpannableString("50");
				msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(msp);
				tv.setDrawingCacheEnabled(true);
				// UNSPECIFIED specs let the text take its natural size. The layout call below is
				// needed before the drawing cache can hold a bitmap.
				tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
				// The cache is copied into a new bitmap, so the icon keeps its pixels after
				// destroyDrawingCache.
				Bitmap bitmap = Bitmap.createBitmap(tv.getDrawingCache());
				tv.destroyDrawingCache();

				imageViewmute.setImageBitmap(bitmap);
				msp = new SpannableString("音量");
				msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				textViewmute.setText(msp);
				audioEditSecondLayout.addView(itemView);

				// This extra item sits at child index 1, so every later entry in this row is
				// shifted one place right of its MenuConfig index.
				mosaicView = itemView;
				itemView.setOnClickListener(audioMuteListener);
			}
		}
		audioEditSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void initAudioRecordPanel() {
		audioRecordLayout = (RelativeLayout) findViewById(R.id.horizontalViewAudioRecordThird);
		audioRecordIdleButton = (ImageView) findViewById(R.id.audioRecordUnpressBtn);
		audioRecordPressButton = (ImageView) findViewById(R.id.audioRecordPressBtn);
		audioRecordVolumeLeftView = (LinearLayout) findViewById(R.id.audioRecordVolumeLeftView);
		audioRecordVolumeRightView = (LinearLayout) findViewById(R.id.audioRecordVolumeRightView);

		// The idle button starts shown and the pressed one hidden, and the two swap through their
		// click listeners.
		audioRecordIdleButton.setVisibility(View.VISIBLE);
		audioRecordPressButton.setVisibility(View.INVISIBLE);
		audioRecordVolumeLeftView.setVisibility(View.VISIBLE);
		audioRecordVolumeRightView.setVisibility(View.VISIBLE);

		audioRecordLayout.setVisibility(View.INVISIBLE);

		audioRecordIdleButton.setOnClickListener(audioRecordIdleClickListener);
		audioRecordPressButton.setOnClickListener(audioRecordPressClickListener);
	}

	private void initTextPanel() {
		textScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextSecond);
		textLayout = (LinearLayout) findViewById(R.id.textsecondlinear);

		for (int i = 0; i < MenuConfig.textToolIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_second, textLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textTextSecond);
			imageView.setImageResource(MenuConfig.textToolIcons[i]);
			if (i == 0)
				itemView.setOnClickListener(textFirstClickListener);

			SpannableString msp = new SpannableString(MenuConfig.textToolLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			textLayout.addView(itemView);
		}
		textScrollView.setVisibility(View.INVISIBLE);
	}

	private void initTextEditPanel() {
		audioPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextEditSecond);
		textEditLayout = (LinearLayout) findViewById(R.id.texteditsecondlinear);

		for (int i = 0; i < MenuConfig.textStyleIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_property_second, textEditLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextPropertySecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textTextPropertySecond);
			imageView.setImageResource(MenuConfig.textStyleIcons[i]);
			if (i == 0){
				itemView.setOnClickListener(textFontListener);
			}
			else if (i == 1) {
				itemView.setOnClickListener(textColorListener);
			}
			else if (i == 2) {
				itemView.setOnClickListener(textAlphaListener);
				mosaicLabelView = itemView;
			}
			SpannableString msp = new SpannableString(MenuConfig.textStyleLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			textEditLayout.addView(itemView);
		}
		audioPanel.setVisibility(View.INVISIBLE);
	}

	private void initTextFontPanel() {
		audioCutPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextFontThird);
		textFontLayout = (LinearLayout) findViewById(R.id.textfontthirdlinear);
		for (int i = 0; i < MenuConfig.fontIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_font_third, textFontLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextFontThird);
			imageView.setImageResource(MenuConfig.fontIcons[i]);
			bindOptionClick(itemView, i);
			// References are kept only for the first five fonts. Every item still gets its click
			// through bindOptionClick.
			if (i == 0)
				filterView = itemView;
			else if (i == 1)
				filterLabelView = itemView;
			else if (i == 2)
				fontItemThird = itemView;
			else if (i == 3)
				fontFourthView = itemView;
			else if (i == 4)
				audioLabelView = itemView;
			textFontLayout.addView(itemView);
		}
		audioCutPanel.setVisibility(View.INVISIBLE);
	}

	private void initTextColorPanel() {
		audioCopyPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextColorThird);
		textColorLayout = (LinearLayout) findViewById(R.id.textcolorthirdlinear);
		// After the clear, position i in colorItemViews holds the view for textColorIcons[i].
		// Entries from an earlier call are dropped.
		if (colorItemViews != null) {
			colorItemViews.clear();
		}

		for (int i = 0; i < MenuConfig.textColorIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_color_third, textColorLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextColorThird);
			imageView.setImageResource(MenuConfig.textColorIcons[i]);
			bindFilterOptionClick(itemView, i);
			colorItemViews.add(itemView);
			textColorLayout.addView(itemView);
		}
		audioCopyPanel.setVisibility(View.INVISIBLE);
	}


	private void addDragItem(int item, int type) {
		// Non-positive item ids are ignored before any geometry is computed.
		if (item <= 0) {
			return;
		}
		int clipW, clipH;
		// A zero measured size means the view has not been laid out yet, so nothing is placed.
		// clipH is only read once clipW is positive.
		if (dragView == null || ((clipW = dragView.getMeasuredWidth()) <= 0 || (clipH = dragView
				.getMeasuredHeight()) <= 0)) {
			return;
		}
		int maxShowCount = 6;
		// With clipH = 600: one slot is 600 / 6 = 100 and clipRadius = 3 * 100 / 4 = 75. The slot
		// height is divided first, so clipH = 599 also gives 99 * 3 / 4 = 74.
		int clipRadius = 3 * (clipH / maxShowCount) / 4;
		int startLeft = (clipW / 2);
		// With clipH = 600 this is 300 - 50 - 5 = 245, so toTop = 170 and toBottom = 95.
		int startTop = (clipH / 2) - (clipH / maxShowCount) / 2 - 5;
		int toLeft = startLeft;
		int toTop = startTop - clipRadius;
		int toBottom = startTop - clipRadius * 2;

		timePerPic = dragView.getCurTimePerPic();
		// A non-positive value would make the float division above yield infinity or a negative
		// width, so 2000 ms is used instead.
		if (timePerPic <= 0) {
			timePerPic = 2 * 1000;
		}
		// The clip spans 5000 ms, scaled by slots per picture. With timePerPic = 2000 and a 100 px
		// slot, endLeft = toLeft + 2.5 * 100 = toLeft + 250.
		int endLeft = (int) (toLeft + 5000f / timePerPic * (clipH / maxShowCount));
		dragView.addClipItem(startLeft, toBottom, endLeft, startTop, toTop,
				item, type, 5000L, null, false);

		// Only types 15 and 16 update the drop state. Any other type just adds the clip.
		if (type == 15) {
			onDropTargetChanged(true, true, item);
		} else if (type == 16) {
			onDropStateChanged(true, true, item);
		}

		dragView.toggleAllContainers();
	}

	private void applyEffectOnPlayer(final int width, final int height, final int playerId) {
		// Both guards run on the calling thread. Calls for another player id, or while an audio
		// track is chosen, are dropped before anything is posted.
		if (counterCo != playerId) {
			return;
		}
		if (audioTrackChoiced != 0) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final VPGLSurfaceView v = getPlayerView();
				if (v == null) {
					return;
				}
				// The player is fetched again when the runnable runs, so its id is checked again
				// before the style view is added to it.
				if (!v.assertPlayerByid(playerId)) {
					return;
				}
				String ratioLabel = reduceRatio(width, height);
				addPaintStyleView(ratioLabel, width, height, v);
			}
		});
	}

	private void setExchangeClickListener(final View item, final int index) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative selectedIndex means no item is selected, so the tap is ignored.
				if (selectedIndex < 0) {
					return;
				}
				// Only the pass where i equals index does any work. An index of 5 or more, or one
				// past the icon array, changes nothing and logs nothing.
				for (int i = 0; i < MenuConfig.exchangeUncheckedIcons.length; i++) {
					if (index == i && i == 0) {
						VPGLSurfaceView player = getPlayerView();
						// With no player view, the action and the log line are both skipped.
						if(player == null){
							continue;
						}
						player.setlrex(selectedIndex,0);
					} else if (index == i && i == 1) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setudex(selectedIndex);
					} else if (index == i && i == 2) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setrotateex(selectedIndex);
					} else if (index == i && i == 3) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setwhAdjustEx(selectedIndex,1);
					} else if (index == i && i == 4) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setwhAdjustEx(selectedIndex,2);
					} else {
						continue;
					}
					Log.i("d7",String.format("setOnClick4Exchange  "));
				}
			}
		});
	}




    private boolean projectLoaded;

    private int selectedVideoId;
    private boolean volumeChecked;
    private List<BaseMlBean> openedMlBeans;

    /**
     * Gives a prepared clip of the opened project its saved mirrors, rotation, fit, volume, filter
     * and adjustments (saved as the bars' 0..100) through the preview's own setters (the mirrors
     * and rotation toggle and step from 0).
     */
    private void restoreClipSettings(VPGLSurfaceView view, int id) {
        if (openedMlBeans == null) {
            return;
        }
        for (BaseMlBean bean : openedMlBeans) {
            if (bean.getMindex() == id) {
                if (bean.getBeLrMirror() == 1) {
                    view.setlrex(id, 0);
                }
                if (bean.getBeUdMirror() == 1) {
                    view.setudex(id);
                }
                for (int i = 0; i < bean.getMrotateDegree(); i++) {
                    view.setrotateex(id);
                }
                if (bean.getMwhAdjustType() != 0) {
                    view.setwhAdjustEx(id, bean.getMwhAdjustType());
                }
                view.setVolume(id, bean.getMvolumeNess());
                view.setFilterByIndex(id, bean.getMfilterType());
                view.brightnessAdjust(id, (int) bean.getMbrightNess());
                view.contrastAdjust(id, (int) bean.getMcontrastNess());
                view.saturationAdjust(id, (int) bean.getMsaturationNess());
                view.temperatureAdjust(id, (int) bean.getMtemperatureNess());
                view.hueAdjust(id, (int) bean.getMhue());
                return;
            }
        }
    }

    private void openProject(String serialNumber){
        removeOverlayViews();
        // This is set before the lookup, so watermark placement is enabled even when no project
        // matches the serial.
        projectLoaded=true;

        ProjectBean projBean = ProjectManager.findProjectBySerial(serialNumber);
        if(projBean != null) {
            backColorRed = projBean.getMred();
            backColorGreen = projBean.getMgreen();
            backColorBlue = projBean.getMblue();
            mSelectColorRed = backColorRed;
            mSelectColorGreen = backColorGreen;
            mSelectColorBlue = backColorBlue;
            projectBean = projBean;
            dragView.setProjBean(projectBean);

            List<BaseMlBean> mbaseMlBeans = projBean.getMbaseMlList();
            // the saved clip settings are handed to the preview as each clip gets prepared
            openedMlBeans = mbaseMlBeans;
            if(mbaseMlBeans != null){
                // Only a chain that starts at a bean marked first is loaded. Without one, no base
                // clips are added, but the top-level items are still processed.
                BaseMlBean bean=null;
                for(BaseMlBean bean2: mbaseMlBeans){
                    if(bean2.isMbeFirst()){
                        bean = bean2;
                        break;
                    }
                }
                if(bean != null){
                    selectedVideoId =-1;
                    List<MediaBaseInfo> mediaInfos = new ArrayList<>();
                    int firstMlType = -1;
                    while(true) {
                        if (firstMlType == -1) {
                            // The media type passed to the player comes from the first bean in the
                            // chain only.
                            firstMlType = bean.getMlType();
                        }
                        MediaBaseInfo mediaInfo = addMediaClip(bean);
                        // Beans for which addMediaClip returns null are left out of the player
                        // list, but the walk continues to the next bean.
                        if (mediaInfo != null) {
                            mediaInfo.setMgdType(bean.getMgdType());
                            mediaInfos.add(mediaInfo);
                        }
                        bean = findNextMlBean(bean, mbaseMlBeans);
                        if (bean == null) {
                            break;
                        }
                    }
                    // The player gets the media list only when the drag view holds at least two
                    // children.
                    if(videoDragView.getChildCount() >= 2){
                        VPGLSurfaceView playerView = getPlayerView();
                        playerView.setMediaPath(mediaInfos);
                        if(selectedVideoId >=0){
                            playerView.setVideoId(selectedVideoId);
                            playerView.setmCurMediaType(firstMlType);
                        }
                        playerView.setBackColor(backColorRed, backColorGreen, backColorBlue);
                        playerView.setBrightness_all((int) projBean.getMbright());
                        playerView.setContrast_all((int) projBean.getMcontrast());
                        playerView.setSaturation_all((int) projBean.getMsaturation());
                        playerView.setTemperature_all((int) projBean.getMtemperature());
                        playerView.setHue_all((int) projBean.getMhue());
                        // The saved canvas comes back, laid out as the ratio items lay it out (the
                        // long edge fills the width). No player view was made by addMediaItems, so
                        // the first clip's size doesn't reset the canvas to the media's.
                        canvasWidth = projBean.getMw();
                        canvasHeight = projBean.getMh();
                        counterCo = -1;
                        if(canvasWidth > 0 && canvasHeight > 0){
                            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
                            lp.width = canvasWidth > canvasHeight ? videoDragView.getWidth() : videoDragView.getWidth() * canvasWidth / canvasHeight;
                            lp.height = canvasWidth > canvasHeight ? videoDragView.getWidth() * canvasHeight / canvasWidth : videoDragView.getWidth();
                            playerView.setLayoutParams(lp);
                            adjustWatermark(lp.width, lp.height);
                        }
                    }

                    int maxVideoId=-1;
                    for(MediaBaseInfo tip: mediaInfos){
                        int videoid = tip.getVideoid();
                        if(videoid>maxVideoId){
                            maxVideoId=videoid;
                        }
                    }
                    // The next new media id follows the highest loaded id. Ids 0, 3 and 1 give 4,
                    // and an empty list gives 0.
                    counter=maxVideoId + 1;

                    int measuredWidth = this.dragView.getMeasuredWidth();
                    int measuredHeight= this.dragView.getMeasuredHeight();

                    // Returning here leaves the project half loaded. The base track, every
                    // top-level item and the closing log are all skipped, so the drag view must
                    // already be measured when this runs.
                    if(measuredWidth<=0){
                        return;
                    }
                    if(measuredHeight<=0){
                        return;
                    }
                    // The base track is one sixth of the view high, starts at the horizontal
                    // centre and is centred vertically. For a height of 1200, height2 is 200 and
                    // height4 is 600-100 = 500.
                    int height2 = measuredHeight/6;
                    int width2 = measuredWidth/2;
                    int height4 = (measuredHeight/2)-(height2/2);
                    this.timePerPic = projectBean.getMtimePerPic();
                    // Falls back to 2000 ms when the project has no value. This keeps the
                    // divisions below from dividing by zero.
                    if(timePerPic<=0){
                        timePerPic = 2000;
                    }
                    // the end anchor first, as refreshTimeline adds it, so the clips chain before it
                    if(!dragView.isDragEnabled()){
                        dragView.appendClip(width2-height2/2, height4, height4+height2);
                    }
                    TimelineClip baseItemClip=null;
                    for (MediaBaseInfo mediaBaseInfo : mediaInfos){
                        long dur = mediaBaseInfo.getDur();
                        if(dur<=0){
                            continue;
                        }
                        // A clip is laid out as one thumbnail square per timePerPic of media, each
                        // height2 pixels wide. With timePerPic 2000 and height2 200, a 5000 ms
                        // clip gets 5000/2000+1 = 3 images.
                        int imageCount = (int)(dur / timePerPic)+1;
                        if(imageCount < 1){
                            imageCount = 1;
                        }
                        if(baseItemClip == null){
                            // The trim is used only when end is after start and start is not
                            // negative. Otherwise the whole duration is shown and both hidden
                            // margins are zero.
                            if(mediaBaseInfo.getmEndTime() > mediaBaseInfo.getmStartTime() && mediaBaseInfo.getmStartTime() >= 0){
                                mediaBaseInfo.getmStartTime();
                                mediaBaseInfo.getmEndTime();

                                // The trim is drawn as the kept span plus hidden pixels on each
                                // side. For a 12000 ms clip trimmed to 3000..9000 ms at 2000 ms
                                // per picture and height2 200, the visible width is 600, the
                                // hidden left part 300 and the hidden right part 300.
                                float val = (float)(mediaBaseInfo.getmEndTime()-mediaBaseInfo.getmStartTime())/timePerPic;
                                float val2 = (float)mediaBaseInfo.getmStartTime()/timePerPic;
                                float val3 = (float)(dur-mediaBaseInfo.getmEndTime())/timePerPic;
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 1,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), null, (int)(val2*height2), (int)(val3*height2),
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }else {
                                float val = (float)dur/timePerPic;
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 1,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), null, 0, 0,
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }

                            if(mediaBaseInfo.getType() == 1){
                                // Image-sequence media gets a native generator that samples every
                                // timePerPic ms. Its handle is passed on with the clip. Media
                                // types other than 0 and 1 get no thumbnail source.
                                int genPic = DSMediaNativeHandler.createGenPicInstance();
                                DSMediaNativeHandler.startGenVideoPicSeq(genPic, mediaBaseInfo.getPath(), mediaBaseInfo.getCachePath(), mediaBaseInfo.getVideoid(), 0, 0, 0, 0, 0, (int)timePerPic, -1);
                                this.dragView.updateClipPath(mediaBaseInfo.getVideoid(), genPic, mediaBaseInfo.getCachePath(), mediaBaseInfo.getType(), mediaBaseInfo.getPath());

                            }else if(mediaBaseInfo.getType() == 0){
                                this.dragView.updateClipPath(mediaBaseInfo.getVideoid(), 0, null, mediaBaseInfo.getType(), mediaBaseInfo.getPath());
                                this.dragView.sendPicturePath(mediaBaseInfo.getVideoid(), mediaBaseInfo.getPath());
                                //获得这时视频对应轨道的缩 略图总数
                                int picCount = (int) (dur / 1000) * 20;

                                this.dragView.frameCountGot(mediaBaseInfo.getVideoid(), picCount);
                            }

                        }else {
                            if(mediaBaseInfo.getmEndTime() > mediaBaseInfo.getmStartTime() && mediaBaseInfo.getmStartTime() >= 0){
                                mediaBaseInfo.getmStartTime();
                                mediaBaseInfo.getmEndTime();

                                float val = ((float)(mediaBaseInfo.getmEndTime()-mediaBaseInfo.getmStartTime()))/timePerPic;
                                float val2 = (float)mediaBaseInfo.getmStartTime()/timePerPic;
                                float val3 = (float)(dur-mediaBaseInfo.getmEndTime())/timePerPic;

                                // Each later clip is given the previous one as its anchor, so the
                                // order of mediaInfos decides the order on the timeline.
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 1,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), baseItemClip, (int)(val2*height2), (int)(val3*height2),
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));

                            }else {
                                float val = ((float)dur)/timePerPic;
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 1,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), baseItemClip, 0,0,
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }

                            if(mediaBaseInfo.getType() == 1){
                                int picSeq = DSMediaNativeHandler.createGenPicInstance();
                                DSMediaNativeHandler.startGenVideoPicSeq(picSeq, mediaBaseInfo.getPath(), mediaBaseInfo.getCachePath(), mediaBaseInfo.getVideoid(), 0, 0, 0, 0, 0, (int)timePerPic,-1);
                                this.dragView.updateClipPath(mediaBaseInfo.getVideoid(), picSeq, mediaBaseInfo.getCachePath(),mediaBaseInfo.getType(),mediaBaseInfo.getPath());

                            }else if(mediaBaseInfo.getType() == 0){
                                this.dragView.updateClipPath(mediaBaseInfo.getVideoid(), 0, null,mediaBaseInfo.getType(),mediaBaseInfo.getPath());
                                this.dragView.sendPicturePath(mediaBaseInfo.getVideoid(), mediaBaseInfo.getPath());
                                //计算缩略图总数
                                int picCount = (int) (dur/1000)*20;
                                this.dragView.frameCountGot(mediaBaseInfo.getVideoid(),picCount);
                            }
                        }

                        // Clips are added after these views, so both are raised again each time to
                        // stay on top.
                        overlayView.bringToFront();
                        currentTimeText.bringToFront();
                    }

                }
            }

            List<TopMlBean> mtopMlList = projBean.getMtopMlList();
            if(mtopMlList != null){

                int width = this.dragView.getMeasuredWidth();
                int height = this.dragView.getMeasuredHeight();
                if(width<=0){
                    return;
                }
                if(height<=0){
                    return;
                }
                // Three rows stack upward from the base track. For a height of 1200, itemHeight is
                // 200, curYPos is 600-100-5 = 495, the spacing is 150, topItemYPos is 345 and
                // subItemYPos is 195.
                int itemHeight = height/6;
                int curXPos = width/2;
                int curYPos = height/2 - itemHeight/2 - 5;

                int itemYSpace = itemHeight*3/4;
                int topItemYPos = curYPos - itemYSpace;
                int subItemYPos = topItemYPos - itemYSpace;

                timePerPic = projectBean.getMtimePerPic();
                if(timePerPic <= 0){
                    timePerPic = 2000;
                }

                // Items of any other type are skipped and use no id from clipCounter.
                for(TopMlBean topMlBean: mtopMlList){
                    int alignIndex = topMlBean.getAlignIndex();
                    float alignRate = topMlBean.getAlignRate();
                    float alignEndRate = topMlBean.getEndAlignRate();

                    // Skips items whose start rate is outside [0, 1) or whose end rate is not past
                    // the start rate.
                    if(alignIndex < 0 || alignRate < 0 || alignRate >= 1 || alignEndRate <= alignRate){
                        continue;
                    }
                    int curItemLeft = dragView.getClipLeft(alignIndex);
                    int curItemRight = dragView.getClipRight(alignIndex);
                    if(curItemLeft==99999999 || curItemRight ==99999999){
                        continue;
                    }
                    float ratio = curItemRight - curItemLeft;
                    // Top-level items are placed by fractions of the clip they align to. For a
                    // clip spanning 100..700 with rates 0.25 and 0.5, the item covers 250..400.
                    int presetItemLeft = curItemLeft+(int)(alignRate*ratio);
                    int presetItemRight = curItemLeft+(int)(ratio*alignEndRate);
                    if(topMlBean.getMtype() == 11){
                        // Audio ignores the end rate and takes its width from its own duration.
                        // 3000 ms at 2000 ms per picture with itemHeight 200 gives 300 pixels.
                        int presetItemRight2 = (int)(presetItemLeft+((float)topMlBean.getMaudioDur()/timePerPic)*itemHeight);
                        // The handler is created with clipCounter before the increment below, so
                        // the audio handler and its clip item share one id.
                        AudioPlayerHandler audioPlayerHandler = new AudioPlayerHandler(clipCounter, topMlBean.getMaudioPath());
                        audioPlayerHandler.play(topMlBean.getMaudioPath(), this, topMlBean.isMassert(),false);
                        audioPlayerHandler.setDur(topMlBean.getMaudioDur());
                        audioHandlers.add(audioPlayerHandler);

                        setVolumeProgress(audioPlayerHandler.getmVolume(), true);
                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight2, curYPos, topItemYPos, clipCounter, 11, topMlBean.getMaudioDur(), topMlBean.getMaudioPath(), topMlBean.isMassert());

                        dragView.setTrackEnabled(clipCounter++, false);
                        dragView.toggleAllContainers();

                    }else if(topMlBean.getMtype() == 12){
                        Log.i("d7", String.format("text bean1 is "+topMlBean.getxPos()+","+topMlBean.getyPos()+","+ topMlBean.getxWidth()+","+topMlBean.getyHeight()+","+topMlBean.getSpSize()));
                        if(topMlBean.getxWidth()<=0 || topMlBean.getyHeight()<=0){
                            continue;
                        }
                        // Text items are dropped unless the box size is positive and the text size
                        // is between 5 and 100 sp.
                        if(topMlBean.getSpSize()<5 || topMlBean.getSpSize()>100){
                            continue;
                        }
                        int videoDragViewWidth = videoDragView.getWidth();
                        int videoDragViewHeight = videoDragView.getHeight();
                        //根据坐标信息还原签
                        int textRiaoX1 = (int)(videoDragViewWidth*topMlBean.getxPos());
                        int textRiaoX2 = (int)(videoDragViewWidth*(topMlBean.getxPos()+topMlBean.getxWidth()));
                        int textRiaoY1 = (int)(videoDragViewHeight*topMlBean.getyPos());
                        int textRiaoY2 = (int)(videoDragViewHeight*(topMlBean.getyPos()+topMlBean.getyHeight()));
                        int videoId2 = clipCounter++;
                        videoDragView.addLayoutResource(R.layout.my_self_view, textRiaoX1, textRiaoY1, textRiaoX2, textRiaoY2,
                                true, false, 12, videoId2);

                        videoDragView.setTextSizeSp(videoId2, topMlBean.getSpSize());
                        videoDragView.setTextByIndex(videoId2, topMlBean.getMtextStr());
                        videoDragView.setItemSelected(false, false, videoId2);

                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight, curYPos, topItemYPos, videoId2, 12, topMlBean.getMaudioDur(), null, false);
                        dragView.setTrackEnabled(videoId2, false);
                        dragView.toggleAllContainers();

                    }else if(topMlBean.getMtype() == 13){
                        int videoId2 = clipCounter++;
                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight, curYPos, topItemYPos, videoId2, 13, topMlBean.getMaudioDur(), null, false);
                        dragView.setTrackEnabled(videoId2, false);
                        dragView.toggleAllContainers();
                        // clipCounter-1 is the id just taken for this filter item.
                        dragView.setItemValue(clipCounter-1, topMlBean.getMfilterType());

                    } else if(topMlBean.getMtype() == 15){

                        if(topMlBean.getXmosWidth()<=0 || topMlBean.getYmosHeight()<=0){
                            continue;
                        }
                        Log.i("d7", String.format("bean1.getXmosWidth() is "+topMlBean.getXmosWidth()+","+topMlBean.getYmosHeight()));

                        int videoDragViewWidth = videoDragView.getWidth();
                        int videoDragViewHeight = videoDragView.getHeight();
                        //根据坐标信息还原签
                        int xmosX1 = (int)(videoDragViewWidth*topMlBean.getXmosPos());
                        int xmosX2 = (int)(videoDragViewWidth*(topMlBean.getXmosPos()+topMlBean.getXmosWidth()));
                        int xmosY1 = (int)(videoDragViewHeight*topMlBean.getYmosPos());
                        int xmosY2 = (int)(videoDragViewHeight*(topMlBean.getYmosPos()+topMlBean.getYmosHeight()));

                        int videoId2 = clipCounter++;
                        videoDragView.addLayoutResource(R.layout.video_mosaic_drag_view, xmosX1, xmosY1, xmosX2, xmosY2, false, false, 15, videoId2);
                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight, curYPos, topItemYPos, videoId2, 15, topMlBean.getMaudioDur(), null, false);
                        dragView.setTrackEnabled(videoId2, false);
                        dragView.toggleAllContainers();
                        dragView.setMosaicShapeType(videoId2, topMlBean.getMshapeType());
                        dragView.setMosaicInnerType(videoId2, topMlBean.getMinnerType());

                    } else if(topMlBean.getMtype() == 16){
                        int videoId2 = clipCounter++;
                        // Film grain is applied before its clip item is added to the timeline.
                        onFlingEnd(false, topMlBean.getMgrainType(), videoId2);
                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight, curYPos, topItemYPos, videoId2, 16, topMlBean.getMaudioDur(), null, false);
                        dragView.setTrackEnabled(videoId2, false);
                        dragView.toggleAllContainers();

                    }
                }
            }
        }
        Log.i("d7", String.format("openProjFromSerailNumber  bean is "+projBean));
    }

    /**
     * Repeatedly divides out common factors of 2, 3, 5 and 7, at most 20 times. 1920x1080 gives
     * "16:9" after five divisions, while 22x33 stays "22:33". 0x0 keeps dividing until the cap and
     * returns "0:0".
     */
    private String reduceRatio(int width, int height){
        int count=20;
        while(count>0){
            if(width%2==0 && height%2==0){
                width = width/2;
                height = height/2;

            }else if(width%3==0 && height%3==0){
                width = width/3;
                height = height/3;

            }else if(width%5==0 && height%5==0){
                width = width/5;
                height = height/5;

            }else if(width%7==0 && height%7==0){
                width = width/7;
                height = height/7;

            }else {
                break;
            }
            count--;
        }
        return width+":"+height;
    }

    /**
     * MSG_FILTER_FUNTEX carries the size in arg1 and arg2 and an id in sendingUid. Nothing is sent unless
     * both sides are positive.
     */
    private void sendSizeMessage(int width, int height, int sendingUid){
        Message msg= new Message();
        if(width>0 && height>0){
            msg.what= MSG_FILTER_FUNTEX;
            msg.arg1 = width;
            msg.arg2 = height;
            msg.sendingUid = sendingUid;
            handler.sendMessage(msg);
        }
    }

    /**
     * Progress is clamped to 0..100. When activeTabView is null, nothing changes, not even
     * volumeChecked. The volume tab drives opacitySeekBar.
     */
    private void updateVolumeView(int progress, boolean unchecked){
        if(activeTabView != null){
            if(progress<0){
                progress=0;
            }
            if(progress>100){
                progress=100;
            }

            ImageView editImageView = (ImageView)activeTabView.findViewById(R.id.imageEditSecond);
            TextView editTextView = (TextView)activeTabView.findViewById(R.id.textEditSecond);

            if(unchecked){
                editImageView.setImageResource(R.drawable.volume_item_uncheck);
                SpannableString spanned = new SpannableString("音频");
                spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")),0, spanned.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                editTextView.setText(spanned);

                volumeChecked = false;
                opacitySeekBar.setVisibility(View.INVISIBLE);
            }else {
                // Other seek bars are reset before this one is shown and configured.
                resetSignSeekBars();
                editImageView.setImageResource(R.drawable.volume_item_check);
                SpannableString spanned = new SpannableString("音频");
                spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")),0, spanned.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                editTextView.setText(spanned);

                opacitySeekBar.setVisibility(View.VISIBLE);

                opacitySeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                volumeChecked = true;
            }
        }
    }

    /**
     * The listener reads selectedIndex and effectIndex at click time, not at bind time. Only
     * indexes 0..4 have an action. The clicked view is stored before its toggle runs.
     */
    private void bindToolClick(View view, int filterIndex){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedIndex<0 && effectIndex<0){
                    return;
                }
                for(int i=0; i< MenuConfig.filterUncheckedIcons.length; i++){
                    if(filterIndex == i && i == 0){
                        filterViewOne = view;
                        toggleFilterOne();

                    }else if(filterIndex == i && i == 1){
                        filterViewTwo = view;
                        toggleFilterTwo();

                    }else if(filterIndex == i && i == 2){
                        cropView = view;
                        toggleFilterThree();

                    }else if(filterIndex == i && i == 3){
                        filmFilterView = view;
                        toggleFilterFour();

                    }else if(filterIndex == i && i == 4){
                        blackWhiteFilterView = view;
                        toggleFilterFive();
                    }
                }
            }
        });
    }


    /**
     * Does nothing until a project has been opened and both sides are positive.
     */
    private void adjustWatermark(int width, int height){
        if(width>0 && height>0 && flipIcon != null) {
            if(projectLoaded) {
                RelativeLayout.LayoutParams layoutParamsFlip = (RelativeLayout.LayoutParams)flipIcon.getLayoutParams();
                // In landscape, the icon sits below the GL frame and is pulled up by half the
                // width surplus plus a 25 dp header. For 1920x1080, that is -420 px minus the
                // header.
                if(width > height){
                    int w2 = width-height;
                    w2 = w2/2;
                    // All three rules are removed first so both branches start from the same
                    // params, whichever branch ran last.
                    layoutParamsFlip.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParamsFlip.removeRule(RelativeLayout.BELOW);
                    layoutParamsFlip.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParamsFlip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParamsFlip.addRule(RelativeLayout.BELOW, R.id.glviewFrameLayout);

                    int headerHeight = DensityUtil.dpToPx(this, 25);

                    layoutParamsFlip.rightMargin = 0;
                    layoutParamsFlip.topMargin = 0-w2-headerHeight;
                    flipIcon.setLayoutParams(layoutParamsFlip);

                    flipIcon.setVisibility(View.VISIBLE);
                    flipIcon.setClickable(true);
                    flipIcon.bringToFront();
                    Log.i("d7", String.format("adjustWaterMarker1 "+w2));
                }else {
                    int h2 = height-width;
                    h2 = h2/2;
                    layoutParamsFlip.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParamsFlip.removeRule(RelativeLayout.BELOW);
                    layoutParamsFlip.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    layoutParamsFlip.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.glviewFrameLayout);
                    layoutParamsFlip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    layoutParamsFlip.rightMargin = h2;
                    layoutParamsFlip.topMargin = 0;
                    flipIcon.setLayoutParams(layoutParamsFlip);

                    flipIcon.setVisibility(View.VISIBLE);
                    flipIcon.setClickable(true);
                    flipIcon.bringToFront();
                    Log.i("d7", String.format("adjustWaterMarker2 "+h2));
                }
            }
        }
    }

    /**
     * Progress is clamped to 0..100. When cancelSelect is true, brightness is shown unchecked and
     * its bar is hidden. The brightness tab drives audioEditSeekBar.
     */
    private void setBrightView(int progress, boolean cancelSelect){
        if(brightPanel != null){
            if(progress<0){
                progress=0;
            }
            if(progress>100){
                progress =100;
            }

            ImageView brightImageView = brightPanel.findViewById(R.id.adjustBottomView);
            TextView brightTextView = brightPanel.findViewById(R.id.textAdjustBottomView);
            if(cancelSelect){
                brightImageView.setImageResource(R.drawable.adjust_bottom_bright_uncheck);
                SpannableString spanned = new SpannableString("亮度");
                spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")),0, spanned.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                brightTextView.setText(spanned);

                brightChecked = false;
                audioEditSeekBar.setVisibility(View.INVISIBLE);
            }else {
                resetSignSeekBars();

                brightImageView.setImageResource(R.drawable.adjust_bottom_bright_check);
                SpannableString spanned = new SpannableString("亮度");
                spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")),0, spanned.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                brightTextView.setText(spanned);

                audioEditSeekBar.setVisibility(View.VISIBLE);

                audioEditSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                brightChecked = true;
                Log.i("d7", String.format("setBrightView    "+cancelSelect));
            }
        }
    }




    // selection used by the delete button
    private int selectedDeleteId;
    private int selectedDeleteType;
    // id of the text item being edited, negative when none
    private int selectedTextId;
    private ButtonM firstButton = null;
    private ButtonM secondButton = null;
    private ButtonM thirdButton = null;
    private ButtonM fourthButton = null;
    private Lock lock = new ReentrantLock();
    /**
     * startPlayback clears this flag together with the play/pause button swap.
     */
    private boolean playPaused = false;

    View.OnClickListener onClickListener;
    View.OnClickListener bottomClickListener;
    private View foodFilterView;

    /**
     * The tapped view is stored before the apply call, so the matching view field is filled by
     * then. setContrastView and its siblings do nothing while their field is still null. An index
     * above 4, or one not below MenuConfig.adjustLabels.length, does nothing.
     */
    private void bindToolClick2(View toolView, final int index) {
        toolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < MenuConfig.adjustLabels.length; i++) {
                    if ((index == i) && (i == 0)) {
                        brightPanel = v;
                        applyBrightness();
                    } else if ((index == i) && (i == 1)) {
                        filterItemView2 = v;
                        applyContrast();
                    } else if ((index == i) && (i == 2)) {
                        fadeIconView = v;
                        applySaturation();
                    } else if ((index == i) && (i == 3)) {
                        fadeLabelView = v;
                        applyTemperature();
                    } else if ((index == i) && (i == 4)) {
                        filterItemView5 = v;
                        applyHue();
                    }
                }
            }
        });
    }

    private void startPlayback(boolean mute) {
        try {
            // The lock lets only one start run at a time. It is released in finally, so an
            // exception below is printed and the lock is still freed.
            lock.lock();
            VPGLSurfaceView player = getPlayerView();
            int type = dragView.getCurMediaType();
            // For type 0, playback resumes on the player. Muting silences the player and every
            // audio handler. Not muting restores only the player's volume; the audio handlers keep
            // their current volume.
            if (type == 0) {
                if (player != null) {
                    player.resumePlay(VPGLSurfaceView.playerStatus.PLAYING);
                    if (mute) {
                        player.quietVolume();
                        for (AudioPlayerHandler apt : audioHandlers) {
                            apt.quietVolume();
                        }
                    } else {
                        player.resumeVolume();
                    }
                }
            } else if (dragView.getCurContainer() != null) {
                onMlRemoved(dragView.getCurContainer().getClipIndex());
            }

            // The buttons and the paused flag switch even when the player is null or the type is
            // not 0.
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            paused = false;
            playing = true;
            if (timer == null) {
                timer = new Timer();
                // Only one timer is ever started here. Later calls find the field non-null and
                // keep it, so the time label refreshes every 50 ms from the first start until
                // something else clears the field.
                timer.schedule(new TimerTask() {
                    // The timer thread must not touch views, so each tick only posts this one
                    // Runnable, built once per task, to the UI thread.
                    Runnable uiTask = new Runnable() {
                        @Override
                        public void run() {
                            // The media type is read again on every tick because the current item
                            // can change between ticks. Types other than 0 to 5 leave the label as
                            // it is.
                            int type = dragView.getCurMediaType();
                            long seekTime = -1;
                            if (type == 0) {
                                int id = dragView.getCurId();
                                if (id < 0) return;
                                VPGLSurfaceView p = getPlayerView();
                                if (p == null) return;
                                // 有可能已经切换
                                if (p.getVideoId() != id) return;
                                seekTime = dragView.seek(id, p.getCurrentTime(), p.getDurationById(id), type);
                                // A negative seek result means there is no time to show, so the
                                // label keeps its last value. The same rule holds in every branch
                                // below.
                                if (seekTime < 0) return;
                            } else if (type == 1) {
                                int id = dragView.getCurId();
                                if (id < 0) return;
                                AudioPlayerHandler pt = null;
                                // Uses the first audio handler whose id matches the current id. If
                                // none matches, the tick is skipped.
                                for (AudioPlayerHandler apt : audioHandlers) {
                                    if (apt.getAudioId() == id) {
                                        pt = apt;
                                        break;
                                    }
                                }
                                if (pt == null) return;
                                seekTime = dragView.seek(pt.getAudioId(), pt.getCurTime(), pt.getDur(), type);
                                if (seekTime < 0) return;
                            } else if (type == 2) {
                                int id = dragView.getCurId();
                                // Types 2 to 5 reject id 0 as well as negative ids, unlike types 0
                                // and 1, which reject only negatives. These types also need
                                // videoDragView to be set.
                                if (id <= 0 || videoDragView == null) return;
                                // Passes 0 as the duration, so for these types the drag view gets
                                // only the time taken from videoDragView.
                                seekTime = dragView.seek(id, videoDragView.advanceTime(id), 0, type);
                                if (seekTime < 0) return;
                            } else if (type == 3 || type == 4 || type == 5) {
                                int id = dragView.getCurId();
                                if (id <= 0 || videoDragView == null) return;
                                seekTime = dragView.seek(id, dragView.adjustItemDuration(id), 0, type);
                                if (seekTime < 0) return;
                            } else {
                                return;
                            }
                            // The seek time is narrowed to int before it is shown.
                            setCurrentTimeLabel((int) seekTime);
                        }
                    };

                    @Override
                    public void run() {
                        runOnUiThread(uiTask);
                    }
                }, 0, 50);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A value of -1 in both fields means nothing is selected for deletion. The button background
     * shows which state applies.
     */
    private void setDeleteState(boolean select, int deleteType, int deleteId) {
        if (!select) {
            selectedDeleteId = -1;
            selectedDeleteType = -1;
            deleteButton.setBackground(getResources().getDrawable(R.drawable.video_delete_unuse));
        } else {
            selectedDeleteId = deleteId;
            selectedDeleteType = deleteType;
            deleteButton.setBackground(getResources().getDrawable(R.drawable.video_delete_use));
        }
    }

    /**
     * Clamps progress to 0..100, so 130 becomes 100 and -5 becomes 0. With cancelSelect true, it
     * greys the item, hides the bar and clears contrastActive. Otherwise it calls
     * resetSignSeekBars first, then highlights the item, shows the bar with the clamped progress
     * and sets contrastActive. It does nothing while filterItemView2 is null.
     */
    private void setContrastView(int progress, boolean cancelSelect) {

        if (filterItemView2 != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }

            // Both lookups search the tapped item view, so that layout must contain these ids.
            ImageView iconContrast = (ImageView) filterItemView2.findViewById(R.id.adjustBottomView);
            TextView textContrast = (TextView) filterItemView2.findViewById(R.id.textAdjustBottomView);
            if (cancelSelect) {
                iconContrast.setImageResource(R.drawable.adjust_bottom_contrast_uncheck);
                SpannableString contrastTextSpanna = new SpannableString("对比度");
                // The colour span covers the whole label. In all these items #CACACA marks the
                // unselected state and #2C5CB8 the selected one.
                contrastTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, contrastTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textContrast.setText(contrastTextSpanna);
                contrastSeekBar.setVisibility(View.INVISIBLE);
                contrastActive = false;
            } else {
                resetSignSeekBars();
                iconContrast.setImageResource(R.drawable.adjust_bottom_contrast_check);
                SpannableString contrastTextSpanna = new SpannableString("对比度");
                contrastTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, contrastTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textContrast.setText(contrastTextSpanna);
                contrastSeekBar.setVisibility(View.VISIBLE);

                contrastSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                contrastActive = true;

                Log.i("d7", String.format("setContrastView    " + cancelSelect));

            }
        }
    }

    /**
     * Does nothing while no text item is selected, that is, while selectedTextId is negative. Only
     * indices 0 to 4 that are also below MenuConfig.fontIcons.length act. The font index passed on
     * equals the option's position.
     */
    private void bindOptionClick(View optionView, final int index) {
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTextId < 0) return;
                for (int i = 0; i < MenuConfig.fontIcons.length; i++) {

                    if ((index == i) && (i == 0)) {


                        videoDragView.setTextFont2(index, selectedTextId);
                        updateTextFontIcons(i);


                    } else if ((index == i) && (i == 1)) {


                        videoDragView.setTextFont2(index, selectedTextId);
                        updateTextFontIcons(i);

                    } else if ((index == i) && (i == 2)) {


                        videoDragView.setTextFont2(index, selectedTextId);
                        updateTextFontIcons(i);

                    } else if ((index == i) && (i == 3)) {


                        videoDragView.setTextFont2(index, selectedTextId);
                        updateTextFontIcons(i);

                    } else if ((index == i) && (i == 4)) {


                        videoDragView.setTextFont2(index, selectedTextId);
                        updateTextFontIcons(i);

                    }

                }
            }
        });
    }

    /**
     * Only the direct children of toolContainer change. Views nested deeper keep their own
     * clickable state.
     */
    private void setBottomClickable(boolean clickable) {
        int childCount = toolContainer.getChildCount();
        if (clickable) {
            for (int i = 0; i < childCount; ++i) {
                View v = toolContainer.getChildAt(i);
                v.setClickable(true);
            }
        } else {
            for (int i = 0; i < childCount; ++i) {
                View v = toolContainer.getChildAt(i);
                v.setClickable(false);
            }
        }
    }

    /**
     * Works like setContrastView, but for the saturation item on fadeIconView and the
     * saturationActive flag.
     */
    private void setSaturationView(int progress, boolean cancelSelect) {

        if (fadeIconView != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }

            ImageView iconSaturation = (ImageView) fadeIconView.findViewById(R.id.adjustBottomView);
            TextView textSaturation = (TextView) fadeIconView.findViewById(R.id.textAdjustBottomView);
            if (cancelSelect) {
                iconSaturation.setImageResource(R.drawable.adjust_bottom_saturation_uncheck);
                SpannableString saturationTextSpanna = new SpannableString("饱和度");
                saturationTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, saturationTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textSaturation.setText(saturationTextSpanna);
                saturationSeekBar.setVisibility(View.INVISIBLE);
                saturationActive = false;
            } else {
                resetSignSeekBars();
                iconSaturation.setImageResource(R.drawable.adjust_bottom_saturation_check);
                SpannableString saturationTextSpanna = new SpannableString("饱和度");
                saturationTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, saturationTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textSaturation.setText(saturationTextSpanna);
                saturationSeekBar.setVisibility(View.VISIBLE);

                saturationSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                saturationActive = true;

                Log.i("d7", String.format("setSaturationView    " + cancelSelect));

            }
        }
    }

    /**
     * Does nothing while selectedTextId is negative. Only indices 0 to 7 that are also below
     * MenuConfig.textColorIcons.length act. The colour index passed on equals the option's
     * position.
     */
    private void bindFilterOptionClick(View optionView, final int index) {
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTextId < 0) return;
                for (int i = 0; i < MenuConfig.textColorIcons.length; i++) {
                    if ((index == i) && (i == 0)) {
                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);


                    } else if ((index == i) && (i == 1)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 2)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 3)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 4)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 5)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 6)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);

                    } else if ((index == i) && (i == 7)) {


                        videoDragView.setTextColor(i, selectedTextId);
                        updateTextColorSelection(i);


                    }
                }
            }
        });
    }

    /**
     * Note the flag's meaning: false paints the selected style (checked icon, blue label), and
     * true paints the unselected one. There is no null check, so filterViewOne must be set before
     * this is called.
     */
    private void setHumanFilterView(final boolean select) {
        ImageView iconHuman;
        TextView textHuman;
        if (!select) {
            iconHuman = (ImageView) filterViewOne.findViewById(R.id.filterBottomView);
            textHuman = (TextView) filterViewOne.findViewById(R.id.textFilterBottomView);
            iconHuman.setImageResource(R.drawable.filter_bottom_human_checked);
            SpannableString humanTextSpanna = new SpannableString("人物");
            humanTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, humanTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textHuman.setText(humanTextSpanna);
        } else {
            iconHuman = (ImageView) filterViewOne.findViewById(R.id.filterBottomView);
            textHuman = (TextView) filterViewOne.findViewById(R.id.textFilterBottomView);
            iconHuman.setImageResource(R.drawable.filter_bottom_human_unchecked);
            SpannableString humanTextSpanna = new SpannableString("人物");
            humanTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, humanTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textHuman.setText(humanTextSpanna);
        }
    }


    /**
     * Works like setContrastView, but for the temperature item on fadeLabelView and the
     * temperatureActive flag.
     */
    private void setTemperatureView(int progress, boolean cancelSelect) {

        if (fadeLabelView != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }

            ImageView iconTemperature = (ImageView) fadeLabelView.findViewById(R.id.adjustBottomView);
            TextView textTemperature = (TextView) fadeLabelView.findViewById(R.id.textAdjustBottomView);
            if (cancelSelect) {
                iconTemperature.setImageResource(R.drawable.adjust_bottom_temperature_uncheck);
                SpannableString temperatureTextSpanna = new SpannableString("色温");
                temperatureTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, temperatureTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textTemperature.setText(temperatureTextSpanna);
                temperatureSeekBar.setVisibility(View.INVISIBLE);
                temperatureActive = false;
            } else {
                resetSignSeekBars();
                iconTemperature.setImageResource(R.drawable.adjust_bottom_temperature_check);
                SpannableString temperatureTextSpanna = new SpannableString("色温");
                temperatureTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, temperatureTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textTemperature.setText(temperatureTextSpanna);

                temperatureSeekBar.setVisibility(View.VISIBLE);
                temperatureSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                temperatureActive = true;

            }
        }
    }

    /**
     * Same flag meaning as setHumanFilterView: false selects and true unselects. filterViewTwo
     * must be set before this is called.
     */
    private void setSceneryFilterView(final boolean select) {
        ImageView iconScenery;
        TextView textScenery;
        if (!select) {
            iconScenery = (ImageView) filterViewTwo.findViewById(R.id.filterBottomView);
            textScenery = (TextView) filterViewTwo.findViewById(R.id.textFilterBottomView);
            iconScenery.setImageResource(R.drawable.filter_bottom_scenery_checked);
            SpannableString humanTextSpanna = new SpannableString("风景");
            humanTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, humanTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textScenery.setText(humanTextSpanna);
        } else {
            iconScenery = (ImageView) filterViewTwo.findViewById(R.id.filterBottomView);
            textScenery = (TextView) filterViewTwo.findViewById(R.id.textFilterBottomView);
            iconScenery.setImageResource(R.drawable.filter_bottom_scenery_unchecked);
            SpannableString humanTextSpanna = new SpannableString("风景");
            humanTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, humanTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textScenery.setText(humanTextSpanna);
        }
    }

    /**
     * Works like setContrastView, but for the hue item on filterItemView5 and the hueActive flag.
     */
    private void setHueView(int progress, boolean cancelSelect) {
        if (filterItemView5 != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }

            ImageView iconHue = (ImageView) filterItemView5.findViewById(R.id.adjustBottomView);
            TextView textHue = (TextView) filterItemView5.findViewById(R.id.textAdjustBottomView);
            if (cancelSelect) {
                iconHue.setImageResource(R.drawable.adjust_bottom_hue_uncheck);
                SpannableString temperatureTextSpanna = new SpannableString("色调");
                temperatureTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, temperatureTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textHue.setText(temperatureTextSpanna);
                hueSeekBar.setVisibility(View.INVISIBLE);
                hueActive = false;
            } else {
                resetSignSeekBars();
                iconHue.setImageResource(R.drawable.adjust_bottom_hue_check);
                SpannableString temperatureTextSpanna = new SpannableString("色调");
                temperatureTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, temperatureTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textHue.setText(temperatureTextSpanna);
                hueSeekBar.setVisibility(View.VISIBLE);
                hueSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
                hueActive = true;

            }
        }
    }

    /**
     * With cancelSelect false, the food item gets the selected style; with true, the unselected
     * one. There is no null check, so cropView must be set before this is called.
     */
    private void setFoodFilterView(final boolean cancelSelect) {
        ImageView iconHuman;
        TextView textHuman;
        if (!cancelSelect) {
            iconHuman = (ImageView) cropView.findViewById(R.id.filterBottomView);
            textHuman = (TextView) cropView.findViewById(R.id.textFilterBottomView);
            iconHuman.setImageResource(R.drawable.filter_bottom_food_checked);
            SpannableString foodTextSpanna = new SpannableString("美食");
            foodTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, foodTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textHuman.setText(foodTextSpanna);
        } else {
            iconHuman = (ImageView) cropView.findViewById(R.id.filterBottomView);
            textHuman = (TextView) cropView.findViewById(R.id.textFilterBottomView);
            iconHuman.setImageResource(R.drawable.filter_bottom_food_unchecked);
            SpannableString foodTextSpanna = new SpannableString("美食");
            foodTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, foodTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textHuman.setText(foodTextSpanna);
        }
    }

    /**
     * Uses the same 0..100 clamp, for the text alpha bar on mosaicLabelView. Unlike the adjust
     * items, it does not call resetSignSeekBars and keeps no active flag. Its unselected label is
     * white rather than grey.
     */
    private void setMosaicLabelView(int progress, boolean cancelSelect) {
        if (mosaicLabelView != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            ImageView iconAlpha = (ImageView) mosaicLabelView.findViewById(R.id.imageTextPropertySecond);
            TextView textAlpha = (TextView) mosaicLabelView.findViewById(R.id.textTextPropertySecond);
            if (cancelSelect) {
                iconAlpha.setImageResource(R.drawable.text_bottom_textalpha_uncheck);
                SpannableString mosaicTextSpanna = new SpannableString("透明度");
                mosaicTextSpanna.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mosaicTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textAlpha.setText(mosaicTextSpanna);
                textAlphaSeekBar.setVisibility(View.INVISIBLE);
            } else {
                iconAlpha.setImageResource(R.drawable.text_bottom_textalpha_check);
                SpannableString mosaicTextSpanna = new SpannableString("透明度");
                mosaicTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, mosaicTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textAlpha.setText(mosaicTextSpanna);
                textAlphaSeekBar.setVisibility(View.VISIBLE);

                textAlphaSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(progress).a(101).a();
            }
        }
    }

    /**
     * With cancelSelect false, the film item gets the selected style; with true, the unselected
     * one. filmFilterView must be set before this is called.
     */
    private void setFilmFilterView(final boolean cancelSelect) {

        ImageView iconFilm;
        TextView textFilm;
        if (!cancelSelect) {
            iconFilm = (ImageView) filmFilterView.findViewById(R.id.filterBottomView);
            textFilm = (TextView) filmFilterView.findViewById(R.id.textFilterBottomView);
            iconFilm.setImageResource(R.drawable.filter_bottom_film_checked);
            SpannableString filmTextSpanna = new SpannableString("电影");
            filmTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, filmTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textFilm.setText(filmTextSpanna);
        } else {
            iconFilm = (ImageView) filmFilterView.findViewById(R.id.filterBottomView);
            textFilm = (TextView) filmFilterView.findViewById(R.id.textFilterBottomView);
            iconFilm.setImageResource(R.drawable.filter_bottom_film_unchecked);
            SpannableString filmTextSpanna = new SpannableString("电影");
            filmTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, filmTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textFilm.setText(filmTextSpanna);
        }
    }


    /**
     * With cancelSelect false, the black-and-white item gets the selected style; with true, the
     * unselected one. blackWhiteFilterView must be set before this is called.
     */
    private void setBlackWhiteFilterView(final boolean cancelSelect) {

        ImageView iconBlackWhite;
        TextView textBlackWhite;
        if (!cancelSelect) {
            iconBlackWhite = (ImageView) blackWhiteFilterView.findViewById(R.id.filterBottomView);
            textBlackWhite = (TextView) blackWhiteFilterView.findViewById(R.id.textFilterBottomView);
            iconBlackWhite.setImageResource(R.drawable.filter_bottom_whiteblack_checked);
            SpannableString blackwhiteTextSpanna = new SpannableString("黑白");
            blackwhiteTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, blackwhiteTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textBlackWhite.setText(blackwhiteTextSpanna);
        } else {
            iconBlackWhite = (ImageView) blackWhiteFilterView.findViewById(R.id.filterBottomView);
            textBlackWhite = (TextView) blackWhiteFilterView.findViewById(R.id.textFilterBottomView);
            iconBlackWhite.setImageResource(R.drawable.filter_bottom_whiteblack_unchecked);
            SpannableString blackwhiteTextSpanna = new SpannableString("黑白");
            blackwhiteTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, blackwhiteTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textBlackWhite.setText(blackwhiteTextSpanna);
        }
    }

    /**
     * The null checks run on the UI thread when the Runnable executes, not when this method is
     * called. If any of the three fields is null by then, the save is skipped without notice.
     */
    private void sendProjectCache(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cached project value is read at run time, so a change made between posting
                // and running is the one saved.
                if (videoDragView == null || dragView == null || projectBean == null) return;
                String s = projectBean.getMprojCache();
                videoDragView.saveTextBitmap(id, s);
            }
        });
    }



    private static final String AUDIOTAG = "d7";

    /**
     * These are the what codes for the work handler. They must stay distinct because handleMessage
     * switches on them. A code with no case is ignored.
     */
    private static final int MSG_WORK_HANDLED_SEEK = 4;
    private static final int MSG_WORK_HANDLED_PAUSE = 5;
    private static final int MSG_WORK_HANDLED_PAUSE_ALPHAVALUE = 6;
    private static final int MSG_FILTER_FUNTEX = 7;
    private static final int MSG_ADD_GRAIN_EFFECT = 104;
    private static final int MSG_SYNC_PLAYER_POS = 8;
    private static final int MSG_UPDATE_CLIP_TOTAL_TIME = 10;
    private static final int MSG_UPDATE_CLIP_CUR_TIME = 11;
    private static final int MSG_WORK_HANDLED_TRANSTEX = 12;
    private static final int MSG_WORK_HANDLED_SEEK_FOR_GUODU = 13;
    private static final int MSG_ADD_CLIP_TRACK = 14;
    private static final int MSG_SHOW_CLIP_TRACK = 15;
    private static final int MSG_START_RECORD_AUDIO = 16;
    private static final int MSG_STOP_RECORD_AUDIO = 17;
    private static final int MSG_COPY_ITEM = 9;
    private static final int MSG_ADD_VIDEO_CNT = 19;
    private static final int MSG_PROJECT_CACHE = 20;
    private static final int MSG_ADD_MOSAIC_CLIP = 103;
    private static final int MSG_UNDO_LAST_ACTION = 102;
    private static final int MSG_APPLY_CLIP_ACTION = 18;
    private static final int MSG_WORK_HANDLED_SEEK_RECORD_PLAYBACK = 101;

    /**
     * MAX_SECOND is seconds per minute and MAX_MSECOND is milliseconds per second.
     * MAX_MINUTE_DISPLAY keeps the label at most "999:59".
     */
    private static final int MAX_SECOND = 60;
    private static final int MAX_MSECOND = 1000;
    private static final int MAX_MINUTE_DISPLAY = 999;
    View.OnClickListener saveClickListener;
    View.OnClickListener resetClickListener;
    View.OnClickListener transitionClickListener;
    View.OnClickListener transitionApplyClickListener;
    View.OnClickListener transitionApplyAllClickListener;
    View.OnClickListener mosaicClickListener;
    View.OnClickListener grainClickListener;
    View.OnClickListener mosaicAllCleanClickListener;
    View.OnClickListener mosaicInnerRectClickListener;
    View.OnClickListener mosaicSizeSmallClickListener;
    View.OnClickListener mosaicSizeMiddleClickListener;
    View.OnClickListener mosaicSizeLargeClickListener;
    View.OnClickListener mosaicAlphaLowClickListener;
    View.OnClickListener mosaicAlphaMiddleClickListener;
    View.OnClickListener mosaicAlphaHighClickListener;
    View.OnClickListener grainTypeOneClickListener;
    View.OnClickListener grainTypeTwoClickListener;
    View.OnClickListener mosaicRectClickListener;
    View.OnClickListener mosaicRoundClickListener;

    /**
     * Only the first handler with a matching id is released and then removed from the list. An
     * unknown id leaves the list unchanged.
     */
    private void removeAudio(int audioId) {
        AudioPlayerHandler deleteAudioRef = null;
        for (AudioPlayerHandler iter : audioHandlers) {
            if (iter.getAudioId() == audioId) {
                deleteAudioRef = iter;
                break;
            }
        }

        if (deleteAudioRef != null) {
            deleteAudioRef.release();
            audioHandlers.remove(deleteAudioRef);
            Log.i(AUDIOTAG, String.format("deleteAudioRef is " + audioId));
        }
    }

    /**
     * Returns 0 when no handler has this id. The track methods treat a result of 0 or less as
     * nothing to show.
     */
    private long getAudioDuration(int audioId) {
        for (AudioPlayerHandler iter : audioHandlers) {
            if (iter.getAudioId() == audioId) {
                return iter.getDur();
            }
        }
        return 0;
    }

    private void addAudioTrack(int audioIndex) {
        // This is posted to the UI thread because it is reached from the work-handler thread, and
        // dragView must be measured and changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (audioIndex < 0) {
                    return;
                }

                long dur = getAudioDuration(audioIndex);
                int dragWidth = dragView.getMeasuredWidth();
                int dragHeight = dragView.getMeasuredHeight();
                // Before the first layout the measured size is 0. The call then returns without
                // adding anything and is not retried.
                if (dragWidth <= 0 || dragHeight <= 0) {
                    return;
                }

                if (dur <= 0) {
                    return;
                }

                // Track rows are laid out from the view height with integer division. For
                // dragHeight 600: itemHeight 100, baseLine 245, backHeight 75, lastBaseLine 170,
                // lastSecondBase 95.
                int itemHeight = dragHeight / 6;
                int baseLine = dragHeight / 2 - itemHeight / 2 - 5;
                int backHeight = itemHeight * 3 / 4;//扣底差距
                int lastBaseLine = baseLine - backHeight * 1;
                int lastSecondBase = baseLine - backHeight * 2;

                // The two clipCounter++ arguments are evaluated left to right, so the first gets
                // the current value n, the second gets n+1, and the counter ends at n+2. When
                // addAudioClip returns true, the handler for this id is released and removed. A
                // later add or show for the same id then finds duration 0 and returns early.
                boolean ret = dragView.addAudioClip(audioIndex, lastSecondBase, baseLine, lastBaseLine, clipCounter++, clipCounter++);
                if (ret) {
                    removeAudio(audioIndex);
                }

                dragView.refreshLayout();
                Log.i(AUDIOTAG, String.format("audioIndex is " + audioIndex));
            }
        });
    }

    private void showAudioTrack(int audioIndex){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (audioIndex < 0) {
                    return;
                }

                long dur = getAudioDuration(audioIndex);
                int dragWidth = dragView.getMeasuredWidth();
                int dragHeight = dragView.getMeasuredHeight();
                if (dragWidth <= 0 || dragHeight <= 0) {
                    return;
                }

                if (dur <= 0) {
                    return;
                }

                int itemHeight = dragHeight / 6;
                int baseLine = dragHeight / 2 - itemHeight / 2 - 5;
                int backHeight = itemHeight * 3 / 4;//扣底差距
                int lastBaseLine = baseLine - backHeight * 1;
                int lastSecondBase = baseLine - backHeight * 2;

                // Only one counter value is consumed here, against two in addAudioTrack. Both
                // paths draw from the same clipCounter, so ids never repeat between them.
                dragView.showAudioClip(audioIndex, lastSecondBase, baseLine, lastBaseLine, clipCounter++);

                dragView.refreshLayout();
                Log.i(AUDIOTAG, String.format("audioIndex is " + audioIndex));
            }
        });
    }

    private void addVideoTrack(int reConIndex) {
        // Unlike the audio paths, id 0 is rejected here as well as negative ids. This method does
        // not post to the UI thread, so it must be called there.
        if (reConIndex <= 0) {
            return;
        }

        if (null == dragView) {
            return;
        }

        int dragWidth = dragView.getMeasuredWidth();
        int dragHeight = dragView.getMeasuredHeight();
        if (dragWidth <= 0 || dragHeight <= 0) {
            return;
        }

        int itemHeight = dragHeight / 6;
        int clipCenter = dragWidth / 2;
        int baseLine = dragHeight / 2 - itemHeight / 2 - 5;
        int backHeight = itemHeight * 3 / 4;//扣底差距
        int lastBaseLine = baseLine - backHeight * 1;
        int lastSecondBase = baseLine - backHeight * 2;

        //add videoTrack
        timePerPic = dragView.getCurTimePerPic();
        // The 2000 ms fallback also keeps the division below from dividing by zero.
        if (timePerPic <= 0) {
            timePerPic = 2000;
        }
        long defaultPicTime = 5000;
        // The clip width is the number of pictures in defaultPicTime times one itemHeight per
        // picture. With timePerPic 2000, itemHeight 100 and clipCenter 540: 5000 / 2000 = 2.5
        // pictures, 250 px, clipRight 790. The float cast keeps the half picture.
        int clipRight = (int) (clipCenter + (float)defaultPicTime / timePerPic * itemHeight);

        dragView.addClipItem(clipCenter, lastSecondBase, clipRight, baseLine, lastBaseLine, reConIndex, 12, defaultPicTime,null, false);

        onMoveStateChanged(true, true, reConIndex);

        dragView.refreshLayout();
    }

    /**
     * This runs on the calling thread and sets currentTimeText directly, so it must be called on
     * the UI thread. Like updateCurrentTimeLabel, minutes 1 to 9 are zero-padded: 65000 ms shows
     * "01:05".
     */
    private void setCurrentTimeLabel(int offset) {
        int ss = offset / MAX_MSECOND;//总秒数
        int second = ss % MAX_SECOND;//秒
        int minute = ss / MAX_SECOND;//分

        //用于显示的string
        StringBuilder secondInString = new StringBuilder();
        StringBuilder minuteInString = new StringBuilder();
        secondInString.append(second < 10 ? "0" : "").append(second);
        if (minute <= 0) {
            minuteInString.append("00");
        } else if (minute > MAX_MINUTE_DISPLAY) {
            minuteInString.append(MAX_MINUTE_DISPLAY);
        } else{
            minuteInString.append(minute < 10 ? "0" : "").append(minute);
        }

        String tm = minuteInString.toString() + ":" + secondInString.toString();
        SpannableString ss1 = new SpannableString(tm);
        // 0xFFFFFFFF is opaque white in ARGB, applied over the whole label.
        ss1.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        currentTimeText.setText(ss1);
    }

    private void updateCurrentTimeLabel(int offset) {
        // Only the whole-second count is captured by the posted runnable. The milliseconds are
        // truncated, so 1999 ms shows "00:01".
        final int ss = offset / MAX_MSECOND;//总秒数
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int second = ss % MAX_SECOND;//秒
                int minute = ss / MAX_SECOND;//分

                //用于显示的string
                String secondInString;
                String minuteInString;
                if (second < 10) {
                    secondInString = "0" + second;
                } else {
                    secondInString = "" + second;
                }
                if (minute <= 0) {
                    minuteInString = "00";
                } else if (minute < 10) {
                    minuteInString = "0" + minute;
                } else if (minute > MAX_MINUTE_DISPLAY) {
                    minuteInString = "" + MAX_MINUTE_DISPLAY;
                } else{
                    minuteInString = "" + minute;
                }

                String tm = minuteInString + ":" + secondInString;
                SpannableString ss1 = new SpannableString(tm);
                ss1.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                currentTimeText.setText(ss1);

                // The overlay is raised after each text update so it stays above the other
                // children.
                if (null != overlayView) {
                    overlayView.bringToFront();
                }
            }
        });
    }

    private void updateTotalTimeLabel(int offset) { //ms
        // Negative offsets are clamped to 0, so the label never shows negative seconds.
        if (offset < 0){
            offset = 0;
        }

        // For example, 125,500 ms is 125 s and shows "02:05".
        final int ss = offset / MAX_MSECOND;//总秒数

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int second = ss % MAX_SECOND;//秒
                int minute = ss / MAX_SECOND;//分

                //用于显示的string
                String secondInString;
                String minuteInString;
                if (second < 10) {
                    secondInString = "0" + second;
                } else {
                    secondInString = "" + second;
                }
                if (minute <= 0) {
                    minuteInString = "00";
                } else if (minute < 10) {
                    minuteInString = "0" + minute;
                } else if (minute > MAX_MINUTE_DISPLAY) {
                    minuteInString = "" + MAX_MINUTE_DISPLAY;
                } else{
                    minuteInString = "" + minute;
                }

                String tm = minuteInString + ":" + secondInString;
                SpannableString ss1 = new SpannableString(tm);
                ss1.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                totalTimeText.setText(ss1);

                // Each total-time update also calls updateSeekBar with the same fixed arguments,
                // when dragView exists.
                if (dragView != null) {
                    dragView.updateTimeRuler(0, 50, -1.0F);
                }
            }
        });
    }

    private void updateGuoduSelection(int checkItem) {
        int checkIdx = checkItem;
        // checkItem is clamped into [0, length - 1], so an out-of-range value selects the first or
        // last transition.
        if (checkItem < 0) {
            checkIdx = 0;
        }
        if (checkIdx >= com.galnoza.edit.menuconfig.MenuConfig.transitionIconsUnchecked.length) {
            checkIdx = com.galnoza.edit.menuconfig.MenuConfig.transitionIconsUnchecked.length - 1;
        }
        View selView = guoduBottomLayout.getChildAt(checkIdx);
        // Only the selected child is checked for null. If it is missing, nothing is repainted.
        if (selView == null) {
            return;
        }

        // Every child is first reset to the unchecked icon and the grey label, and the selected
        // one is highlighted afterwards. Swapping the order would overwrite the highlight. This
        // loop assumes guoduBottomLayout has one child per entry of transitionIconsUnchecked, and
        // that transitionLabels and transitionIconsChecked are at least as long.
        for (int idx = 0; idx < com.galnoza.edit.menuconfig.MenuConfig.transitionIconsUnchecked.length; idx++) {
            View holder = guoduBottomLayout.getChildAt(idx);
            ImageView guoduImage = (ImageView) holder.findViewById(com.galnoza.edit.R.id.guoduBottomView);
            TextView textImage = (TextView) holder.findViewById(com.galnoza.edit.R.id.textGuoduBottomView);
            guoduImage.setImageResource(com.galnoza.edit.menuconfig.MenuConfig.transitionIconsUnchecked[idx]);

            SpannableString textInfo = new SpannableString(com.galnoza.edit.menuconfig.MenuConfig.transitionLabels[idx]);
            textInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#979797")), 0, textInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textImage.setText(textInfo);
        }

        ImageView checkedImage = (ImageView) selView.findViewById(com.galnoza.edit.R.id.guoduBottomView);
        checkedImage.setImageResource(com.galnoza.edit.menuconfig.MenuConfig.transitionIconsChecked[checkIdx]);
        TextView checkedText = (TextView) selView.findViewById(com.galnoza.edit.R.id.textGuoduBottomView);
        SpannableString textInfo = new SpannableString(com.galnoza.edit.menuconfig.MenuConfig.transitionLabels[checkIdx]);
        textInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0, textInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        checkedText.setText(textInfo);
    }

    /**
     * 0 marks the rectangle item as selected and greys the round one. Any other value does the
     * reverse.
     */
    private void updateMosaicShapeSelection(int shapeOneChecked) {
        if (shapeOneChecked == 0) {
            ImageView imageOne = (ImageView) mosaicShapeViewOne.findViewById(com.galnoza.edit.R.id.imageMosaicShapeThird);
            TextView textOne = (TextView) mosaicShapeViewOne.findViewById(com.galnoza.edit.R.id.textMosaicShapeThird);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.mosaic_rect_bottom_item_check);
            SpannableString itemInfo = new SpannableString("矩形");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) mosaicShapeViewTwo.findViewById(com.galnoza.edit.R.id.imageMosaicShapeThird);
            TextView textTwo = (TextView) mosaicShapeViewTwo.findViewById(com.galnoza.edit.R.id.textMosaicShapeThird);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.mosaic_round_bottom_item_uncheck);
            SpannableString itemInfoTwo = new SpannableString("圆形");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        } else {
            ImageView imageOne = (ImageView) mosaicShapeViewOne.findViewById(com.galnoza.edit.R.id.imageMosaicShapeThird);
            TextView textOne = (TextView) mosaicShapeViewOne.findViewById(com.galnoza.edit.R.id.textMosaicShapeThird);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.mosaic_rect_bottom_item_uncheck);
            SpannableString itemInfo = new SpannableString("矩形");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) mosaicShapeViewTwo.findViewById(com.galnoza.edit.R.id.imageMosaicShapeThird);
            TextView textTwo = (TextView) mosaicShapeViewTwo.findViewById(com.galnoza.edit.R.id.textMosaicShapeThird);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.mosaic_round_bottom_item_check);
            SpannableString itemInfoTwo = new SpannableString("圆形");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        }
    }

    /**
     * 0 marks the grain type shown in effectView as selected and greys the one in effectLabelView.
     * Any other value does the reverse.
     */
    private void updateGrainTypeSelection(int leftChecked) {
        if (leftChecked == 0) {
            ImageView imageOne = (ImageView) effectView.findViewById(com.galnoza.edit.R.id.imageGrainTypeSecond);
            TextView textOne = (TextView) effectView.findViewById(com.galnoza.edit.R.id.textGrainTypeSecond);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.grain_type1_item_check);
            SpannableString itemInfo = new SpannableString("颗粒一");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) effectLabelView.findViewById(com.galnoza.edit.R.id.imageGrainTypeSecond);
            TextView textTwo = (TextView) effectLabelView.findViewById(com.galnoza.edit.R.id.textGrainTypeSecond);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.grain_type2_item_uncheck);
            SpannableString itemInfoTwo = new SpannableString("颗粒二");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        } else {
            ImageView imageOne = (ImageView) effectView.findViewById(com.galnoza.edit.R.id.imageGrainTypeSecond);
            TextView textOne = (TextView) effectView.findViewById(com.galnoza.edit.R.id.textGrainTypeSecond);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.grain_type1_item_uncheck);
            SpannableString itemInfo = new SpannableString("颗粒一");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) effectLabelView.findViewById(com.galnoza.edit.R.id.imageGrainTypeSecond);
            TextView textTwo = (TextView) effectLabelView.findViewById(com.galnoza.edit.R.id.textGrainTypeSecond);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.grain_type2_item_check);
            SpannableString itemInfoTwo = new SpannableString("颗粒二");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        }
    }

    /**
     * 0 marks the all-clean item as selected. Any other value greys it and colours the inner
     * item's label #2C5CB8.
     */
    private void updateMosaicInnerTypeSelection(int cleanChecked) {
        if (cleanChecked == 0) {
            ImageView imageOne = (ImageView) allCleanItem.findViewById(com.galnoza.edit.R.id.imageMosaicInnerTypeThird);
            TextView textOne = (TextView) allCleanItem.findViewById(com.galnoza.edit.R.id.textMosaicInnerTypeThird);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.mosaic_allclean_bottom_item_check);
            SpannableString itemInfo = new SpannableString("全消");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) innerLabelView.findViewById(com.galnoza.edit.R.id.imageMosaicInnerTypeThird);
            TextView textTwo = (TextView) innerLabelView.findViewById(com.galnoza.edit.R.id.textMosaicInnerTypeThird);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.mosaic_innerrect_bottom_item_uncheck);
            SpannableString itemInfoTwo = new SpannableString("方块");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        } else {
            ImageView imageOne = (ImageView) allCleanItem.findViewById(com.galnoza.edit.R.id.imageMosaicInnerTypeThird);
            TextView textOne = (TextView) allCleanItem.findViewById(com.galnoza.edit.R.id.textMosaicInnerTypeThird);
            imageOne.setImageResource(com.galnoza.edit.R.drawable.mosaic_allclean_bottom_item_uncheck);
            SpannableString itemInfo = new SpannableString("全消");
            itemInfo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#CACACA")), 0, itemInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textOne.setText(itemInfo);

            ImageView imageTwo = (ImageView) innerLabelView.findViewById(com.galnoza.edit.R.id.imageMosaicInnerTypeThird);
            TextView textTwo = (TextView) innerLabelView.findViewById(com.galnoza.edit.R.id.textMosaicInnerTypeThird);
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.mosaic_innerrect_bottom_item_check);
            SpannableString itemInfoTwo = new SpannableString("方块");
            itemInfoTwo.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#2C5CB8")), 0, itemInfoTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textTwo.setText(itemInfoTwo);
        }
    }

    // Editing commands run on a background thread and are dispatched by message code.
    private void initWorkHandler() {
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_FILTER_FUNTEX: {
                        applyEffectOnPlayer(msg.arg1, msg.arg2, msg.sendingUid);
                    }break;
                    // PAUSE passes arg1 as the second setPlayerGop argument with -1 as the third.
                    // PAUSE_ALPHAVALUE swaps the two. In both, arg2 comes first.
                    case MSG_WORK_HANDLED_PAUSE: {
                        VPGLSurfaceView glview = getPlayerView();
                        if (null != glview) {
                            pausePlayback();
                            glview.setPlayerGop(msg.arg2, msg.arg1, -1);
                        }
                    }
                    break;
                    case MSG_WORK_HANDLED_SEEK: {
                        VPGLSurfaceView glview = getPlayerView();
                        if (null != glview) {
                            // The seek runs only when arg2 names the current player. The return
                            // leaves handleMessage at once, which here has the same effect as
                            // break, since nothing follows the switch.
                            if (!glview.assertPlayerByid(msg.arg2))
                                return;
                            glview.seekPlayer(msg.arg1);
                            // Base alpha is reset and the update list cleared only after the seek,
                            // so both apply to the new position.
                            glview.resetBaseAlpha(1.0f);
                            glview.clearUpdateList();
                        }
                    }
                    break;
                    case MSG_WORK_HANDLED_PAUSE_ALPHAVALUE: {
                        VPGLSurfaceView glview = getPlayerView();
                        if (null != glview) {
                            pausePlayback();
                            glview.setPlayerGop(msg.arg2, -1, msg.arg1);
                        }
                    }
                    break;
                    case MSG_WORK_HANDLED_SEEK_FOR_GUODU: {
                        // The bundle keys here ("gdtype", "nextvideoId") differ from those read by
                        // MSG_WORK_HANDLED_TRANSTEX ("type", "videoId"). A sender must use the
                        // keys of the code it sends, or the defaults shown are used silently.
                        final int type = msg.getData().getInt("gdtype", 0);
                        final int videoId = msg.getData().getInt("nextvideoId", -1);
                        final int progress = msg.getData().getInt("progress", -1);
                        final int filterIndex = msg.getData().getInt("filterIndex", -1);
                        final int nextSeekPos = msg.getData().getInt("nextSeekPos", 0);
                        final int curVideoId = msg.getData().getInt("curVideoId", -1);
                        // The transition texture is applied before the player check, so it takes
                        // effect even when assertPlayerByid rejects arg2 and the seeks below are
                        // skipped.
                        applyTransitionTex(type, videoId, progress, filterIndex, curVideoId);

                        VPGLSurfaceView glview = getPlayerView();
                        if (null != glview) {
                            if (!glview.assertPlayerByid(msg.arg2)) {
                                return;
                            }
                            // The current player seeks to arg1 first, then the video given by
                            // nextvideoId seeks to nextSeekPos.
                            glview.seekPlayer(msg.arg1);
                            glview.seekPlayerByVideoId(videoId, nextSeekPos);
                        }
                    }
                    break;
                    case MSG_WORK_HANDLED_TRANSTEX: {
                        final int type = msg.getData().getInt("type", 0);
                        final int videoId = msg.getData().getInt("videoId", -1);
                        final int progress = msg.getData().getInt("progress", -1);
                        final int filterIndex = msg.getData().getInt("filterIndex", -1);
                        // Here -2 is passed as the last argument, where SEEK_FOR_GUODU passes the
                        // bundle's curVideoId, which defaults to -1.
                        applyTransitionTex(type, videoId, progress, filterIndex, -2);

                        dragView.refreshLayout();
                    }
                    break;
                    case MSG_UPDATE_CLIP_CUR_TIME: {
                        // The label methods post their view updates to the UI thread themselves,
                        // so they can be called from this thread.
                        updateCurrentTimeLabel(msg.arg1);
                    }
                    break;
                    case MSG_UPDATE_CLIP_TOTAL_TIME: {
                        updateTotalTimeLabel(msg.arg1);
                    }
                    break;
                    case MSG_UNDO_LAST_ACTION: {
                        resetEditState();
                    }
                    break;
                    case MSG_ADD_CLIP_TRACK: {
                        // addAudioTrack and showAudioTrack also post to the UI thread, so a
                        // negative or unmeasured case is dropped there, not here.
                        addAudioTrack(msg.arg1);
                    }
                    break;
                    case MSG_SHOW_CLIP_TRACK: {
                        showAudioTrack(msg.arg1);
                    }
                    break;
                    case MSG_START_RECORD_AUDIO: {
                        startRecordAudio();
                    }
                    break;
                    case MSG_STOP_RECORD_AUDIO: {
                        stopRecordAudio();
                    }
                    break;
                    case MSG_WORK_HANDLED_SEEK_RECORD_PLAYBACK: {
                        addSelfViewClip();
                    }
                    break;
                    case MSG_ADD_VIDEO_CNT:
                        placeVideoDragView();
                        break;
                    case MSG_SYNC_PLAYER_POS: {
                        syncPlayerPosition();
                    }
                    break;
                    case MSG_COPY_ITEM: {
                        copyCurrentClip();
                    }break;
                    case MSG_ADD_MOSAIC_CLIP: {
                        addMosaicClip();
                    }break;
                    case MSG_ADD_GRAIN_EFFECT: {
                        addGrainEffect();
                    } break;
                    case MSG_APPLY_CLIP_ACTION: {
                        applyCurrentClip();
                    } break;
                    case MSG_PROJECT_CACHE:
                        sendProjectCache(msg.arg1);
                        break;
                }
            }
        };
    }


    private int selectedBackgroundIndex;

    private int canvasState;

    private boolean mlSelected;
    private boolean audioSelecting;
    private boolean textSelecting;
    private int selectedGuoduId;
    private int selectedMosaicId;

    private boolean videosCleared;

    View.OnClickListener mainClickListener;
    View.OnClickListener audioClickListener;

    // Enlarges the chosen one of the nine background swatches and shrinks the others.
    private void selectBackgroundView(int index) {
        // This does nothing, and leaves selectedBackgroundIndex unchanged, unless the index is 0
        // to 8 and there are exactly nine views.
        if (index >= 0 && index <= 8 && backgroundViews != null && backgroundViews.size() == 9) {
            int position = 0;
            for (View view : backgroundViews) {
                if (position == index) {
                    ImageView imageView = (ImageView) view.findViewById(com.galnoza.edit.R.id.imagePaintBackGroudThird);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // The selected swatch is 1.5 times the base size: a dip2px result of 50 gives
                    // 75. The others keep the base size.
                    params.height = params.width = (int) (DensityUtil.dip2px(this, 25.0F) * 1.5);
                    imageView.setLayoutParams(params);
                    selectedBackgroundIndex = position;
                } else {
                    ImageView imageView = (ImageView) view.findViewById(com.galnoza.edit.R.id.imagePaintBackGroudThird);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params.height = params.width = (int) (DensityUtil.dip2px(this, 25.0F) * 1.0);
                    imageView.setLayoutParams(params);
                }
                position++;
            }
        }
    }

    @Override
    public void onMediaAdded(String name, int id, boolean v1, long completions) {
        AudioPlayerHandler AH = new AudioPlayerHandler(id , name);
        AH.play(name, this, v1, false);
        AH.setDur(completions);
        // A copy or a cut piece keeps the volume of the selected track it comes from.
        AH.setVolume(getMlVolume(selectedAudioId));
        this.audioHandlers.add(AH);
        // The volume bar takes the volume of the newest handler. The handler is added after play
        // starts.
        this.setVolumeProgress(AH.getmVolume(), true);
    }

    @Override
    public void onMediaListLoaded(List<MediaBaseInfo> list, int res) {
        VPGLSurfaceView playerView = getPlayerView();
        if (playerView != null) {
            playerView.setMediaPath(list);
            playerView.setVideoId(res);
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            lp.width = lp.width - this.backgroundBorderOffset;
            lp.height = lp.height - this.backgroundBorderOffset;
            playerView.setLayoutParams(lp);
            // The sign flips on every call, so calls alternately shrink and restore the player
            // size. With an offset of 10, a 500-wide view becomes 490 and the offset becomes -10;
            // the next call takes it back to 500.
            this.backgroundBorderOffset = -this.backgroundBorderOffset;
        }
    }

    @Override
    public void onScrollingChanged(boolean isScrolling) {
        if (isScrolling) {
            if (addVideoIcon != null) {
                addVideoIcon.setVisibility(View.INVISIBLE);
            }

            if (dragView != null) {
                dragView.setImageClipsVisible(true);
            }

            if (overlayView != null) {
                overlayView.setVisibility(View.VISIBLE);
            }

            if (titleText != null) {
                titleText.setVisibility(View.INVISIBLE);
            }

            if (currentTimeText != null) {
                currentTimeText.setVisibility(View.VISIBLE);
            }

            if (totalTimeText != null) {
                totalTimeText.setVisibility(View.VISIBLE);
            }

            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }

            if (exportUnusedButton != null) {
                exportUnusedButton.setVisibility(View.INVISIBLE);
            }

            if (exportButton != null) {
                exportButton.setVisibility(View.VISIBLE);
                exportButton.bringToFront();
            }

            if (currentTimeText != null) {
                currentTimeText.bringToFront();
            }
            if (projectsButton != null) {
                projectsButton.bringToFront();
            }

            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (addVideoIcon != null) {
                addVideoIcon.setVisibility(View.VISIBLE);
            }

            if (dragView != null) {
                dragView.setImageClipsVisible(false);
            }
            if (overlayView != null) {
                overlayView.setVisibility(View.INVISIBLE);
            }

            if (titleText != null) {
                titleText.setVisibility(View.VISIBLE);
            }

            if (currentTimeText != null) {
                currentTimeText.setVisibility(View.INVISIBLE);
            }

            if (totalTimeText != null) {
                totalTimeText.setVisibility(View.INVISIBLE);
            }

            if (playButton != null) {
                playButton.setVisibility(View.INVISIBLE);
            }

            if (exportUnusedButton != null) {
                exportUnusedButton.setVisibility(View.VISIBLE);
                exportUnusedButton.bringToFront();
            }
            if (exportButton != null) {
                exportButton.setVisibility(View.INVISIBLE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.INVISIBLE);
            }

        }
        // The pause button is hidden in both states.
        if (pauseButton != null) {
            pauseButton.setVisibility(View.INVISIBLE);
        }

        // The bottom controls are clickable only while scrolling.
        setBottomClickable(isScrolling);
    }

    @Override
    public void onSeekTo(long seekTime) {
        Message msg = new Message();
        msg.what = MSG_UPDATE_CLIP_TOTAL_TIME;
        // The long is narrowed to int, so values outside the int range do not survive the cast.
        msg.arg1 = (int) seekTime;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDragStateChanged(boolean isDragging, boolean isSelected, int itemId, int progress, int scaleValue) {
        if (videoDragView != null) {
            videoDragView.relayoutMosaic(itemId);
            // Only the mosaic whose id matches mosaicEditId may enter editing. All others are
            // forced out of it.
            if (itemId == mosaicEditId) {
                videoDragView.setMosaicEditing(isSelected, itemId);
            } else {
                videoDragView.setMosaicEditing(false, itemId);
            }
            VPGLSurfaceView vpglSurfaceView = getPlayerView();
            if (vpglSurfaceView != null) {
                vpglSurfaceView.setShowStatus(itemId, isDragging);
                vpglSurfaceView.setShapeType(itemId, progress);
                vpglSurfaceView.setInnerType(itemId, scaleValue);
            }
        }
    }

    @Override
    public void onItemMoved(int moveType, int v1, int v2, int v3, int v4, int v5) {
        // Nothing happens unless v1 is 15. genMosaic runs before rectMove with the same rectangle.
        if (v1 == 15) {
            VPGLSurfaceView vpglSurfaceView = getPlayerView();
            if (vpglSurfaceView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vpglSurfaceView.getLayoutParams();
                float left = v2;
                float top = v3;
                float right = v4;
                float bottom = v5;
                vpglSurfaceView.genMosaic(left, top, right, bottom, moveType);
                vpglSurfaceView.rectMove(moveType, left, top, right, bottom);
            }
        }

    }

    @Override
    public void onItemRectChanged(int id, int moveType, int v1, int v2, int v3, int v4) {
        // Nothing happens unless moveType is 15. Here the id is passed in the type position of
        // genMosaic.
        if (moveType == 15) {
            VPGLSurfaceView vpglSurfaceView = getPlayerView();
            if (vpglSurfaceView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vpglSurfaceView.getLayoutParams();
                vpglSurfaceView.genMosaic(v1 , v2 , v3 , v4 , id);
            }
        }
    }

    @Override
    public void onMlStartChanged(int id, long pos) {
        if (this.videoDragView != null) {
            videoDragView.setCurTime2(id , pos);
        }
    }

    @Override
    public void onMlVisibilityChanged(int i, boolean b) {
        if (b) {
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            // backIcon, cancelButton, editMenuPanel and dragView are used here without null
            // checks, so they must already be set.
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);

            previousScrollView = mainToolPanel;
            currentScrollView = editMenuPanel;
            editMenuPanel.setVisibility(View.VISIBLE);
            dragView.selectByVideoId(i);

            this.selectedIndex = i;

            VPGLSurfaceView vpglSurfaceView = getPlayerView();
            if (vpglSurfaceView != null) {
                pausePlayback();
            }
            // Every adjustment bar is reset to its midpoint of 50 when an item is selected.
            this.setBrightView(50, true);
            this.setContrastView(50, true);
            this.setSaturationView(50, true);
            this.setTemperatureView(50, true);
            this.setHueView(50, true);
            this.updateVolumeView(50, true);
            setDeleteState(true, 0, selectedIndex);
        } else {
            // A deselect for an item other than the selected one is ignored, so a late event
            // cannot close the current panel.
            if (i != this.selectedIndex) {
                return;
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

            if (dragView != null) {
                dragView.selectFirstML();
                dragView.bringOverlaysToFront();
            }
            if (overlayView != null) {
                overlayView.bringToFront();
            }

            if (this.audioEditSeekBar != null) {
                this.audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.contrastSeekBar != null) {
                this.contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.saturationSeekBar != null) {
                this.saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.temperatureSeekBar != null) {
                this.temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.hueSeekBar != null) {
                this.hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.opacitySeekBar != null) {
                this.opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            // selectedIndex is cleared before setDeleteState, so -1 is passed as the id.
            this.selectedIndex = -1;
            setDeleteState(false, -1, selectedIndex);
        }
        // mlSelected is read by onGuoduStatusChanged to ignore deselects while an item is
        // selected.
        this.mlSelected = b;
        brightChecked = false;
    }

    @Override
    public void onMlDurationChanged(int id, long duration) {
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            vpglSurfaceView.setDuration(id, duration);
        }
    }

    @Override
    public void onMlEndChanged(long pos) {
        Message msg = new Message();
        msg.what = MSG_UPDATE_CLIP_CUR_TIME;
        // Code 11 is the same code onMlFullUpdate and onMlTimingChanged use to send the current
        // time.
        msg.arg1 = (int) pos;
        handler.sendMessage(msg);
    }

    @Override
    public void onMlRemoved(int id) {
        if (audioHandlers != null) {
            for (AudioPlayerHandler handler : audioHandlers) {
                // Every handler with a matching id is resumed, not only the first.
                if (handler.getAudioId() == id) {
                    handler.resume();
                }
            }
        }
    }

    @Override
    public void onMlEnabledChanged(int id, boolean flag){
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            int remaining = vpglSurfaceView.deleteVideoByid(id);
            // The reset runs only when no videos remain, flag is set, and videoDragView holds more
            // than one child.
            if (remaining <= 0) {
                if (flag) {
                    Log.i("d7" , String.format("deleteVideoViewByid  " + videoDragView.getChildCount()));
                    // No videos left: drop every child view but the first and reset the canvas
                    if (videoDragView.getChildCount() > 1) {
                        // The children are collected before any are removed, so removing one does
                        // not shift the indices still being read. Child 0 is kept.
                        int cnt = videoDragView.getChildCount();
                        List<View> videoMlList = new ArrayList<>();
                        for (int i = 0; i < cnt; i ++) {
                            if (i >= 1) {
                                videoMlList.add(videoDragView.getChildAt(i));
                            }
                        }
                        for (int i = 0; i < videoMlList.size(); i ++) {
                            videoDragView.removeView(videoMlList.get(i));
                        }
                        dragView.clearContainers();
                        canvasState = 0;
                        canvasWidth = 0;
                        canvasHeight = 0;
                        // Each color channel is set to -1 when the canvas is reset.
                        backColorRed = -1;
                        backColorGreen = -1;
                        backColorBlue = -1;

                        if (flipIcon != null) {
                            flipIcon.setVisibility(View.INVISIBLE);
                        }
                        videosCleared = true;
                    }
                }
            }
        }
    }

    @Override
    public void onScaleProgress(int id, float progress, long curTime) {
        // The progress scales curTime: curTime 20000 with progress 0.25 seeks to 5000. Every
        // handler with the id seeks, not only the first.
        long offsetTime = (long) (curTime * progress);
        if(audioHandlers != null) {
            for (AudioPlayerHandler Ah : audioHandlers) {
                if (Ah.getAudioId() == id) {
                    Ah.seekTo((int)offsetTime);
                }
            }
        }
    }

    @Override
    public void onMlTimeChanged(int videoId, int t, int curTime, int offset, long duration) {
        Message msg = new Message();
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            // curTime > 0 avoids division by zero, and curTime > offset keeps the ratio below 1.
            // If either check fails, no message is sent.
            if (curTime > 0 && offset >= 0 && curTime > offset) {
                msg.arg2 = videoId;
                if (t == 1) {
                    msg.what = MSG_WORK_HANDLED_PAUSE;
                    // This is the share of the clip before the offset. With duration 10000,
                    // curTime 200 and offset 50, arg1 is 2500 under MSG_WORK_HANDLED_PAUSE.
                    msg.arg1 = (int) (duration * (offset / (float)curTime));
                } else {
                    msg.what = MSG_WORK_HANDLED_PAUSE_ALPHAVALUE;
                    // This is the share after the offset. The same numbers give 7500 under
                    // MSG_WORK_HANDLED_PAUSE_ALPHAVALUE.
                    msg.arg1 = (int) (duration * ((curTime - offset) / (float)curTime));
                }
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLayoutChanged(int mid, int offset, int progress, int filterId) {
        Message msg = new Message();
        msg.what = MSG_WORK_HANDLED_TRANSTEX;
        Bundle bundle = new Bundle();
        bundle.putInt("type", mid);
        // The handler reads these values by key, so the key strings must match what it expects.
        // Here the offset argument is stored under "videoId".
        bundle.putInt("videoId", offset);
        bundle.putInt("progress", progress);
        bundle.putInt("filterIndex", filterId);
        msg.setData(bundle);
        if (handler != null) {
            // A pending MSG_WORK_HANDLED_TRANSTEX is dropped first, so rapid layout changes
            // collapse into the latest one. Without a handler the update is lost.
            handler.removeMessages(MSG_WORK_HANDLED_TRANSTEX);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onMlFullUpdate(int mid, int startPos, int duration, int totalWidth, int leftOffset, int rightOffset,
            int curTime, int type, int nextVideoId, int progress, int filterId, int nextSeekPos, int curVideoId) {
        Message msg = new Message();
        msg.what = MSG_WORK_HANDLED_SEEK_FOR_GUODU;
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            pausePlayback();
            pauseAudio();
            long durationL = vpglSurfaceView.getDurationById(mid);
            msg.arg2 = mid;
            Bundle bundle = new Bundle();
            bundle.putInt("gdtype", type);
            bundle.putInt("nextvideoId", nextVideoId);
            bundle.putInt("progress", progress);
            bundle.putInt("filterIndex", filterId);
            bundle.putInt("nextSeekPos", nextSeekPos);
            bundle.putInt("curVideoId", curVideoId);
            msg.setData(bundle);
            // A pending MSG_WORK_HANDLED_SEEK_FOR_GUODU is dropped first, so during a fast drag
            // only the latest position is processed.
            handler.removeMessages(MSG_WORK_HANDLED_SEEK_FOR_GUODU);
            // position of the timeline's center within the clip
            int center = totalWidth / 2;
            // The clip straddles the center, so arg1 is the share of durationL up to the center.
            // With totalWidth 1000 the center is 500; startPos 300, duration 400 and durationL
            // 8000 give 200/400 of 8000, which is 4000.
            if (startPos < center && startPos + duration > center) {
                msg.arg1 = (int) (durationL * ((float) (center - startPos) / duration));
                handler.sendMessage(msg);
            } else if (startPos >= center) {
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else if (startPos + duration <= center) {
                msg.arg1 = (int) durationL;
                handler.sendMessage(msg);
            }
            Message timeMsg = new Message();
            timeMsg.what = MSG_UPDATE_CLIP_CUR_TIME;
            timeMsg.arg1 = curTime;
            handler.sendMessage(timeMsg);
        }
    }

    @Override
    public void onMlTimingChanged(int mid, int startPos, int duration, int totalWidth, int leftOffset, int rightOffset, int curTime) {
        Message msg = new Message();
        msg.what = MSG_WORK_HANDLED_SEEK;
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            pausePlayback();
            pauseAudio();
            long durationL = vpglSurfaceView.getDurationById(mid);
            msg.arg2 = mid;
            // A pending MSG_WORK_HANDLED_SEEK is dropped first, so only the latest position is
            // processed.
            handler.removeMessages(MSG_WORK_HANDLED_SEEK);
            // position of the timeline's center within the clip
            int center = totalWidth / 2;
            // This uses the same center split as onMlFullUpdate, but the message is
            // MSG_WORK_HANDLED_SEEK and it carries no bundle. With totalWidth 1000, startPos 300,
            // duration 400 and durationL 8000, arg1 is 4000.
            if (startPos < center && startPos + duration > center) {
                msg.arg1 = (int) (durationL * ((float) (center - startPos) / duration));
                handler.sendMessage(msg);
            } else if (startPos >= center) {
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else if (startPos + duration <= center) {
                msg.arg1 = (int) durationL;
                handler.sendMessage(msg);
            }
            // The current time is always sent as MSG_UPDATE_CLIP_CUR_TIME, whichever seek branch
            // ran.
            Message timeMsg = new Message();
            timeMsg.what = MSG_UPDATE_CLIP_CUR_TIME;
            timeMsg.arg1 = curTime;
            handler.sendMessage(timeMsg);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isVisible, int callType) {
        if (isVisible) {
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
            currentScrollView = audioEditSecondScrollView;
            audioEditSecondScrollView.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            dragView.setGuoduStatus(false);
            this.selectedIndex = -1;
            selectedAudioId = callType;

            AudioPlayerHandler handler = null;
            for (AudioPlayerHandler tempHandler: this.audioHandlers) {
                if (tempHandler.getAudioId() == selectedAudioId) {
                    handler = tempHandler;
                    break;
                }
            }
            // If no handler has a matching id, the volume bar is left as it was.
            if (handler != null) {
                this.setVolumeProgress(handler.getmVolume(), true);
            }

            if (this.textAlphaSeekBar != null) {
                this.textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }

            if (this.audioEditSeekBar != null) {
                this.audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.contrastSeekBar != null) {
                this.contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.saturationSeekBar != null) {
                this.saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.temperatureSeekBar != null) {
                this.temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.hueSeekBar != null) {
                this.hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.opacitySeekBar != null) {
                this.opacitySeekBar.setVisibility(View.INVISIBLE);
            }

            // The second argument is 0 for items, 1 for audio and 2 for text in this class.
            setDeleteState(true, 1, selectedAudioId);
        } else {
            // A deselect is ignored if an item is selected, if no audio is selected, or if it is
            // for another audio id.
            if (selectedIndex >= 0) {
                return;
            }
            if (this.selectedAudioId < 0) {
                return;
            }
            if (selectedAudioId != callType) {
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
            // selectedAudioId is cleared before setDeleteState, so -1 is passed.
            this.selectedAudioId= -1;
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

            setDeleteState(false, -1, selectedAudioId);
        }
        // This runs on every path that does not return early.
        audioSelecting = false;
    }

    @Override
    public void onMoveStateChanged(boolean p0, boolean p1, int p2) {
        if (p0) {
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
            currentScrollView = audioPanel;
            audioPanel.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            dragView.setGuoduStatus(false);
            this.selectedIndex = -1;

            this.selectedTextId = p2;
            if (p1) {
                // On select, p1 sets both flags. On deselect it sets only the first flag.
                videoDragView.setItemSelected(true, true, p2);
            } else {
                videoDragView.setItemSelected(false, false, p2);
            }
            if (videoDragView != null) {
                videoDragView.setTextStatus(p2, 1);
            }
            if (this.volumeSeekBar != null) {
                this.volumeSeekBar.setVisibility(View.INVISIBLE);
            }

            if (this.textAlphaSeekBar != null) {
                this.textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.audioEditSeekBar != null) {
                this.audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.contrastSeekBar != null) {
                this.contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.saturationSeekBar != null) {
                this.saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.temperatureSeekBar != null) {
                this.temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.hueSeekBar != null) {
                this.hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.opacitySeekBar != null) {
                this.opacitySeekBar.setVisibility(View.INVISIBLE);
            }

            // This runs after selectedTextId is set, so the alpha bar shows the new text's value.
            setMosaicLabelView(videoDragView.getTextAlpha(selectedTextId), true);

            setDeleteState(true, 2, selectedTextId);
        } else {
            // A deselect is ignored if an item is selected, if no text is selected, or if it is
            // for another text id.
            if (selectedIndex >= 0) {
                return;
            }

            if (this.selectedTextId < 0) {
                return;
            }
            if (this.selectedTextId != p2) {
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

            this.selectedTextId = -1;
            if (p1) {
                videoDragView.setItemSelected(true, false, p2);
            } else {
                videoDragView.setItemSelected(false, false, p2);
            }
            if (videoDragView != null) {
                videoDragView.setTextStatus(p2, 0);
                videoDragView.hideKeyboard(p2);
            }

            if (this.textAlphaSeekBar != null) {
                this.textAlphaSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.audioEditSeekBar != null) {
                this.audioEditSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.contrastSeekBar != null) {
                this.contrastSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.saturationSeekBar != null) {
                this.saturationSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.temperatureSeekBar != null) {
                this.temperatureSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.hueSeekBar != null) {
                this.hueSeekBar.setVisibility(View.INVISIBLE);
            }
            if (this.opacitySeekBar != null) {
                this.opacitySeekBar.setVisibility(View.INVISIBLE);
            }
            setDeleteState(false, -1, -1);
        }
        textSelecting = false;
    }

    @Override
    public void onGuoduStatusChanged(boolean p0, int p1, int p2) {
        Log.i("d7", String.format("guoDuStatusChange  " + p0 + "," + p1 + "," + p2 + "," + selectedGuoduId));
        // A deselect is ignored while an item is selected, and also when p2 is not the id that
        // opened the panel.
        if (mlSelected && !p0) {
            return;
        }
        if (p0) {
            if (currentScrollView != null) {
                currentScrollView.setVisibility(View.INVISIBLE);
            }
            backIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            backIcon.setClickable(true);
            cancelButton.setClickable(false);

            previousScrollView = mainToolPanel;
            currentScrollView = guoduScrollView;
            guoduScrollView.setVisibility(View.VISIBLE);
            selectedGuoduId = p2;
        } else {
            if (p2 != selectedGuoduId) {
                return;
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
        }

        // This runs on both the select and the accepted deselect path.
        updateGuoduSelection(p1);
    }

    @Override
    public void onSelectionChanged(boolean animated, int index) {
        if (animated) {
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
            currentScrollView = audioPanel;
            audioPanel.setVisibility(View.VISIBLE);
            dragView.setCanGopSeek(false);
            this.selectedIndex = -1;

            this.selectedTextId = index;
            dragView.setGuoduStatus(false);
            dragView.deselectTrack(index);
            setMosaicLabelView(videoDragView.getTextAlpha(selectedTextId), true);
            resetSignSeekBars();

            setDeleteState(true, 2, index);
        } else {
            // Unlike onMoveStateChanged, this does not compare index with selectedTextId. Any
            // deselect closes the panel while a text id is held.
            if (selectedIndex >= 0) {
                return;
            }

            if (this.selectedTextId < 0) {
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

            this.selectedTextId = -1;
            if (dragView != null) {
                dragView.setTrackItemsVisible();
            }
            setDeleteState(false, -1, index);
        }
        // The project is saved on both paths unless an early return fired.
        if (dragView != null) {
            dragView.saveProject();
        }
    }

    public void pauseVideo(int i) {
        try {
            // The lock serializes timer cancellation, and unlock in finally releases it even if
            // pausing throws.
            lock.lock();
            VPGLSurfaceView vpglSurfaceView = getPlayerView();
            if (vpglSurfaceView != null) {

                if (timer != null) {
                    timer.cancel();
                    // timer is nulled so a later call does not cancel it again.
                    timer = null;
                }
                vpglSurfaceView.pausePlay();
                // the prepared callback calls this on the GL thread: the buttons need the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers never see a failed pause.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }


    private static final String TAG_ = "d7";
    /**
     * Set only after refreshTimeline has run past its measurement check with a nonzero width and
     * height.
     */
    private boolean timelineLaidOut = false;
    private int timelineWidth = 0;
    private int recordCounter;
    View.OnClickListener buttonClickListener;
    private int activeContainerId;
    private boolean focusPending;
    private int grainEditId;
    private int mosaicEditId;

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
     * The overlay is toggled before the delete button check, so it still changes when
     * deleteButton is null.
     */
    @Override
    public void onTouchModeChanged(boolean show) {
        if(show){
            if(overlayView != null){
                overlayView.setVisibility(View.VISIBLE);
            }
            if(deleteButton == null){
                return;
            }
            deleteButton.setVisibility(View.VISIBLE);
            return;
        }
        if(overlayView != null){
            overlayView.setVisibility(View.INVISIBLE);
        }
        if(deleteButton == null){
            return;
        }
        deleteButton.setVisibility(View.INVISIBLE);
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

    @Override
    public float getMlVolume(int id) {
        for (AudioPlayerHandler iter : audioHandlers) {
            if (iter.getAudioId() == id) {
                return iter.getmVolume();
            }
        }
        return 1f;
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
     * Posts MSG_PROJECT_CACHE with the id to handler, so the update runs on that handler's thread.
     * handler must already be assigned when this callback first fires.
     */
    @Override
    public void onItemUpdated(int id) {
        Message message = new Message();
        message.what = MSG_PROJECT_CACHE;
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
                    addRecordedAudioClip(audioPath);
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
        int dragPadding = Integer.parseInt(String.valueOf(configStore.get(com.zhihu.matisse.internal.util.PreferenceKeys.VIEW_CHANGE_KEY, 0)));
        if(dragPadding <= 0){
            dragPadding = 0;
        }
        if(!dragView.isDragEnabled()){
            // When dragging is disabled, an extra clip is appended that starts half a clip-height
            // left of mid-width.
            dragView.appendClip(rightInvl-leftInvl/2,offsetInvl,offsetInvl+leftInvl);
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
            resetToolbarState();
            dragView.saveProject();
            dragView.post(this::showCurrentClip);
        }
        dragView.updateCurML();
        timelineWidth = tlWidth;
        timelineLaidOut = true;
        dragView.selectFirstML();
        dragView.bringOverlaysToFront();
    }

    /**
     * A pick's clips start at the playhead. Once they are laid out and the clip under it is ready in
     * the preview, the preview and the time label are moved to that clip, as a scrub onto it does
     * (onClipBoundsChanged itself sends nothing for a clip whose left edge is at the middle, where
     * the clip before it ends).
     */
    private void showCurrentClip() {
        TimelineClip cur = dragView.getCurML();
        VPGLSurfaceView view = getPlayerView();
        if (cur != null && view != null && cur.getmFileType() <= 1 && cur.getLayoutWidth() > 0 && view.getVideoId() != cur.getVideoId()) {
            onMlTimingChanged(cur.getVideoId(), cur.getLeftXX() - cur.getRealLeftGop(), cur.getLayoutWidth() + cur.getRealLeftGop() + cur.getRealRightGop(),
                    timelineWidth, cur.getmFileType(), 1, (int) dragView.getCurTime4All());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String selectPath;
        boolean selectAsset;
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




    /**
     * This flag is handed to the export screen.
     */
    private boolean showWaterMark = true;

    @Override
    public boolean getWaterMarker() {
        return showWaterMark;
    }
    View.OnClickListener cutClickListener;
    View.OnClickListener lineClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Native media code is loaded and registered before the layout is inflated and before any
        // handler below can call into it.
        NativeLibraryLoader.load();
        DSMediaNativeHandler.avRegisterAll();

        setContentView(R.layout.activity_video_edit);



        projectsButton = findViewById(R.id.id_manager);
        projectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoEditActivity.this, ProjectInfoListActivity.class);
                if(projectBean != null){
                    // The current serial is sent only when a project is loaded.
                    intent.putExtra("curserial",projectBean.getMprojSerialNumber());
                }
                // Request code 25 marks the return from the project list.
                startActivityForResult(intent, 25);
            }
        });


        rateButton = findViewById(R.id.id_give_good);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d7", String.format("bt_give_good"));

                com.fingerth.supdialogutils.a_2.a(VideoEditActivity.this, false, com.fingerth.supdialogutils.a_2.b.Tip, "好评", " 去应用市场给好评，非常感谢您的支持！", "前往", "取消", false,
                        false, new com.fingerth.supdialogutils.a_2.a_3() {

                            @Override
                            public void a(boolean cancel, boolean ok) {
                                // The dialog result is ignored when the first flag is true. The
                                // action runs only when the second flag is true.
                                if(cancel)return;

                                if (ok) {
                                    // rateApp runs on a separate thread, not on the UI thread.
                                    Thread thread_2 = new Thread() {
                                        @Override
                                        public void run() {
                                            AppUtils.rateApp(VideoEditActivity.this);
                                        }
                                    };
                                    thread_2.start();
                                }
                            }
                        });
            }
        });

        exportUnusedButton = findViewById(R.id.id_output_unused);

        exportButton = findViewById(R.id.id_output_use);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectBean != null) {
                    // The project is saved before export opens, because the export screen receives
                    // only the serial number and the watermark flag.
                    dragView.saveProject();
                    Intent intent = new Intent(VideoEditActivity.this, ExportConfigActivity.class);
                    intent.putExtra("projSerialNumber", projectBean.getMprojSerialNumber());
                    // The watermark choice goes to export under the key "beShowWaterMark".
                    intent.putExtra("beShowWaterMark", showWaterMark);
                    Log.i("d7", String.format("beShowWaterMark is " + showWaterMark));

                    // Request code 27 marks the return from export.
                    startActivityForResult(intent, 27);
                }
            }
        });

        flipIcon = findViewById(R.id.id_watermark);
        flipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.fingerth.supdialogutils.a_2.a(VideoEditActivity.this, false, com.fingerth.supdialogutils.a_2.b.Tip, "", " 看一段小视频，去除水印！！", "确定", "取消", false,
                        false, new com.fingerth.supdialogutils.a_2.a_3() {

                            @Override
                            public void a(boolean returnData, boolean returnBool) {
                                if(returnData)return;

                                if (returnBool) {
                                    // The reward video is loaded on a separate thread with type 1
                                    // after the user confirms.
                                    Thread thread_2 = new Thread() {
                                        @Override
                                        public void run() {
                                            loadRewardVideo("YOUR_AD_CODE_ID",1);
                                        }
                                    };
                                    thread_2.start();
                                }
                            }
                        });
            }
        });
        // The watermark icon starts hidden.
        flipIcon.setVisibility(View.INVISIBLE);

        playButton = findViewById(R.id.videoplay);
        pauseButton = findViewById(R.id.videopause);
        // The initial state is idle: play is shown and pause is hidden.
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);

        currentTimeText = findViewById(R.id.text_nowtime);
        totalTimeText = findViewById(R.id.text_totaltime);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback(false);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops video and audio separately; onPause does the same.
                pausePlayback();
                pauseAudio();
            }
        });


        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        videoDragView = findViewById(R.id.glviewFrameLayout);
        // The preview is made square at the display width, e.g. 1080 px wide gives 1080 x 1080.
        // The portrait lock below keeps this width the short side.
        videoDragView.getLayoutParams().width = wm.getDefaultDisplay().getWidth();
        videoDragView.getLayoutParams().height = videoDragView.getLayoutParams().width;
        videoDragView.setVideoDragViewCb(this);

        titleText = (TextView) findViewById(R.id.video_add_desc);
        Log.i("d7", String.format("fl_center width=" + videoDragView.getLayoutParams().width + ",height=" + videoDragView.getLayoutParams().height));

        initViews();


        dragView = findViewById(R.id.dragview);
        dragView.setMoveLayoutViewCb(this);



        // Children drawn beyond the drag view's bounds are clipped.
        dragView.setClipChildren(true);

        overlayView = findViewById(R.id.progressline);
        overlayView.setVisibility(View.INVISIBLE);



        addVideoIcon = findViewById(R.id.video_add);
        deleteButton = findViewById(R.id.video_delete_use);
        // The field's value at this moment is what gets attached, so deleteListener must
        // already be set (the constructor sets it). A later assignment to the field does not reach
        // this button.
        deleteButton.setOnClickListener(deleteListener);


        opacitySeekBar= (SignSeekBar) findViewById(R.id.video_volume_seek_bar);
        opacitySeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        opacitySeekBar.setSeekBarType(1);
        opacitySeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // Sets the selected clip's volume as progress / 100, e.g. 75 gives 0.75. It is
                // skipped when selectedIndex is negative or there is no player view.
                if(progress >= 0 && progress <= 100){
                    if(selectedIndex >= 0){

                        VPGLSurfaceView playerView = getPlayerView();
                        if(playerView != null){
                            playerView.setVolume(selectedIndex,progress / 100f);
                        }
                    }
                }
            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        opacitySeekBar.setVisibility(View.INVISIBLE);
        volumeSeekBar = (SignSeekBar) findViewById(R.id.audio_seek_bar);
        volumeSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        volumeSeekBar.setSeekBarType(1);
        volumeSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    AudioPlayerHandler audioPlayer = null;
                    // This is a linear search over the audio handlers; the first one whose id
                    // equals selectedAudioId wins. If none matches, nothing changes.
                    for(AudioPlayerHandler player : audioHandlers){
                        if(player.getAudioId() == selectedAudioId){
                            audioPlayer = player;
                            break;
                        }
                    }
                    if(audioPlayer != null){
                        // The 0..100 progress is scaled to 0..1, e.g. 40 becomes 0.4. The
                        // handler's stored volume is then pushed back through setVolumeProgress.
                        audioPlayer.setVolume(progress / 100f);
                        setVolumeProgress(audioPlayer.getmVolume(),false);
                    }

                    return;
                }
            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        volumeSeekBar.setVisibility(View.INVISIBLE);

        textAlphaSeekBar = (SignSeekBar) findViewById(R.id.text_alpha_adjust_bar);
        textAlphaSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        textAlphaSeekBar.setSeekBarType(1);
        textAlphaSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    // Only positive text ids are acted on. The raw 0..100 value is passed
                    // unscaled, unlike the volume bars.
                    if(selectedTextId > 0){
                        videoDragView.setTextAlpha(selectedTextId,progress);
                    }
                }
            }

            // The second callback repeats the same update, so the final value on release is
            // applied as well.
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    if(selectedTextId > 0){
                        Log.i("d7", String.format("getProgressOnActionUp text=  " +progress));
                        videoDragView.setTextAlpha(selectedTextId,progress);
                    }
                }

            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        textAlphaSeekBar.setVisibility(View.INVISIBLE);

        audioEditSeekBar = (SignSeekBar) findViewById(R.id.video_brightness_adjust_bar);
        audioEditSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        audioEditSeekBar.setSeekBarType(1);
        audioEditSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // The raw 0..100 progress goes straight to brightnessAdjust for the current
                // selectedIndex, from both callbacks.
                if (progress >= 0 && progress <= 100) {
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.brightnessAdjust(selectedIndex,progress);
                    }
                }

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.brightnessAdjust(selectedIndex,progress);
                    }
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        audioEditSeekBar.setVisibility(View.INVISIBLE);


        contrastSeekBar= (SignSeekBar) findViewById(R.id.video_contrast_adjust_bar);
        contrastSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        contrastSeekBar.setSeekBarType(1);
        contrastSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.contrastAdjust(selectedIndex,progress);

                    }
                }

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.contrastAdjust(selectedIndex,progress);
                    }
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        contrastSeekBar.setVisibility(View.INVISIBLE);

        saturationSeekBar= (SignSeekBar) findViewById(R.id.video_saturation_adjust_bar);

        saturationSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        saturationSeekBar.setSeekBarType(1);
        saturationSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.saturationAdjust(selectedIndex,progress);

                    }
                }

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.saturationAdjust(selectedIndex,progress);
                    }
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        saturationSeekBar.setVisibility(View.INVISIBLE);

        temperatureSeekBar= (SignSeekBar) findViewById(R.id.video_temperature_adjust_bar);

        temperatureSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        temperatureSeekBar.setSeekBarType(1);
        temperatureSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.temperatureAdjust(selectedIndex,progress);
                    }
                }

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.temperatureAdjust(selectedIndex,progress);
                    }
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        temperatureSeekBar.setVisibility(View.INVISIBLE);


        hueSeekBar= (SignSeekBar) findViewById(R.id.video_hue_adjust_bar);
        hueSeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        hueSeekBar.setSeekBarType(1);
        hueSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.hueAdjust(selectedIndex,progress);
                    }
                }

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                if(progress >= 0 && progress <= 100){
                    VPGLSurfaceView playerView = getPlayerView();
                    if(playerView != null){
                        playerView.hueAdjust(selectedIndex,progress);
                    }
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        hueSeekBar.setVisibility(View.INVISIBLE);
        // the menu listeners reach the panels and bars under these names
        mainMenuPanel = mainToolPanel;
        canvasMenuPanel = cutToolPanel;
        canvasBackgroundPanel = mFilterMenuPanel;
        videoMenuPanel = editMenuPanel;
        videoToolPanel = exchangeScrollView;
        adjustPanel = adjustScrollView;
        filterPanel = filterScrollView;
        mosaicMenuPanel = effectMenuPanel;
        mosaicShapePanel = mosaicPanel;
        mosaicInnerPanel = innerTypePanel;
        audioMenuPanel = audioSecondScrollView;
        stickerMenuPanel = textScrollView;
        textMenuPanel = audioPanel;
        textFontPanel = audioCutPanel;
        textColorPanel = audioCopyPanel;
        effectPanel = areaCutScrollView;
        recordLayout = audioRecordLayout;
        recordWaveLayout = audioRecordVolumeLeftView;
        recordTimeLayout = audioRecordVolumeRightView;
        videoVolumeSeekBar = opacitySeekBar;
        brightSeekBar = audioEditSeekBar;
        transparentSeekBar = textAlphaSeekBar;
        highlightSeekBar = hueSeekBar;

        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAll();
            }
        });


        // Portrait only, so the square preview sized above keeps its width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initWorkHandler starts its own HandlerThread; the handler is set before onCreate goes on.
        initWorkHandler();

        // The settings store is opened under the name "double7".
        configStore = new PrefHelper(this, "double7");

        audioRecordSession.setCallBListen(new AudioRecordSession.RecordLis() {
            @Override
            public void onGenDb(int level, int elapsedMs) {
                // Recording callbacks act only while selectedAudioId is 10000 or more. onGenDb
                // also needs at least 150 ms recorded before a divider is added.
                if (selectedAudioId >= 10000) {
                    if (elapsedMs >= 150)
                        addTrackDivider(selectedAudioId, elapsedMs, level);
                }

            }

            @Override
            public void onGenFinished(int durationMs) {
                if (selectedAudioId >= 10000) {
                    // The finished track is added only when it lasts 150 ms or more; shorter ones
                    // are logged and dropped.
                    if (durationMs >= 150) {
                        addAudioTrack(selectedAudioId, durationMs);
                    }
                }
                Log.i("d7", "onGenFinished  " + durationMs);
            }

            @Override
            public void onGenFailed(int reason) {
                // A failed recording unlocks the screen so the editor is not left locked.
                unlockScreen();
            }
        });

        //动态权限
        new com.a.a.b(this).b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // Nothing happens when everything is granted. Otherwise a toast warns that some
                // features will not work.
                if (granted) {
                    return;
                }
                Toast.makeText(VideoEditActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();


            }
        });

        DSNativeLibrary.setLoadImageCallback(nativeLoadImageCallback, null);

        ProjectManager.init(this);
        adNative = TTAdSdk.getAdManager().createAdNative(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The drag view is told to go idle after the activity is destroyed.
        dragView.onIdle();

        Log.i("d7", String.format("VideoEditActivity onDestroy"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 设置 opens the settings screen: the picture length and the transition mode.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(VideoEditActivity.this, SelectConfigActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the first visible of the cancel button, then the back icon. Only when
        // neither is visible does it ask before finishing. Every key returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断当点击的是返回键
            int backIconVisibility = backIcon.getVisibility();
            if(cancelButton.getVisibility() == View.VISIBLE){
                cancelButton.performClick();
            }else if(backIconVisibility == View.VISIBLE ){
                backIcon.performClick();
            }else{
                //弹出退出当前编辑的窗口
                com.fingerth.supdialogutils.a_2.a(VideoEditActivity.this, false, com.fingerth.supdialogutils.a_2.b.Tip, "确认退出当前编辑吗？", "", new com.fingerth.supdialogutils.a_2.a_3() {

                    @Override
                    public void a(boolean cancel, boolean ok) {
                        // The dialog is ignored when the first flag is true. The activity finishes
                        // only when the second flag is true.
                        if(cancel){
                            return;

                        }

                        if (ok) {
                            finish();
                        }

                    }
                });
            }

        }
        Log.i("d7", String.format("onKeyDown = " + " " + keyCode));
        return false;   //默认返回 false
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //需要更新该Activity的getIntent方法才能获得传递过来的值
        setIntent(intent);
        // The serial and needFresh extras decide whether the timeline is cleared. A null or empty
        // serial clears it only when needFresh is true. A non-empty serial clears it unless it
        // equals the loaded project's serial; in that case needFresh is ignored and the project is
        // kept.
        if (dragView != null && intent != null) {
            boolean needFresh = intent.getBooleanExtra("needFresh", false);
            String serial = intent.getStringExtra("serialNumber");
            if (serial != null) {
                if ("".equals(serial)) {
                    if (needFresh) {
                        dragView.removeAllVideos();
                    }
                } else {
                    if (projectBean != null && projectBean.getMprojSerialNumber() != null
                            && projectBean.getMprojSerialNumber().equals(serial)) {
                        // same project already loaded: keep it
                    } else {
                        dragView.removeAllVideos();
                    }
                }
            } else {
                if (needFresh) {
                    dragView.removeAllVideos();
                }
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen pauses both video and audio, the same as the pause button.
        pausePlayback();
        pauseAudio();
        // The last edit is kept when the editor leaves the foreground. A project deleted with its
        // last clip has no row left, so this save writes nothing back.
        dragView.saveProject();
        Log.i("d7", String.format("VideoEditActivity onPause"));
    }



    private SignSeekBar brightnessSeekBar;
    private SignSeekBar grainSeekBar;




    /**
     * 是否已暂停播放
     */
    private boolean paused = false;

    /**
     * 是否正在播放
     */
    private boolean playing = false;

    /**
     * 是否已打开素材选择页
     */
    private boolean pickerOpened = false;
    /**
     * 音频模块第二层菜单选择切换
     */
    View.OnClickListener audioSecondMenuClickListener;

    /**
     * 第二层菜单返回键监听
     */
    View.OnClickListener secondBackClickListener;

    /**
     * 第三层菜单返回键监听
     */
    View.OnClickListener thirdBackClickListener;


    /**
     * 第二层文字的操作菜单事件
     */
    View.OnClickListener textSecondMenuClickListener;


    /**
     * 标题文字第三层菜单事件
     */
    View.OnClickListener titleTextThirdMenuClickListener;


    /**
     * 第二层菜单马赛克类别选择
     */
    View.OnClickListener mosaicCategoryClickListener;


    /**
     * 马赛克类别为形状时的形状类别选择事件
     */
    View.OnClickListener mosaicShapeClickListener;


    /**
     * 马赛克类别为内容时的模型选择事件
     */
    View.OnClickListener mosaicContentClickListener;


    /**
     * 音频第三层点击淡入淡出事件
     */
    View.OnClickListener audioFadeClickListener;

    /**
     * 音频第三层点击混响事件
     */
    View.OnClickListener audioReverbClickListener;

    /**
     * 音频第三层点击音调事件
     */
    View.OnClickListener audioPitchClickListener;

    /**
     * 音频第三层选择音乐点击事件
     */
    View.OnClickListener audioMusicSelectClickListener;


    /**
     * 涂鸦第三层菜单选择橡皮擦或者画笔事件
     */
    View.OnClickListener paintToolClickListener;

    /**
     * 文字第二层菜单选择编辑
     */
    View.OnClickListener textEditClickListener;

    /**
     * 标题文字第三层菜单事件
     */
    View.OnClickListener titleTextStyleClickListener;


    /**
     *分别代表逐帧动画,全景动画左对齐，底部文字右对齐，底部文字左对齐,无 的点击监听
     */
    View.OnClickListener textAnimationClickListener;
    View.OnClickListener audioRecordFinishClickListener;
    View.OnClickListener audioRecordDeleteClickListener;

    @Override
    public void onResume() {
        super.onResume();
        String sno = getIntent().getStringExtra("serialNumber");
        // Reopen only when the intent carries a non-empty serial number that differs from the
        // loaded project; otherwise the picked selection is read from the intent instead.
        if(sno != null && !"".equals(sno)
                && (projectBean == null || !projectBean.getMprojSerialNumber().equals(sno))){
            // opened once the timeline has been measured (openProject lays the clips out by its size)
            dragView.post(new Runnable() {
                @Override
                public void run() {
                    openProject(sno);
                }
            });
            // Remove the extra so later resumes of the same intent fall through to
            // loadIntentSelection() instead of reopening the project.
            getIntent().removeExtra("serialNumber");
            Log.i("d7", String.format("onResume serialNumber =" + sno));
        }else{
            loadIntentSelection();
        }

        // Clear the flag so onClearAll can open the material picker again after returning from it.
        pickerOpened = false;
        int privacyShown = Integer.parseInt(String.valueOf(configStore.get("privacyShow", 0)));
        if (privacyShown == 0) {
            com.fingerth.supdialogutils.a_2.a(this, false, com.fingerth.supdialogutils.a_2.b.Tip, "用户协议及隐私政策", "根据中华人民共和国最新的法律，向您提示皂影的用户协议和隐私条款，请您认真阅读并理解相关条款。点击\"知道了\",表示您已认真阅读并充分理解《隐私条款》和《用户协议》", "知道了", "查看", false, false, new com.fingerth.supdialogutils.a_2.a_3() {

                @Override
                public void a(boolean showRules, boolean gotIt) {

                    // Only the 查看 branch opens the rule page, with request code 20; the
                    // other choice just closes the dialog.
                    if (showRules) {

                        new Thread() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(VideoEditActivity.this, PrivateRuleActivity.class);
                                startActivityForResult(intent, 20);
                            }
                        }.start();

                    }

                }
            });
            // Written right after the dialog is shown, not in its callback, so the notice appears
            // once whichever button is pressed.
            configStore.put("privacyShow", 1);
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The timeline is refreshed only when focus is gained, but the time ruler is reset on both
        // gain and loss.
        if (hasFocus) {
            refreshTimeline();
        }
        if (dragView != null) {
            dragView.updateTimeRuler(0, 50, -1.0F);
        }
    }



    /**
     * Does nothing while already paused; paused is never cleared here. The lock keeps the pause
     * and the Timer cancel from interleaving with other holders of the same lock.
     */
    public void pausePlayback() {
        try {
            lock.lock();
            if (!paused) {
                VPGLSurfaceView playerView = getPlayerView();
                if (playerView != null) {
                    playerView.pausePlay();
                }
                if (timer != null) {
                    timer.cancel();
                    // Drop the cancelled Timer, since a cancelled Timer cannot schedule new tasks.
                    timer = null;
                }
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                paused = true;
                playing = false;
            }
        } catch (Exception e) {
            // Any exception, e.g. unset play or pause buttons, is only printed and leaves paused
            // false; the lock is still released.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onClearAll() {
        // editLock guards pickerOpened, so repeated calls open only one picker until onResume
        // clears the flag.
        editLock.lock();
        if (!pickerOpened) {
            pickerOpened = true;
            // Playback is paused before the picker is opened.
            pausePlayback();
            com.zhihu.matisse.Matisse.from(this)
                    .a(c_2.a(), false)
                    .a(com.galnoza.edit.R.style.Matisse_Dracula)
                    .a(true)
                    .c(1)
                    .b(9)
                    .d(3)
                    .a(new com.zhihu.matisse.a.a.b())
                    .a((Class) null)
                    .e(23);
        }
        editLock.unlock();
    }


    @Override
    public int getCurrentPosition() {
        // Returns the number of earlier calls, then increments it: 0, 1, 2, and so on.
        return counter++;
    }


    @Override
    public void onRefresh() {
        int visibility = backIcon.getVisibility();
        int visibility2 = cancelButton.getVisibility();
        boolean clickable = backIcon.isClickable();
        boolean clickable2 = cancelButton.isClickable();
        // The third-level back button wins over the second-level one; if neither is visible and
        // clickable, nothing happens.
        if (visibility2 == View.VISIBLE && clickable2) {
            cancelButton.performClick();
        } else if (visibility == View.VISIBLE && clickable) {
            backIcon.performClick();
        }
    }

    @Override
    public ProjBaseVal getProjBaseVal() {
        ProjBaseVal projBaseVal = new ProjBaseVal();
        projBaseVal.setMw(this.canvasWidth);
        projBaseVal.setMh(this.canvasHeight);
        projBaseVal.setmRed(this.mSelectColorRed);
        projBaseVal.setmGreen(this.mSelectColorGreen);
        projBaseVal.setmBlue(this.mSelectColorBlue);
        VPGLSurfaceView playerView = getPlayerView();
        if (playerView != null) {
            projBaseVal.setMbright(playerView.getBrightness_all());
            projBaseVal.setMcontrast(playerView.getContrast_all());
            projBaseVal.setMsaturation(playerView.getSaturation_all());
            projBaseVal.setMtemperature(playerView.getTemperature_all());
            projBaseVal.setmHue(playerView.getHue_all());
        }
        return projBaseVal;
    }


    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onStopped() {
        // Video playback is paused first, then audio.
        pausePlayback();
        pauseAudio();
    }

    /**
     * Listeners are attached from their current field values, so they must be assigned before this
     * runs; assigning a listener field later attaches nothing.
     */
    public void initViews() {
        initTopToolbar();
        initGuoduToolbar();
        initPaintSecondToolbar();
        initAudioSecondPanel();
        initAudioEditPanel();
        //初始化特效Panel
        initEffectTab();
        initMosaicTab();
        // 马赛克第二层中的形状界面
        initMosaicShapeTab();
        // 马赛克第二层中的内容界面
        initMosaicInnerTypeTab();
        initGrainSecondPanel();
        // 涂鸦第二层菜单画笔界面
        initPaintStyleViews();
        // 涂鸦第二层菜单底板界面
        initPaintBackgroundViews();
        initEditSecondToolbar();
        initExchangeBar();
        initAdjustTab();
        initAudioRecordPanel();
        // 裁剪画布面板
        initAreaCutTab();
        initFilterTab();
        initTextPanel();
        initTextEditPanel();
        initTextFontPanel();
        initTextColorPanel();
        backIcon = (ImageView) findViewById(com.galnoza.edit.R.id.secondBackBtn);
        cancelButton = (ImageView) findViewById(com.galnoza.edit.R.id.thirdBackBtn);
        // Both back buttons start hidden; onRefresh only clicks one that is visible and clickable.
        backIcon.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        backIcon.setOnClickListener(mainMenuBackListener);
        cancelButton.setOnClickListener(subMenuBackListener);

    }

    @Override
    public void onBitmapSaved() {
        if (dragView != null) {
            dragView.saveProject();
        }
    }

    @Override
    public Dimensions getVideoRect() {
        // Reports 0 x 0 without a player view. Layout params may hold MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) rather than pixel sizes.
        Dimensions dimensions = new Dimensions();
        dimensions.setWidth(0);
        dimensions.setHeight(0);
        VPGLSurfaceView playerView = getPlayerView();
        if (playerView != null) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            dimensions.setWidth(layoutParams.width);
            dimensions.setHeight(layoutParams.height);
        }
        return dimensions;
    }

}
