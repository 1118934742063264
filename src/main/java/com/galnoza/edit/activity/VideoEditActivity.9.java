package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Editing screen that drives playback through the player view and audio handlers. It also keeps
 * the highlight state of the adjust, filter, font and text colour menus.
 */
public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    // selection used by the delete button
    private int selectedDeleteId;
    private int selectedDeleteType;
    // id of the text item being edited, negative when none
    private int selectedTextId;

    private ImageView playButton = null;
    private ImageView pauseButton = null;

    private List<AudioPlayerHandler> audioHandlers = new ArrayList<AudioPlayerHandler>();
    private ButtonM firstButton = null;
    private ButtonM secondButton = null;
    private ButtonM thirdButton = null;
    private ButtonM fourthButton = null;
    private DragView dragView = null;
    private ImageView flipIcon = null;
    private ImageView redoButton = null;
    private Timer timer = null;
    private Lock lock = new ReentrantLock();
    /**
     * startPlayback clears this flag together with the play/pause button swap.
     */
    private boolean playPaused = false;
    private LinearLayout toolContainer;
    private SignSeekBar contrastSeekBar;
    private SignSeekBar saturationSeekBar;
    private SignSeekBar temperatureSeekBar;
    private SignSeekBar hueSeekBar;

    private SignSeekBar textAlphaSeekBar;
    private VideoDragView videoDragView;

    public VPGLSurfaceView.LoadImageCallback loadImageCallback2;

    Handler handler;

    DialogInterface.OnClickListener dialogClickListener;

    View.OnClickListener onClickListener;
    View.OnClickListener bottomClickListener;
    View.OnClickListener menuClickListener;
    View.OnClickListener itemClickListener;

    private ProjectBean projectBean;

    private View filterViewOne;
    private View filterViewTwo;
    private View foodFilterView;

    private View filmFilterView;
    private View blackWhiteFilterView;

    private View brightPanel;
    private View filterItemView2;
    private View fadeIconView;
    private View fadeLabelView;
    private View filterItemView5;

    /**
     * Each flag is true while its seek bar is shown. The matching set*View method sets it together
     * with the bar's visibility.
     */
    private boolean saturationActive = false;
    private boolean temperatureActive = false;
    private boolean hueActive = false;

    private boolean contrastActive = false;

    private View mosaicLabelView;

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
                onMlRemoved(dragView.getCurContainer().getContainerId());
            }

            // The buttons and the paused flag switch even when the player is null or the type is
            // not 0.
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            playPaused = false;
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
            redoButton.setBackground(getResources().getDrawable(R.drawable.video_delete_unuse));
        } else {
            selectedDeleteId = deleteId;
            selectedDeleteType = deleteType;
            redoButton.setBackground(getResources().getDrawable(R.drawable.video_delete_use));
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
    private void setBottomClickable(boolean b) {
        int childCount = toolContainer.getChildCount();
        if (b) {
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
            iconHuman.setImageResource(R.drawable.adjust_bottom_bright_uncheck);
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
            iconScenery.setImageResource(R.drawable.filter_bottom_human_checked);
            SpannableString humanTextSpanna = new SpannableString("风景");
            humanTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, humanTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textScenery.setText(humanTextSpanna);
        } else {
            iconScenery = (ImageView) filterViewTwo.findViewById(R.id.filterBottomView);
            textScenery = (TextView) filterViewTwo.findViewById(R.id.textFilterBottomView);
            iconScenery.setImageResource(R.drawable.filter_bottom_human_unchecked);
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
     * one. There is no null check, so foodFilterView must be set before this is called.
     */
    private void setFoodFilterView(final boolean cancelSelect) {
        ImageView iconHuman;
        TextView textHuman;
        if (!cancelSelect) {
            iconHuman = (ImageView) foodFilterView.findViewById(R.id.filterBottomView);
            textHuman = (TextView) foodFilterView.findViewById(R.id.textFilterBottomView);
            iconHuman.setImageResource(R.drawable.filter_bottom_food_checked);
            SpannableString foodTextSpanna = new SpannableString("美食");
            foodTextSpanna.setSpan(new ForegroundColorSpan(Color.parseColor("#2C5CB8")), 0, foodTextSpanna.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textHuman.setText(foodTextSpanna);
        } else {
            iconHuman = (ImageView) foodFilterView.findViewById(R.id.filterBottomView);
            textHuman = (TextView) foodFilterView.findViewById(R.id.textFilterBottomView);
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

}
