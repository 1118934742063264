package com.galnoza.edit.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.util.DensityUtil;
import com.galnoza.edit.view.ButtonM;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    private HorizontalScrollView mainToolPanel;
    private LinearLayout toolContainer;
    private HorizontalScrollView guoduScrollView;
    private LinearLayout guoduBottomLayout;
    private HorizontalScrollView cutToolPanel;
    private LinearLayout paintLinear;
    private HorizontalScrollView editMenuPanel;
    private LinearLayout editLinear;
    private VideoDragView videoDragView;
    private ImageView cancelButton;
    private ImageView backIcon;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private ButtonM button1 = null;
    private DragView dragView = null;
    private View overlayView = null;
    private HorizontalScrollView currentScrollView = null;
    private HorizontalScrollView previousScrollView = null;
    private long timePerPic;
    Handler handler;
    private int clipCounter;
    private boolean clipSelected;
    private int selectedIndex;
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
    private View activeTabView;
    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private ImageView ratioOriginIcon;
    private boolean filterOneActive;
    private boolean filterTwoActive;
    private boolean filterThreeActive;
    private boolean filterFourActive;
    private boolean filterFiveActive;
    private View filterView;
    private View filterLabelView;
    private View fontItemThird;
    private View fontFourthView;
    private View audioLabelView;
    List<View> colorItemViews;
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
                        videoDragView.addLayoutResource(R.layout.video_cut_drag_view, offset, offset, end, end, false, false, selectedIndex, 14);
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
            setHumanFilter(true);
            setFilmFilter(true);
            setFoodFilter(true);
            setSceneryFilter(true);
            setBlackWhiteFilter(true);
            filterFiveActive = filterFourActive = filterThreeActive = filterTwoActive = filterOneActive = false;
            return;
        }
        if (tab < 0 || tab > 4) return;
        // Tabs 0 to 4 map to human, scenery, food, film and black-white. Exactly one flag ends up
        // true. Passing false checks a filter, and passing true unchecks it.
        if (tab == 0) {
            setHumanFilter(false);
            filterOneActive = true;
        } else {
            setHumanFilter(true);
            filterOneActive = false;
        }
        if (tab == 1) {
            setSceneryFilter(false);
            filterTwoActive = true;
        } else {
            setSceneryFilter(true);
            filterTwoActive = false;
        }
        if (tab == 2) {
            setFoodFilter(false);
            filterThreeActive = true;
        } else {
            setFoodFilter(true);
            filterThreeActive = false;
        }
        if (tab == 3) {
            setFilmFilter(false);
            filterFourActive = true;
        } else {
            setFilmFilter(true);
            filterFourActive = false;
        }
        if (tab == 4) {
            setBlackWhiteFilter(false);
            filterFiveActive = true;
        } else {
            setBlackWhiteFilter(true);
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
            int a = w / 2 - picSize * 2;
            int b = h / 2 - picSize * 2;
            int aa = w / 2 + picSize * 2;
            int bb = h / 2 + picSize * 2;

            // The id is taken before the post-increment, so the caller gets the id of the view
            // just added.
            int line = clipCounter;
            videoDragView.addLayoutResource(R.layout.video_mosaic_drag_view, a, b, aa, bb, false, false, clipCounter++, 15);
            return line;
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
                setTextAlpha(100, true);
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
            int a = w / 2 - (int) (picSize * 3.4);
            int b = h / 2 - (int) (picSize * 0.75);
            int aa = w / 2 + (int) (picSize * 3.4);
            int bb = h / 2 + (int) (picSize * 0.75);

            int line = clipCounter;
            videoDragView.addLayoutResource(R.layout.my_self_view, a, b, aa, bb, true, false, clipCounter++, 12);
            return line;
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
        // Example for h = 600 and w = 1080: boxH = 100, a = 540, b = 300 - 50 - 5 = 245, aa = 245
        // - 75 = 170, bb = 245 - 150 = 95. The expression boxH * 3 / 4 * 2 evaluates left to right
        // as (300 / 4) * 2.
        int boxH = h / 6;
        int a = w / 2;
        int b = h / 2 - boxH / 2 - 5;
        int aa = b - boxH * 3 / 4;
        int bb = b - boxH * 3 / 4 * 2;

        timePerPic = dragView.getCurTimePerPic();
        // A zero or negative time per picture would break the width division below, so 2000 ms is
        // used instead. Example: boxH 100 and 2000 ms per picture give 5000 / 2000 * 100 = 250 px
        // of width.
        if (timePerPic <= 0) {
            timePerPic = 2000;
        }

        // clip width on the timeline for 5000 ms at the current time per picture
        int lineTwo = (int) (a + ((float) 5000 / (float) timePerPic) * boxH);
        dragView.addClipItem(a, bb, lineTwo, b, aa, this.clipCounter++, 13, 5000, null, false);

        // clipCounter was post-incremented when the clip was added, so clipCounter - 1 is the id
        // just given to the new clip.
        selectTrackClip(true, clipCounter - 1, -2);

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
        Boolean selectAsset = getIntent().getBooleanExtra("selectAsset", false);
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
                dragView.saveProject();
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
        // A negative value from advanceToNextClip means there is no next clip, and the player is
        // left untouched.
        if (currentTime < 0) {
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
                resume(false);
            }
        }
    }

    private void sendRefreshMessage() {
        Message msg = new Message();
        msg.what = 8;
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
            // The overlays are raised first, then overlayView, then button1, so button1 ends up on
            // top.
            dragView.bringOverlaysToFront();
        }
        if (overlayView != null) {
            overlayView.bringToFront();
        }
        if (button1 != null) {
            button1.bringToFront();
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
                view.setOnClickListener(this.topFirstItemListener);
            else if (i == 1)
                view.setOnClickListener(this.topSecondItemListener);
            else if (i == 2)
                view.setOnClickListener(this.topThirdItemListener);
            else if (i == 3)
                view.setOnClickListener(this.topFourthItemListener);
            else if (i == 4)
                view.setOnClickListener(this.topFifthItemListener);
            else if (i == 5)
                view.setOnClickListener(this.topSixthItemListener);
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
                view.setOnClickListener(this.editFirstItemListener);
            else if (i == 1)
                view.setOnClickListener(this.editSecondItemListener);
            else if (i == 2)
                view.setOnClickListener(this.editThirdItemListener);
            else if (i == 3)
                view.setOnClickListener(this.editFourthItemListener);
            else if (i == 4) {
                // The fifth edit item is kept so that it can be reached later as activeTabView.
                this.activeTabView = view;
                this.activeTabView.setOnClickListener(this.editFifthItemListener);
            } else if (i == 5)
                view.setOnClickListener(this.editSixthItemListener);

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
                view.setOnClickListener(this.paintFirstItemListener);
            else if (i == 1)
                view.setOnClickListener(this.paintSecondItemListener);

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

}
