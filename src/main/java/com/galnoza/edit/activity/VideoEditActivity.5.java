package com.galnoza.edit.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    private SignSeekBar opacitySeekBar;
    private LinearLayout guoduBottomLayout;
    private VideoDragView videoDragView;
    private SignSeekBar volumeSeekBar;
    private LinearLayout paintStyleContainer;
    private HorizontalScrollView exchangeScrollView;
    private LinearLayout exchangeLayout;
    private LinearLayout audioRecordVolumeLeftView;
    private LinearLayout audioRecordVolumeRightView;
    private TTRewardVideoAd rewardVideoAd;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private DragView dragView = null;
    private ImageView flipIcon = null;
    private long timePerPic;
    private int dividerCount;
    private boolean rewardPending;
    private VPGLSurfaceView.PlayPreparedCallback playPreparedCallback;
    private VPGLSurfaceView.PlayCompletionCallback playCompletionCallback;
    public VPGLSurfaceView.LoadImageCallback playerLoadImageCallback;
    private TTAdNative adNative;
    private boolean adShown;
    private int clipCounter;
    private int firstClipIndex;
    private int canvasWidth;
    private int canvasHeight;
    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;
    private ProjectBean projectBean;
    private int currentClipIndex;
    private int selectedAudioId;
    View.OnClickListener menuClickListener;
    View.OnClickListener toolClickListener;
    View.OnClickListener panelClickListener;
    View.OnClickListener itemClickListener;
    private ImageView originRatioIcon;
    private View mosaicView;
    View.OnClickListener actionClickListener;
    View.OnClickListener optionClickListener;
    public DSNativeLibrary.LoadImageCallback loadImageCallback;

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
            firstClipIndex = bean.getMindex();
            final VPGLSurfaceView view = (VPGLSurfaceView) LayoutInflater.from(VideoEditActivity.this).inflate(R.layout.vpgl_view, videoDragView, false);
            // Both z-order calls are made before the surface is added to videoDragView.
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
            view.setmPreparedCallback(playPreparedCallback);
            view.setPlayerCompletionCallback(playCompletionCallback);
            view.setLoadImageCallback(playerLoadImageCallback);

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
    private void addAudioTrack(final int type, final int dur) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.setItemDuration(type, dur);
                dragView.updateDuration(dur);
                String pathTmp = dragView.getAudioPath(type);
                Log.i("d7", String.format("audioPath is " + pathTmp));
                if (pathTmp != null) {
                    // The handler is keyed by the track type, not by clipCounter.
                    AudioPlayerHandler handlerTmp = new AudioPlayerHandler(type, pathTmp);
                    handlerTmp.play(pathTmp, VideoEditActivity.this, false, false);
                    handlerTmp.setDur(dur);
                    audioHandlers.add(handlerTmp);

                    setVolumeProgress(handlerTmp.getmVolume(), true);
                }

                onPlayStateChanged(true, type);


                unlockScreen();
                dragView.refresh();
            }
        });
    }

    /**
     * Adds one divider bar to each of the two volume rows.
     */
    private void addTrackDivider(final int type, final int dur, final int rightLength) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dragView.setItemDuration(type, dur);
                if (audioRecordVolumeRightView != null) {
                    // Skipped until the right row has been laid out and has a height. dividerCount
                    // then does not advance.
                    if (audioRecordVolumeRightView.getHeight() > 0) {
                        // Bar height is 75% of the row height scaled by rightLength / 100. For
                        // example, a 200px row with rightLength 50 gives 200 * 0.5 * 0.75 = 75px.
                        int height = (int) (audioRecordVolumeRightView.getHeight() * (rightLength / 100.0f) * 0.75);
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
                    dragView.setTransition(currentClipIndex, position);
                }
            }
        });
    }


    private void addImageClip(final String pictPath) {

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
        float rate = (float) (150) / (float) (timePerPic);
        int centerX = width / 2;
        // One timePerPic of duration spans heightInOne pixels. With 2000 and a row of 100, 150
        // gives 0.075 * 100 = 7.5, truncated to 7.
        int thumbLength = (int) (rate * heightInOne);

        // Reads the id before the increment below, so it matches the id given to the new item.
        selectedAudioId = clipCounter;
        // The item ends at the centre line and extends thumbLength pixels to the left.
        dragView.addImageItem(centerX - thumbLength, youAxisu, centerX, youAxis,
                youAxisy, clipCounter++, 11, 150, pictPath, false);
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
                        // Finishing the video or the download going idle clears the pending reward
                        // and hides flipIcon.
                        rewardPending = false;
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
                        rewardPending = false;
                        if (flipIcon != null) {
                            flipIcon.setVisibility(View.INVISIBLE);
                        }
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
        originRatioIcon = imagePaintStyleView;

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
                view.setBackColor(backColorRed, backColorGreen, backColorBlue);
                view.setLayoutParams(lp);

                resetAspectIcons();
                originRatioIcon.setImageResource(R.drawable.bottom_wh_origin_check);
                if (dragView != null) {
                    dragView.refresh();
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
            dragView.refresh();
        }
    }


    private void addAudioClip(final String pictPath, boolean triggerAudio, long audioDur) {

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
        float rate = (float) (audioDur) / (float) (timePerPic);
        // The item starts at the centre line. For example, audioDur 4000 with timePerPic 2000 and
        // a row of 100 ends it 200px to the right.
        int endX = (int) (centerX + rate * heightInOne);


        // The handler and the drag item use the same clipCounter value, so they must be created
        // before the increment in addAudioItem.
        AudioPlayerHandler handlerTmp = new AudioPlayerHandler(clipCounter, pictPath);
        handlerTmp.play(pictPath, VideoEditActivity.this, triggerAudio, false);
        handlerTmp.setDur(audioDur);
        audioHandlers.add(handlerTmp);

        setVolumeProgress(handlerTmp.getmVolume(), true);

        dragView.addAudioItem(centerX, youAxisu, endX, youAxis,
                youAxisy, clipCounter++, 11, audioDur, pictPath, triggerAudio);
        // clipCounter - 1 is the id just given to the new audio item.
        onPlayStateChanged(true, clipCounter - 1);
        dragView.updateTracks();
        dragView.refresh();
    }

}
