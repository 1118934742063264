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
import com.zhihu.matisse.internal.util.g;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements both drag callbacks, so this activity can be registered as the listener for DragView
 * moves and VideoDragView drags.
 */
public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {
    private SignSeekBar hueSeekBar;
    private SignSeekBar opacitySeekBar;
    private HorizontalScrollView toolContainer;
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
    private ImageView audioRecordIdleButton;
    private ImageView audioRecordPressButton;
    private LinearLayout audioRecordVolumeLeftView;
    private LinearLayout audioRecordVolumeRightView;
    private ImageView backIcon;
    private g configStore;
    private TTRewardVideoAd rewardVideoAd;
    private TextView titleText = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    /**
     * Starts as an empty, non-null list, so callers can iterate it before any audio is added.
     * ArrayList is unsynchronized, so access from more than one thread needs outside locking.
     */
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private ButtonM button1 = null;
    private ButtonM button2 = null;
    private ButtonM button3 = null;
    private ButtonM button4 = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private DragView dragView = null;
    private View overlayView = null;
    private ImageView addVideoIcon = null;
    private ImageView flipIcon = null;
    private ImageView redoButton = null;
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
    private final int msgLoadDuration;
    private final int msgInitFromImages;
    private final int msgSetCanvasSize;
    private final int msgCloseLoading;
    private final int msgPlayAnimation;
    private final int msgPlayVideo;
    private final int msgSplitVideo;
    private final int msgExportVideo;
    private final int msgHideLoading;
    private final int msgUpdateSelection;
    private final int msgPngLoaded;
    private final int msgCloseConfirm;
    private final int msgInitPlayer;
    private final int msgSelectClip;
    private final int msgRefreshTimeline;
    private final int msgUpdateProgress;
    private final int msgShowToast;
    private final int msgSeek;
    private final int msgPause;
    private final int msgResume;
    private long lastActionTime;
    private AudioRecordSession audioRecordSession;
    /**
     * Also a blank final, so it must be set in every constructor and stays fixed for the life of
     * the activity.
     */
    private final int maxAudioTracks;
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
}
