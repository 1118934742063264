package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.util.Dimensions;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhihu.matisse.c_2;
import com.zhihu.matisse.internal.util.g;
import com.zhihu.matisse.ui.PrivateRuleActivity;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback{

    private SignSeekBar brightnessSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private SignSeekBar hueSeekBar;
    private SignSeekBar grainSeekBar;

    /**
     *  第二层菜单的返回按钮
     */
    private ImageView backIcon;
    /**
     *  第三层菜单的返回按钮
     */
    private ImageView cancelButton;
    private g configStore;
    /**
     * 播放按钮
     */
    private ImageView playButton = null;

    /**
     * 暂停按钮
     */
    private ImageView pauseButton = null;

    private TextView currentTimeText = null;

    private TextView totalTimeText = null;

    /**
     * 支持拖拽移动的View
     */
    private DragView dragView = null;

    private View overlayView = null;
    private ImageView addVideoIcon = null;
    private ImageView redoButton = null;
    private int counter = 0;

    /**
     * 播放时的Timer
     */
    private Timer timer = null;


    /**
     * 控制暂停播放与Timer.cancel()的锁
     */
    private Lock lock = new ReentrantLock();




    /**
     * 是否已暂停播放
     */
    private boolean paused = false;

    /**
     * 是否正在播放
     */
    private boolean playing = false;

    DialogInterface.OnClickListener dialogClickListener;


    /**
     * 画布宽高
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * 画布背景色
     */
    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;


    private ProjectBean projectBean;

    /**
     * 是否已打开素材选择页
     */
    private boolean pickerOpened = false;

    /**
     * 控制打开素材选择页的锁
     */
    private Lock editLock;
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

    /**
     * 文字颜色。
     */
    List<View> colorItemViews;


    View.OnClickListener audioMuteListener;
    View.OnClickListener audioCopyListener;
    View.OnClickListener audioRecordIdleClickListener;
    View.OnClickListener audioRecordPressClickListener;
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
            openProject(sno);
            // Remove the extra so later resumes of the same intent fall through to
            // loadIntentSelection() instead of reopening the project.
            getIntent().removeExtra("serialNumber");
            Log.i("d7", String.format("onResume serialNumber =" + sno));
        }else{
            loadIntentSelection();
        }

        // Clear the flag so onClearAll can open the material picker again after returning from it.
        pickerOpened = false;
        Integer i = Integer.parseInt(String.valueOf(configStore.b("privacyShow", 0)));
        if (i == 0) {
            com.fingerth.supdialogutils.a_2.a(this, false, com.fingerth.supdialogutils.a_2.b.Tip, "用户协议及隐私政策", "根据中华人民共和国最新的法律，向您提示皂影的用户协议和隐私条款，请您认真阅读并理解相关条款。点击\"知道了\",表示您已认真阅读并充分理解《隐私条款》和《用户协议》", "知道了", "查看", false, false, new com.fingerth.supdialogutils.a_2.a_3() {

                @Override
                public void a(boolean isPositiveBtnClick, boolean needTimerRefreshButton) {

                    // Only the positive-flag branch opens the rule page, with request code 20; the
                    // other choice just closes the dialog.
                    if (isPositiveBtnClick) {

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
            configStore.a("privacyShow", 1);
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
            com.zhihu.matisse.a_2.a(this)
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
        projBaseVal.setmRed(this.backColorRed);
        projBaseVal.setmGreen(this.backColorGreen);
        projBaseVal.setmBlue(this.backColorBlue);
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
        backIcon.setOnClickListener(secondBackClickListener);
        cancelButton.setOnClickListener(thirdBackClickListener);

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
