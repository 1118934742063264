package com.galnoza.edit.activity;

import android.os.Bundle;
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
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.util.DensityUtil;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This activity receives callbacks from both DragView and VideoDragView. It either updates the
 * player view directly or posts handler messages with codes 4, 5, 6, 10, 11, 12 and 13.
 * currentScrollView is the panel on show and previousScrollView is the one the back icon returns
 * to.
 */
public class VideoEditActivity extends AppCompatActivity
        implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    /**
     * The sign is inverted each time onMलListLoaded runs.
     */
    private int backgroundBorderOffset;
    private List<View> backgroundViews;
    private int selectedBackgroundIndex;

    private int canvasState;
    private int canvasWidth;
    private int canvasHeight;
    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;

    private boolean mlSelected;
    private boolean audioSelecting;
    private boolean textSelecting;
    private int selectedGuoduId;
    private int selectedTextId;
    private int selectedMosaicId;
    private HorizontalScrollView guoduScrollView;

    private boolean videosCleared;
    private boolean brightChecked;

    private TextView titleText = null;
    private ImageView cancelButton;
    private ImageView backIcon;
    private ButtonM button1 = null;
    private ButtonM button3 = null;
    private ButtonM button4 = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();

    private Timer timer = null;
    /**
     * The lock guards timer cancellation in pauseVideo.
     */
    private Lock lock = new ReentrantLock();

    private DragView dragView = null;
    private VideoDragView videoDragView;

    private ImageView addVideoIcon = null;
    private ImageView flipIcon = null;
    private View overlayView = null;
    private ImageView redoButton = null;
    private HorizontalScrollView mainToolPanel;
    private HorizontalScrollView editMenuPanel;
    private HorizontalScrollView audioPanel;
    private HorizontalScrollView audioEditSecondScrollView;
    private HorizontalScrollView currentScrollView = null;
    private HorizontalScrollView previousScrollView = null;
    /**
     * -1 means no item is selected. Other handlers check it before acting on a deselect.
     */
    private int selectedIndex;

    private int selectedAudioId;

    private SignSeekBar temperatureSeekBar;
    private SignSeekBar volumeSeekBar;
    private SignSeekBar saturationSeekBar;

    private SignSeekBar textAlphaSeekBar;
    private SignSeekBar hueSeekBar;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar opacitySeekBar;
    private SignSeekBar audioEditSeekBar;
    private RelativeLayout audioRecordLayout;

    Handler handler;

    View.OnClickListener mainClickListener;
    View.OnClickListener editClickListener;
    View.OnClickListener audioClickListener;
    View.OnClickListener textClickListener;
    View.OnClickListener effectClickListener;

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

            if (button3 != null) {
                button3.setVisibility(View.INVISIBLE);
            }

            if (button4 != null) {
                button4.setVisibility(View.VISIBLE);
                button4.bringToFront();
            }

            if (currentTimeText != null) {
                currentTimeText.bringToFront();
            }
            if (button1 != null) {
                button1.bringToFront();
            }

            if (redoButton != null) {
                redoButton.setVisibility(View.VISIBLE);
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

            if (button3 != null) {
                button3.setVisibility(View.VISIBLE);
                button3.bringToFront();
            }
            if (button4 != null) {
                button4.setVisibility(View.INVISIBLE);
            }
            if (redoButton != null) {
                redoButton.setVisibility(View.INVISIBLE);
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
        msg.what = 10;
        // The long is narrowed to int, so values outside the int range do not survive the cast.
        msg.arg1 = (int) seekTime;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDragStateChanged(boolean isDragging, boolean isSelected, int itemId, int progress, int scaleValue) {
        if (videoDragView != null) {
            videoDragView.relayoutMosaic(itemId);
            // Only the mosaic whose id matches selectedMosaicId may enter editing. All others are
            // forced out of it.
            if (itemId == selectedMosaicId) {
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
            this.setContrast(50, true);
            this.setSaturation(50, true);
            this.setTemperature(50, true);
            this.setHue(50, true);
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
        msg.what = 11;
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
                    msg.what = 5;
                    // This is the share of the clip before the offset. With duration 10000,
                    // curTime 200 and offset 50, arg1 is 2500 under code 5.
                    msg.arg1 = (int) (duration * (offset / (float)curTime));
                } else {
                    msg.what = 6;
                    // This is the share after the offset. The same numbers give 7500 under code 6.
                    msg.arg1 = (int) (duration * ((curTime - offset) / (float)curTime));
                }
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLayoutChanged(int mid, int offset, int progress, int filterId) {
        Message msg = new Message();
        msg.what = 12;
        Bundle bundle = new Bundle();
        bundle.putInt("type", mid);
        // The handler reads these values by key, so the key strings must match what it expects.
        // Here the offset argument is stored under "videoId".
        bundle.putInt("videoId", offset);
        bundle.putInt("progress", progress);
        bundle.putInt("filterIndex", filterId);
        msg.setData(bundle);
        if (handler != null) {
            // A pending code 12 message is dropped first, so rapid layout changes collapse into
            // the latest one. Without a handler the update is lost.
            handler.removeMessages(12);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onMlFullUpdate(int mid, int startPos, int duration, int totalWidth, int leftOffset, int rightOffset,
            int curTime, int type, int nextVideoId, int progress, int filterId, int nextSeekPos, int curVideoId) {
        Message msg = new Message();
        msg.what = 13;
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
            // A pending code 13 message is dropped first, so during a fast drag only the latest
            // position is processed.
            handler.removeMessages(13);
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
            timeMsg.what = 11;
            timeMsg.arg1 = curTime;
            handler.sendMessage(timeMsg);
        }
    }

    @Override
    public void onMlTimingChanged(int mid, int startPos, int duration, int totalWidth, int leftOffset, int rightOffset, int curTime) {
        Message msg = new Message();
        msg.what = 4;
        VPGLSurfaceView vpglSurfaceView = getPlayerView();
        if (vpglSurfaceView != null) {
            pausePlayback();
            pauseAudio();
            long durationL = vpglSurfaceView.getDurationById(mid);
            msg.arg2 = mid;
            // A pending code 4 message is dropped first, so only the latest position is processed.
            handler.removeMessages(4);
            // position of the timeline's center within the clip
            int center = totalWidth / 2;
            // This uses the same center split as onMlFullUpdate, but the message code is 4 and it
            // carries no bundle. With totalWidth 1000, startPos 300, duration 400 and durationL
            // 8000, arg1 is 4000.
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
            // The current time is always sent under code 11, whichever seek branch ran.
            Message timeMsg = new Message();
            timeMsg.what = 11;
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
                setTextEditState(true, true, p2);
            } else {
                setTextEditState(false, false, p2);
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
            setTextAlpha(videoDragView.getTextAlpha(selectedTextId), true);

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
                setTextEditState(true, false, p2);
            } else {
                setTextEditState(false, false, p2);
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
            setTextAlpha(videoDragView.getTextAlpha(selectedTextId), true);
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
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers never see a failed pause.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }
}
