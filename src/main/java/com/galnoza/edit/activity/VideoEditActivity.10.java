package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AppCompatActivity implements com.galnoza.edit.view.DragView.MoveLayoutCallback, com.galnoza.edit.view.VideoDragView.DragViewCallback {
    private static final String AUDIOTAG = "d7";

    /**
     * These are the what codes for the work handler. They must stay distinct because handleMessage
     * switches on them. A code with no case is ignored.
     */
    private static final int MSG_WORK_HANDLED_SEEK = 4;
    private static final int MSG_WORK_HANDLED_PAUSE = 5;
    private static final int MSG_WORK_HANDLED_PAUSE_ALPHAVALUE = 6;
    private static final int MSG_FILTER_FUNTEX = 7;
    private static final int MSG_ADD_GRAIN_EFFECT = 8;
    private static final int MSG_SYNC_PLAYER_POS = 9;
    private static final int MSG_UPDATE_CLIP_TOTAL_TIME = 10;
    private static final int MSG_UPDATE_CLIP_CUR_TIME = 11;
    private static final int MSG_WORK_HANDLED_TRANSTEX = 12;
    private static final int MSG_WORK_HANDLED_SEEK_FOR_GUODU = 13;
    private static final int MSG_ADD_CLIP_TRACK = 14;
    private static final int MSG_SHOW_CLIP_TRACK = 15;
    private static final int MSG_START_RECORD_AUDIO = 16;
    private static final int MSG_STOP_RECORD_AUDIO = 17;
    private static final int MSG_COPY_ITEM = 18;
    private static final int MSG_ADD_VIDEO_CNT = 19;
    private static final int MSG_PROJECT_CACHE = 20;
    private static final int MSG_ADD_MOSAIC_CLIP = 101;
    private static final int MSG_UNDO_LAST_ACTION = 102;
    private static final int MSG_APPLY_CLIP_ACTION = 103;
    private static final int MSG_WORK_HANDLED_SEEK_RECORD_PLAYBACK = 104;

    /**
     * MAX_SECOND is seconds per minute and MAX_MSECOND is milliseconds per second.
     * MAX_MINUTE_DISPLAY keeps the label at most "999:59".
     */
    private static final int MAX_SECOND = 60;
    private static final int MAX_MSECOND = 1000;
    private static final int MAX_MINUTE_DISPLAY = 999;

    private LinearLayout guoduBottomLayout;
    /**
     * The track methods look up handlers here by audio id. addAudioTrack drops a handler once its
     * clip is added.
     */
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<AudioPlayerHandler>();
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;
    private DragView dragView = null;
    private View overlayView = null;

    /**
     * This is refreshed from dragView on each addVideoTrack, with 2000 ms used when the view
     * reports none.
     */
    private long timePerPic;
    public VPGLSurfaceView.LoadImageCallback loadImageCallback2;
    Handler handler;
    DialogInterface.OnClickListener dialogClickListener;
    /**
     * Source of clip ids. addAudioTrack takes two values per call and showAudioTrack takes one.
     */
    private int clipCounter;

    View.OnClickListener backClickListener;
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

    private View mosaicShapeViewTwo;
    private View mosaicShapeViewOne;
    private View allCleanItem;
    private View innerLabelView;
    private View effectView;
    private View effectLabelView;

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

                dragView.refreshTracks();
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

                dragView.refreshTracks();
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

        dragView.addVideoClip(clipCenter, lastSecondBase, clipRight, baseLine, lastBaseLine, reConIndex, 12, defaultPicTime,null, false);

        onMoveStateChanged(true, true, reConIndex);

        dragView.relayoutTracks();
    }

    /**
     * This runs on the calling thread and sets currentTimeText directly, so it must be called on
     * the UI thread. Unlike updateCurrentTimeLabel, minutes 1 to 9 are not zero-padded: 65000 ms
     * shows "1:05".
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
            minuteInString.append("").append(minute);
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
                    dragView.updateSeekBar(0, 50, -1.0F);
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
            imageTwo.setImageResource(com.galnoza.edit.R.drawable.mosaic_innerrect_bottom_item_uncheck);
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

                        dragView.refreshTracks();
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
}
