package com.galnoza.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.StorageDirs;
import java.util.ArrayList;
import java.util.List;

/**
 * Timeline strip that lays out TimelineClip views as absolutely positioned children, links them
 * through pre/next references, and forwards trims, moves and scale gestures to the
 * MoveLayoutCallback.
 */
public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener , TimelineClip.OnMoveChangeListener{
    public class ScaleListener  implements ScaleGestureDetector.OnScaleGestureListener
    {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false from onScale keeps the detector from updating its previous span, so
            // this difference is measured from the span at the start of the gesture rather than
            // per event.
            float scaleGestureDetectorFactor = detector.getPreviousSpan();
            float scaleGestureDetectorSpanSinceStart = detector.getCurrentSpan();

            // Both branches equal baseScale + (current - previous) / 1000; a pinch growing from
            // 400 to 600 px gives baseScale + 0.2.
            if (scaleGestureDetectorSpanSinceStart < scaleGestureDetectorFactor) {
                // scale down
                currentScale = baseScale - (scaleGestureDetectorFactor-scaleGestureDetectorSpanSinceStart)/1000.0f;
            } else {
                // scale up
                currentScale = baseScale + (scaleGestureDetectorSpanSinceStart-scaleGestureDetectorFactor)/1000.0f;
            }
            sendScaleMessage(currentScale);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleFactor = 1.0f;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Carrying the reached scale into baseScale lets the next pinch continue from it
            // instead of jumping back to 1.0.
            baseScale = currentScale;
        }

        private float currentScale;
        private float baseScale = 1.0f;
    }
    private Context context;
    private List<TimelineClip> clips;
    private int viewWidth = 0;
    private int lastScrollX = 0;
    private int nextIdentity = 0;
	private TimelineClip currentClip = null;	
	private TimelineClip firstClip = null;	
	private TimelineClip lastClip = null;

    private long totalDuration;
	
	List<TrackClipView> listeners;
	private MoveLayoutCallback durationListener;
	
	private boolean isScaling;
	boolean dragging;
	private int filterCount;
	TimelineClip touchedClip;
	private int mDropIndex;

    public void insertSplitClip(int originClipTop, int originClipBottom, int clipId, int picCount, int clipWidth, int clipHeight, int fileType, long duration, int guoduStyle, TimelineClip nextML, TimelineClip afterClip, int clipIndex, int filterIndex){
        ///////首先给前一个插入一个转场
        //add first ml
        TimelineClip mlFirst = new TimelineClip(context);
        mlFirst.setClickable(true);
        mlFirst.setoriTop(originClipTop);
        int sideWidth = originClipBottom - originClipTop;

        // The transition square is centred on the right edge of afterClip; with rightX 500 and
        // sideWidth 60 it spans 470 to 530.
        int beforeSideX = afterClip.getRightX() - sideWidth/2 ;

        int beforeSideY = originClipTop;
        RelativeLayout.LayoutParams layoutParamsbs = new RelativeLayout.LayoutParams(sideWidth, sideWidth);
        layoutParamsbs.setMargins(beforeSideX, beforeSideY, 0, 0);
        // Left and right margins are both set so that left + width + rightMargin equals viewWidth.
        layoutParamsbs.rightMargin = viewWidth - beforeSideX - sideWidth;
        mlFirst.setClipChildren(true);
        mlFirst.setLayoutParams(layoutParamsbs);

        View subv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        mlFirst.addView(subv);
        mlFirst.setFixedSize(true);
        mlFirst.setOnDeleteMoveLayout(this);
        mlFirst.setIdentity(nextIdentity++); //设置id
        mlFirst.setBeFirst(false);
        mlFirst.setBeLast(false);
        mlFirst.setmFileType(2);
        // Transition filter indices at or above the new slot move up by one so they stay unique
        // and in order. The loop runs before mlFirst is added to clips, so the new transition is
        // never shifted itself.
        filterIndex += 1;
        for (int ii = 0; ii < clips.size(); ii++) {
            TimelineClip one = clips.get(ii);
            if (one.getmFileType() == 2 && one.getmGuoduFilterIndex() >= filterIndex) {
                one.setmGuoduFilterIndex(one.getmGuoduFilterIndex() + 1);
            }
        }
        mlFirst.setmGuoduFilterIndex(filterIndex);
        filterCount++;
        mlFirst.setmGuoduType(0);
        mlFirst.setOnMoveChangeCb(this);
        mlFirst.setPreML(afterClip);
        afterClip.setNextML(mlFirst);
        mlFirst.setNextML(nextML);
        if (nextML != null) {
            nextML.setPreML(mlFirst);
        }
        mlFirst.setFather(this);
        mlFirst.setLeftX(beforeSideX);
        mlFirst.setRightX(beforeSideX + sideWidth);
        addView(mlFirst);
        mlFirst.bringToFront();
        // The resulting order is afterClip, then this transition at clipIndex + 1, then the new
        // clip at clipIndex + 2. The second insert depends on this one already being in place.
        clips.add(clipIndex + 1, mlFirst);
        afterClip.setmGuoduDur(2000);
        afterClip.setmGuoduType(0);

        int thumblistLeft = afterClip.getRightX();


        TimelineClip ml = new TimelineClip(context);
        ml.setClickable(true);
        ml.setMinHeight(clipHeight);
        ml.setMinWidth(clipWidth);
        ml.setoriTop(originClipTop);
        // The new clip is never smaller than clipWidth by clipHeight.
        int px = afterClip.getWidth();
        if (px < clipWidth) {
            px = clipWidth;
        }
        int py = sideWidth;
        if (py < clipHeight) {
            py = clipHeight;
        }

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(px, py);
        layoutParams1.setMargins(thumblistLeft, originClipTop, 0, 0);
        layoutParams1.rightMargin = viewWidth - thumblistLeft - px;
        ml.setLayoutParams(layoutParams1);
        ml.setmDur(duration);
        View sv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        ml.addView(sv);

        // A value of -1 means no cut on that side.
        int startCut = -1;
        int endCut = -1;
        if (afterClip != null) {
            int width = afterClip.getLayoutWidth() + afterClip.getRealRightGop() + afterClip.getRealLeftGop();
            int leftSide = afterClip.getRealLeftGop();
            int rightSide = afterClip.getRealRightGop();
            ml.setRealLeftGop(leftSide);
            ml.setRealRightGop(rightSide);
            if (width > 0) {
                float lgop = 0;
                float rgop = 0;

                // The cut points are the trimmed fractions of the full untrimmed width. With
                // layout 200, left trim 60, right trim 40 and a duration of 9000, width is 300,
                // startCut is 0.2 * 9000 = 1800 and endCut is (1 - 0.1333) * 9000 = 7800.
                lgop = leftSide / (float)width;
                rgop = rightSide / (float)width;
                if (lgop > 0) {
                    startCut = (int)(lgop * afterClip.getmDur());
                }
                if (rgop > 0) {
                    endCut = (int)((1-rgop) * afterClip.getmDur());
                }
            }

            RelativeLayout rl = (RelativeLayout)ml.getChildAt(0);
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getChildAt(0).getLayoutParams();
                // Negative margins let the thumbnail row extend past both edges by the trimmed
                // amounts, so only the kept part shows.
                lp.setMargins(0 - leftSide, 0, 0 - rightSide, 0);
            }
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getChildAt(1).getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.getChildAt(1).setLayoutParams(lp);
            }
        }
        ml.setFixedSize(false);
        ml.setOnDeleteMoveLayout(this);
        ml.setIdentity(nextIdentity++); //设置id
        ml.setVideoId(clipId);
        ml.setPicCount(picCount);
        ml.setOnMoveChangeCb(this);

        ml.setmGuoduType(guoduStyle);
        ml.setmGuoduDur(2000);
        ml.setmFileType(fileType);
        ml.setFather(this);
        ml.setClipChildren(true);
        ml.setBeFirst(false);
        ml.setBeLast(false);
        // The new clip ends the media chain when nothing follows it or only a type-3 clip follows.
        if (nextML == null || nextML.getmFileType() == 3) {
            lastClip = ml;
            afterClip.setBeLast(false);
            ml.setBeLast(true);
        }

        ml.setLastML(lastClip);
        ml.setPreML(mlFirst);
        mlFirst.setNextML(ml);
        ml.setNextML(nextML);
        if (nextML != null) {
            nextML.setPreML(ml);
        }

        ml.setFirstML(firstClip);
        ml.setLastML(lastClip);
        currentClip = ml; //select
        //set layout
        ml.setLeftX(thumblistLeft);
        ml.setRightX(thumblistLeft + px);
        addView(ml);


        clips.add(clipIndex + 2, ml);
        frameCountGot(clipId, afterClip.getFrameCount());
        //update thumb to ml
        RelativeLayout rl = (RelativeLayout) ml.getChildAt(0);
        // Thumbnails are copied only when the inflated layout has its expected five children. The
        // copies share the source drawables and are square, sized to the source row height.
        if (rl.getChildCount() == 5) {

            LinearLayout lv = afterClip.getLinearLayout();

            LinearLayout llll = (LinearLayout) rl.getChildAt(0);
            LinearLayout add_your_view_here = (LinearLayout)llll.findViewById(R.id.add_your_view_here);
            add_your_view_here.removeAllViews();
            int width = afterClip.getLayoutWidth() + afterClip.getRealLeftGop() + afterClip.getRealRightGop();

            if (width > 0) {
                if (lv != null) {
                    int count = lv.getChildCount();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lv.getHeight(), lv.getHeight());
                    for (int i = 0; i < count; i++) {
                        ImageView iv = afterClip.getThumbAt(i);
                        if (iv != null) {
                            ImageView niv = new ImageView(context);
                            iv.setDrawingCacheEnabled(true);
                            niv.setImageDrawable(iv.getDrawable());
                            niv.setVisibility(View.VISIBLE);
                            niv.setScaleType(ImageView.ScaleType.FIT_XY);

                            add_your_view_here.addView(niv, layoutParams);
                        }
                    }
                }
            }
        }

        selectFirstML();
        bringOverlaysToFront();

        List<MediaBaseInfo> pathList = new ArrayList<MediaBaseInfo>();
        String path = afterClip.getFilePath();
        long d = afterClip.getmDur();

        // Each clip id gets its own cache name, because the id is appended to the file path before
        // encryption.
        String rawCachePath = path + "_" + clipId;
        String key = "wdka@#$)(*d1";
        rawCachePath = AesCrypto.encrypt(key, rawCachePath);
        String cacheThumb = StorageDirs.getCachePath(getContext(), rawCachePath);
        MediaBaseInfo info = new MediaBaseInfo(path, d, fileType, clipId, cacheThumb, startCut, endCut);
        pathList.add(info);

        if (durationListener != null) {
            durationListener.onMediaListLoaded( pathList, clipId);
        }
        // Type 1 passes its cache path and type 0 passes a null path. Any other type returns here
        // without updateClipPath.
        String filePath = null;
        if (fileType == 1) {
            filePath = info.getCachePath();
        } else if (fileType != 0) {
            return;
        }
        updateClipPath(clipId, 0, filePath, info.getType(), info.getPath());

    }
	@Override
	public void onMlTimingChanged(int videoId, int left, int width, int posX, int top, int bottom, int progress, TimelineClip mediaClip) {
		TimelineClip selected = currentClip;
		mDropIndex = 0;
        TimelineClip ft = null;

		// first media clip (not the moved one) whose area contains the position
		if (clips.size() > 0) {
			for (TimelineClip one : clips) {

				if (one.getVideoId() != videoId && (one.getmFileType() == 0 || one.getmFileType() == 1)) {
                    if (isCenterInside(one.getLeftXX(), one.getLayoutWidth(), posX)) {
                        ft = one;
                        break;
                    }
				}
			}
		}

		if (durationListener != null ) {
            if (isCenterInside(left, width, posX) == true && !isScaling) {
                // No update is sent while the clip under the position lies left of the clip being
                // moved.
                if (ft != null && ft.getLeft() < mediaClip.getLeft()) { //disable on left
                    return;
                }
                //current progress first
                long cur = getCurTime4All();
                if (cur <= 0) {
                    cur = 0;
                }
                if (ft != null && progress > 0) {
                    // v is the horizontal centre of the view. guoduP is the centre's percentage
                    // across the span from ft's left edge to the moved clip's right edge. With v
                    // 540, ft.left 400 and mediaClip.right 600 this is 140 / 200 * 100 = 70.
                    int v = viewWidth/2;
                    if (progress >= 1 && ft.getLeft() <= v && ft.getRight() > v && mediaClip.getRight() < ft.getRight()) {
                        int guoduP = (int)((float)(v-ft.getLeft())/(float)(mediaClip.getRight()-ft.getLeft()) * 100);
                        // The seek time maps the centre onto ft's full untrimmed width. With
                        // duration 10000, trims of 50 on each side and layout 400 this is 10000 *
                        // 190 / 500 = 3800, then clamped to 0 through the duration.
                        int seekTime = (int)(ft.getmDur() * ((float)(v-(ft.getLeft()-ft.getRealLeftGop()))/(float)(ft.getRealLeftGop()+ft.getRealRightGop()+ft.getLayoutWidth())));
                        if (seekTime > ft.getmDur()) {
                            seekTime = (int)ft.getmDur();
                        } else if (seekTime < 0) {
                            seekTime = 0;
                        }
                        durationListener.onMlFullUpdate(videoId, left, width, posX, top, bottom, (int)cur, mediaClip.getmGuoduType(), ft.getVideoId(), guoduP, mediaClip.getmGuoduFilterIndex(), seekTime, mediaClip.getVideoId());
                    } else {
                        durationListener.onMlTimingChanged(videoId, left, width, posX, top, bottom, (int)cur);
                    }
                } else {
                    durationListener.onMlTimingChanged(videoId, left, width, posX, top, bottom, (int)cur);
                }
                // After one report, later calls send nothing while isScaling stays true.
                isScaling = true;
            }
        }
	}

	@Override
    public void onClipTrimmed(int clipLeft, int clipTop, int clipRight, int clipBottom, long frameCount) {
	    if (durationListener != null) {
            durationListener.onMlTimeChanged(clipLeft, clipTop, clipRight, clipBottom, frameCount);
        }
    }

	public void addClipItem(int left, int top, int right, int bottom, int realLeftGop, int realRightGop, int clipFileType, long duration, String name, boolean isFixed) {
        //add media clip to all
        int firstPos = getRight4AllMl();
        TrackClipView iv = new TrackClipView();
        iv.setup(left, top, right, bottom, realLeftGop, realRightGop, clipFileType, duration, this, context, viewWidth, name, 0, 0, isFixed);

        listeners.add(iv);

       	// Only the part of the clip right of firstPos is added to the total. With left 100, right
       	// 500, firstPos 300 and duration 8000, that adds 8000 * 200 / 400 = 4000.
       	if (right > firstPos && left <= right && duration > 0) { //未出屏的要
            totalDuration += (long) (duration * ((right-firstPos)/(float)(right-left)));
            if (durationListener != null) {
                durationListener.onSeekTo(totalDuration);
            }
       	}
	}
    public void appendClip(int left, int top, int bottom) {
        if (currentClip != null) {
            // The new clip is square, with a side of bottom - top, and starts at the current
            // clip's right edge.
            addClipAfter(currentClip.getRightX(), top, currentClip.getRightX()+bottom-top,  bottom, currentClip, true);
        } else { //file->append, first clip, current clip is null

            addClipAfter(left, top, left + bottom-top,  bottom, null, false);
        }
    }

    public void duplicateClipAt(int trackId, int top, int bottom, int fileType, int id) {
        TrackClipView trackClipView = findTrackById(trackId);
        if (trackClipView == null) {
            return;
        }
        int half = viewWidth/2;
        int mLeft = trackClipView.getLeftX();
        int mRight = trackClipView.getRightX();
        int clipType = trackClipView.getClipType();
        long duration = trackClipView.getDuration();
        String name = trackClipView.getLabel();
        int realLeftGop = trackClipView.getLeftGop();
        int realRightGop = trackClipView.getRightGop();
        int firstPos = getRight4AllMl();

        TrackClipView iv;
        // The copy is offset 16 px to the right while its left edge stays before firstPos;
        // otherwise it is offset 16 px to the left.
        if (mLeft+16 < firstPos) {
            // copy shifted to the right
            mLeft = mLeft + 16;
            mRight = mRight + 16;
            iv = new TrackClipView();
            iv.setup(mLeft, top, mRight,  bottom, fileType, id, clipType, duration, this, context, viewWidth, name, realLeftGop, realRightGop, trackClipView.isFixed());
            iv.layoutForState(false);
            listeners.add(iv);
        } else {
            // copy shifted to the left
            mLeft = mLeft - 16;
            mRight = mRight - 16;
            iv = new TrackClipView();
            iv.setup(mLeft, top, mRight,  bottom, fileType, id, clipType, duration, this, context, viewWidth, name, realLeftGop, realRightGop, trackClipView.isFixed());
            iv.layoutForState(false);
            listeners.add(iv);
        }
        if (durationListener != null) {
            durationListener.onMediaAdded(name, id, trackClipView.isFixed(), duration);
        }
    }

    public void addClip(int left, int top, int right, int bottom, boolean fixedSize, int videoId, int picCount, int minWidth, int minHeight, int fileType, long duration, int guoduType) {
        TimelineClip ml = new TimelineClip(context);
        ml.setClickable(true);
        ml.setMinHeight(minHeight);
        ml.setMinWidth(minWidth);
        ml.setoriTop(top);
        int width = right - left;
        int height = bottom - top;
        // Width and height are never below minWidth and minHeight; minWidth is reused as the final
        // width.
        if (width >= minWidth) {
            minWidth = width;
        }
        int py = height >= minHeight ? height : minHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(minWidth, py);
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.rightMargin = viewWidth - left - minWidth;
        ml.setLayoutParams(layoutParams);
        ml.setmDur(duration);
        View sv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        ml.addView(sv);
        ml.setFixedSize(fixedSize);
        ml.setOnDeleteMoveLayout(this);
        ml.setIdentity(nextIdentity++); //设置id
        ml.setVideoId(videoId);
        ml.setPicCount(picCount);
        ml.setOnMoveChangeCb(this);
        ml.setmGuoduType(guoduType);
        ml.setmGuoduDur(2000);
        ml.setmFileType(fileType);
        ml.setFather(this);
        ml.setClipChildren(true);
        // currentClip must be non-null here. When it is of type 3, the new clip becomes the only
        // media clip, placed before it.
        if (currentClip.getmFileType() == 3) {
            // the new clip becomes the only media clip, placed before the current one
            ml.setBeFirst(true);
            ml.setBeLast(true);
            ml.setPreML(null);
            ml.setNextML(currentClip);
            ml.setFirstML(ml);
            ml.setLastML(ml);
            currentClip.setNextML(null);
            currentClip.setPreML(ml);
            firstClip = ml;
            lastClip = ml;
            currentClip = ml;
        } else {
            // insert after the current clip
            ml.setBeFirst(false);
            if (currentClip.isBeLast()) {
                ml.setBeLast(true);
                lastClip = ml;
            }
            currentClip.setBeLast(false);
            TimelineClip nextML = currentClip.getNextML();
            ml.setPreML(currentClip);
            currentClip.setNextML(ml);
            ml.setNextML(nextML);
            if (nextML != null) {
                nextML.setPreML(ml);
            }
            ml.setFirstML(firstClip);
            ml.setLastML(lastClip);
        }
        currentClip = ml; //select
        ml.setLeftX(left);
        ml.setRightX(minWidth + left);
        addView(ml);
        clips.add(ml);
        // Media clips of type 0 or 1 get square bounds with a side equal to the height.
        if (fileType == 0 || fileType == 1) {
            setClipBounds(ml, left, top, left + height, top + height);
        }
    }

}
