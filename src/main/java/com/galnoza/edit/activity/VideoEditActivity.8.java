package com.galnoza.edit.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.util.DensityUtil;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.TimelineClip;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AppCompatActivity implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {

    private TextView titleText = null;
    private ImageView playButton = null;
    private List<AudioPlayerHandler> audioHandlers = new ArrayList<>();
    private TextView currentTimeText = null;

    private DragView dragView = null;

    private View overlayView = null;
    private ImageView flipIcon = null;

    /**
     * Next id for base media clips, derived from the loaded ids in openProject.
     */
    private int counter = 0;

    /**
     * Milliseconds of media per timeline thumbnail.
     */
    private long timePerPic;

    private boolean projectLoaded;

    Handler handler;

    DialogInterface.OnClickListener dialogClickListener;

    /**
     * Next id for top-level items such as audio, text, filter, mosaic and grain. It is kept
     * separate from counter.
     */
    private int clipCounter;

    private int selectedVideoId;

    private float backColorRed;
    private float backColorGreen;
    private float backColorBlue;

    private ProjectBean projectBean;
    private VideoDragView videoDragView;
    private int selectedIndex;
    private int effectIndex;
    View.OnClickListener toolClickListener;
    private boolean volumeChecked;
    View.OnClickListener menuClickListener;
    View.OnClickListener panelClickListener;
    private View activeTabView;

    private View filterViewOne;
    private View filterViewTwo;
    private View cropView;
    private View filmFilterView;
    private View blackWhiteFilterView;
    private SignSeekBar opacitySeekBar;
    private SignSeekBar audioEditSeekBar;
    private View brightPanel;
    private boolean brightChecked;
    View.OnClickListener adjustClickListener;

    public DSNativeLibrary.LoadImageCallback loadImageCallback;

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
            projectBean = projBean;
            dragView.setProjBean(projectBean);

            List<BaseMlBean> mbaseMlBeans = projBean.getMbaseMlList();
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
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 100,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), null, (int)(val2*height2), (int)(val3*height2),
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }else {
                                float val = (float)dur/timePerPic;
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 100,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), null, 0, 0,
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }

                            if(mediaBaseInfo.getType() == 1){
                                // Image-sequence media gets a native generator that samples every
                                // timePerPic ms. Its handle is passed on with the clip. Media
                                // types other than 0 and 1 get no thumbnail source.
                                int genPic = DSMediaNativeHandler.createGenPicInstance();
                                DSMediaNativeHandler.startGenVideoPicSeq(genPic, mediaBaseInfo.getPath(), mediaBaseInfo.getCachePath(), mediaBaseInfo.getVideoid(), 0, 0, 0, 0, 0, (int)timePerPic, -1);
                                this.dragView.setClipSource(mediaBaseInfo.getVideoid(), genPic, mediaBaseInfo.getCachePath(), mediaBaseInfo.getType(), mediaBaseInfo.getPath());

                            }else if(mediaBaseInfo.getType() == 0){
                                this.dragView.setClipSource(mediaBaseInfo.getVideoid(), 0, null, mediaBaseInfo.getType(), mediaBaseInfo.getPath());
                                this.dragView.generateThumbnails(mediaBaseInfo.getVideoid(), mediaBaseInfo.getPath());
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
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 100,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), baseItemClip, (int)(val2*height2), (int)(val3*height2),
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));

                            }else {
                                float val = ((float)dur)/timePerPic;
                                baseItemClip = this.dragView.addBaseClip(width2, height4,
                                        width2+((int)(val*height2)), height4+height2, imageCount, 1, 100,
                                        mediaBaseInfo.getType(), mediaBaseInfo.getDur(), mediaBaseInfo.getMgdType(), baseItemClip, 0,0,
                                        mediaBaseInfo.getVideoid(), (int)(val*height2));
                            }

                            if(mediaBaseInfo.getType() == 1){
                                int picSeq = DSMediaNativeHandler.createGenPicInstance();
                                DSMediaNativeHandler.startGenVideoPicSeq(picSeq, mediaBaseInfo.getPath(), mediaBaseInfo.getCachePath(), mediaBaseInfo.getVideoid(), 0, 0, 0, 0, 0, (int)timePerPic,-1);
                                this.dragView.setClipSource(mediaBaseInfo.getVideoid(), picSeq, mediaBaseInfo.getCachePath(),mediaBaseInfo.getType(),mediaBaseInfo.getPath());

                            }else if(mediaBaseInfo.getType() == 0){
                                this.dragView.setClipSource(mediaBaseInfo.getVideoid(), 0, null,mediaBaseInfo.getType(),mediaBaseInfo.getPath());
                                this.dragView.generateThumbnails(mediaBaseInfo.getVideoid(), mediaBaseInfo.getPath());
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
                int itemHeight = (int)(height/6);
                int curXPos = (int)(width/2);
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
                                true, false, videoId2, 12);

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
                        videoDragView.addLayoutResource(R.layout.video_mosaic_drag_view, xmosX1, xmosY1, xmosX2, xmosY2, false, false, videoId2, 15);
                        dragView.addClipItem(presetItemLeft, subItemYPos, presetItemRight, curYPos, topItemYPos, videoId2, 15, topMlBean.getMaudioDur(), null, false);
                        dragView.setTrackEnabled(videoId2, false);
                        dragView.toggleAllContainers();
                        dragView.setMosaicShape(videoId2, topMlBean.getMshapeType());
                        dragView.setMosaicInnerType(videoId2, topMlBean.getMinnerType());

                    } else if(topMlBean.getMtype() == 16){
                        int videoId2 = clipCounter++;
                        // Film grain is applied before its clip item is added to the timeline.
                        setFilmGrain(false, topMlBean.getMgrainType(), videoId2);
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
     * Message 7 carries the size in arg1 and arg2 and an id in sendingUid. Nothing is sent unless
     * both sides are positive.
     */
    private void sendSizeMessage(int width, int height, int sendingUid){
        Message msg= new Message();
        if(width>0 && height>0){
            msg.what= 7;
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
    private void bindToolClick(View view, int effectIndex2){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedIndex<0 && effectIndex<0){
                    return;
                }
                for(int i=0; i< MenuConfig.MENU_ITEMS.length; i++){
                    if(effectIndex2 == i && i == 0){
                        filterViewOne = view;
                        toggleFilterOne();

                    }else if(effectIndex2 == i && i == 1){
                        filterViewTwo = view;
                        toggleFilterTwo();

                    }else if(effectIndex2 == i && i == 2){
                        cropView = view;
                        toggleFilterThree();

                    }else if(effectIndex2 == i && i == 3){
                        filmFilterView = view;
                        toggleFilterFour();

                    }else if(effectIndex2 == i && i == 4){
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
     * Progress is clamped to 0..100. When z is true, brightness is shown unchecked and its bar is
     * hidden. The brightness tab drives audioEditSeekBar.
     */
    private void setBrightView(int progress, boolean z){
        if(brightPanel != null){
            if(progress<0){
                progress=0;
            }
            if(progress>100){
                progress =100;
            }

            ImageView brightImageView = brightPanel.findViewById(R.id.adjustBottomView);
            TextView brightTextView = brightPanel.findViewById(R.id.textAdjustBottomView);
            if(z){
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
                Log.i("d7", String.format("setBrightView    "+z));
            }
        }
    }

}
