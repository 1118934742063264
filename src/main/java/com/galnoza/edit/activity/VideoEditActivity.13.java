package com.galnoza.edit.activity;

import a.a.c.d;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenveria.audiorecord.AudioRecordSession;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.util.AppUtils;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhihu.matisse.internal.util.g;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;
import tv.danmaku.ijk.media.player.NativeLibraryLoader;

/**
 * This is the video editing screen. It receives move callbacks from DragView and drag callbacks
 * from VideoDragView, and drives the playback, audio and filter controls.
 */
public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    private SignSeekBar hueSeekBar;
    private SignSeekBar opacitySeekBar;
    private VideoDragView videoDragView;
    private SignSeekBar volumeSeekBar;
    private SignSeekBar textAlphaSeekBar;
    private SignSeekBar audioEditSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private ImageView cancelButton;
    private ImageView backIcon;
    private g configStore;
    private TextView titleText = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();

    private TTAdNative adNative;
    private ButtonM button1 = null;
    private ButtonM button2 = null;
    private ButtonM button3 = null;
    private ButtonM button4 = null;

    private TextView currentTimeText = null;
    private TextView totalTimeText = null;

    private DragView dragView = null;
    private View overlayView = null;
    private ImageView addVideoIcon = null;

    private AudioRecordSession audioRecordSession;
    private ProjectBean projectBean;

    /**
     * A negative selectedIndex means no clip is selected for the volume bar.
     */
    private int selectedIndex;
    private int selectedAudioId;
    /**
     * Only a positive selectedTextId makes the text alpha bar act.
     */
    private int selectedTextId;

    /**
     * This flag is handed to the export screen.
     */
    private boolean showWaterMark;

    private ImageView flipIcon = null;

    private ImageView redoButton = null;

    View.OnClickListener deleteClickListener;
    View.OnClickListener cutClickListener;
    View.OnClickListener copyClickListener;
    View.OnClickListener lineClickListener;
    View.OnClickListener speedClickListener;
    View.OnClickListener textClickListener;
    View.OnClickListener audioClickListener;
    View.OnClickListener filterClickListener;

    public DSNativeLibrary.LoadImageCallback loadImageCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Native media code is loaded and registered before the layout is inflated and before any
        // handler below can call into it.
        NativeLibraryLoader.load();
        DSMediaNativeHandler.avRegisterAll();

        setContentView(R.layout.activity_video_edit);



        button1 = findViewById(R.id.id_manager);
        button1.setOnClickListener(new View.OnClickListener() {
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


        button2 = findViewById(R.id.id_give_good);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d7", String.format("bt_give_good"));

                com.fingerth.supdialogutils.a_2.a(VideoEditActivity.this, false, com.fingerth.supdialogutils.a_2.b.Tip, "好评", " 去应用市场给好评，非常感谢您的支持！", "前往", "取消", false,
                        false, new com.fingerth.supdialogutils.a_2.a_3() {

                            @Override
                            public void a(boolean returnData, boolean returnBool) {
                                // The dialog result is ignored when the first flag is true. The
                                // action runs only when the second flag is true.
                                if(returnData)return;

                                if (returnBool) {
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

        button3 = findViewById(R.id.id_output_unused);

        button4 = findViewById(R.id.id_output_use);
        button4.setOnClickListener(new View.OnClickListener() {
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
        redoButton = findViewById(R.id.video_delete_use);
        // The field's value at this moment is what gets attached, so deleteClickListener must
        // already be set (initViews runs above). A later assignment to the field does not reach
        // this button.
        redoButton.setOnClickListener(deleteClickListener);


        opacitySeekBar= (SignSeekBar) findViewById(R.id.video_volume_seek_bar);
        opacitySeekBar.getConfigBuilder().a(0.0F).b(100.0F).c(50.0F).a(101).a();
        opacitySeekBar.setSeekBarType(1);
        opacitySeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        volumeSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        textAlphaSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        audioEditSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        contrastSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        saturationSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        temperatureSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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
        hueSeekBar.setOnProgressChangedListener(new SignSeekBar.a_2() {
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

        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAll();
            }
        });


        // Portrait only, so the square preview sized above keeps its width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initWorkHandler runs on its own thread, and onCreate continues without waiting for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initWorkHandler();
            }
        });
        thread.start();

        // The settings store is opened under the name "double7".
        configStore = new g(this, "double7");

        audioRecordSession.setCallBListen(new AudioRecordSession.RecordLis() {
            @Override
            public void onGenDb(int dataId, int db) {
                // Recording callbacks act only while selectedAudioId is 10000 or more. onGenDb
                // also needs db of at least 150 before a divider is added.
                if (selectedAudioId >= 10000) {
                    if (db >= 150)
                        addTrackDivider(selectedAudioId, db, dataId);
                }

            }

            @Override
            public void onGenFinished(int dataId) {
                if (selectedAudioId >= 10000) {
                    // The finished track is added only when dataId is 150 or more; smaller ids are
                    // logged and dropped.
                    if (dataId >= 150) {
                        addAudioTrack(selectedAudioId, dataId);
                    }
                }
                Log.i("d7", "onGenFinished  " + dataId);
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
        ).a(new d<Boolean>() {
            @Override
            public void a(Boolean granted) {
                // Nothing happens when everything is granted. Otherwise a toast warns that some
                // features will not work.
                if (granted) {
                    return;
                }
                Toast.makeText(VideoEditActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();


            }
        });

        DSNativeLibrary.setLoadImageCallback(loadImageCallback, null);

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the first visible of the cancel button, then the back icon. Only when
        // neither is visible does it ask before finishing. Every key returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断当点击的是返回键
            int backError = backIcon.getVisibility();
            if(cancelButton.getVisibility() == View.VISIBLE){
                cancelButton.performClick();
            }else if(backError == View.VISIBLE ){
                backIcon.performClick();
            }else{
                //弹出退出当前编辑的窗口
                com.fingerth.supdialogutils.a_2.a(VideoEditActivity.this, false, com.fingerth.supdialogutils.a_2.b.Tip, "确认退出当前编辑吗？", "", new com.fingerth.supdialogutils.a_2.a_3() {

                    @Override
                    public void a(boolean returnData, boolean returnBool) {
                        // The dialog is ignored when the first flag is true. The activity finishes
                        // only when the second flag is true.
                        if(returnData){
                            return;

                        }

                        if (returnBool) {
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
        Log.i("d7", String.format("VideoEditActivity onPause"));
    }
}
